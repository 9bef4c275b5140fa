/*
 * Exports the sample buffer of a StatisticsXYGraph to a line-based text file and reads such files
 * back, either into the graph or into CSVInfoBean objects. An export writes an #EXPORTDATE line,
 * one #START to #END metadata block of key=value lines, a #DATASET marker, and then one line per
 * distinct x value holding x and its y values joined by "|". Reading goes through the inner
 * CSVReader, which collects each metadata block into Properties keyed by its title and each line
 * after #DATASET as a list of cells; getSampleList then turns one column of those rows into
 * samples. Both read paths first clear the graph's sample buffer.
 */
package com.jalsazo.graph.statistics.csv;

import com.jalsazo.graph.statistics.StatisticsXYGraph;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.dataprovider.Sample;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSVOperationHandler implements ICSVOperationHandler {

	/**
	 * Every public method goes through this graph: its data handler supplies samples and settings
	 * on export and receives them on import.
	 */
	StatisticsXYGraph statisticsXYGraph;

	/**
	 * Line prefixes of the file format, matched with startsWith by the reader; YAXIS_COULUMN_INDEX
	 * and AXIS_COULUMN_INDEX hold the same text.
	 */
	public static class CSVDATACONSTANT {
		static final String START = "#START";
		static final String TITLE = "#TITLE";
		static final String YAXIS_PATTERN = "#YAXIS_PATTERN";
		static final String XAXIS_NAME = "#XAXIS_NAME";
		static final String YAXIS_NAME = "#YAXIS_NAME";
		static final String YAXIS_COULUMN_INDEX = "#YAXIS_COULUMN_INDEX";
		static final String END = "#END";
		static final String DATASET = "#DATASET";
		static final String AXIS_COULUMN_INDEX = "#YAXIS_COULUMN_INDEX";
		static final String EXPORTDATE = "#EXPORTDATE";
		static final String OUTLINECUTOFF = "#OUTLINECUTOFF";
		static final String CLASS_NUMBER = "#CLASS_NUMBER";
		static final String UPPER_BOUNDARY = "#UPPER_BOUNDARY";
		static final String LOWER_BOUNDARY = "#LOWER_BOUNDARY";
	}

	final static Logger logger = LoggerFactory.getLogger(CSVOperationHandler.class);
	
	public static final String CSV_DELIMITER = ",";
	public static final String XAXIS_Name = "Time";
	public static final String AXIS_FORMAT_STRING = "_PATTERN_";
	public static final String SIMPLE_DATE_FORMAT = "yyyy.MM.dd HH:mm:ss";

	/**
	 * Joins the y values that share one x in a data cell; getSampleList splits on the escaped
	 * regex "\\|" because a bare "|" means alternation.
	 */
	public static final String XAXIS_SIMILAR_VALUE_DELIMETER = "|";

	public CSVOperationHandler(StatisticsXYGraph statisticsXYGraph) {

		this.statisticsXYGraph = statisticsXYGraph;
	}
	
	/**
	 * Builds the whole file in memory and writes it only at the end, so a cancel or an empty
	 * sample buffer leaves any existing file untouched. Metadata uses column index 1, matching the
	 * single y column written after x. The monitor may be null.
	 */
	@Override
	public void performExportCSV(String path, IProgressMonitor monitor) throws IOException {
		if (path == null) {
			throw new IllegalArgumentException("Path missing !!!");
		}

		// Made absolute so that getParentFile in writeToFile is not null for a bare file name.
		File file = new File(path).getAbsoluteFile();

		if (file.isDirectory()) {
			throw new IllegalArgumentException(new StringBuilder("Given path is Directory!").append(path).toString());
		}

		if (monitor != null) {
			monitor.beginTask("Collectiong StatisticsData..", 50);
		}

		try {

			StringBuilder csvString = new StringBuilder();
			String currentDate = new SimpleDateFormat(SIMPLE_DATE_FORMAT).format(new Date());

			writeText(csvString, new StringBuilder(CSVDATACONSTANT.EXPORTDATE).append("=").append(currentDate).toString());

			generateDataLineMetaData(csvString, statisticsXYGraph, 1);

			writeText(csvString, CSVDATACONSTANT.DATASET);

			if (monitor != null && monitor.isCanceled()) {
				return;
			}

			// The TreeMap keys by x; samples with the same x share one cell, their y values joined
			// with XAXIS_SIMILAR_VALUE_DELIMETER.
			Map<Double, String> dataSetMap = createDataSet(statisticsXYGraph.getDataHandler().getSampleBuffer(), monitor);

			if (dataSetMap.size() > 0) {

				// At least 1, so the progress bar moves even with more than 50 entries.
				int step = Math.max(1, 50 / dataSetMap.size());

				if (monitor != null) {
					if (monitor.isCanceled()) {
						return;
					}
					monitor.subTask("Writing to disk!");
				}
				for (Map.Entry<Double, String> entry : dataSetMap.entrySet()) {
					// Double's toString prints the key, giving lines such as "2.0,5.0|7.0".
					String dataSet = entry.getKey() + CSV_DELIMITER + entry.getValue();
					writeText(csvString, dataSet);
					if (monitor != null) {
						monitor.worked(step);
					}
				}
				writeToFile(csvString.toString(), file);
			}
		} finally {
			if (monitor != null) {
				monitor.done();
			}
		}
	}

	/**
	 * The graph is cleared before the null-path check, so even a null path empties it. Reading or
	 * parsing errors are only logged and turn the result to false, while a cancel right after
	 * reading returns true with the graph already cleared.
	 */
	@Override
	public boolean performImportCSV(String path, IProgressMonitor monitor) throws IOException {

		boolean success = true;

		clearCSVGraph();

		if (path == null) {
			throw new IllegalArgumentException("Path missing !!!");
		}

		if (monitor != null) {
			monitor.beginTask("Restore CSV Data", 1000);
		}

		try {

			CSVReader reader = new CSVReader(path);
			reader.readCSVFile();

			if (monitor != null && monitor.isCanceled()) {
				return true;
			}

			// HashMap order is unspecified, so with several blocks the block handled last decides
			// the graph title and the x range.
			for (Map.Entry<String, Properties> entry : reader.dataMetaDataProperty.entrySet()) {

				String upperBoundary = entry.getValue().getProperty(CSVDATACONSTANT.UPPER_BOUNDARY);
				String lowerBoundary = entry.getValue().getProperty(CSVDATACONSTANT.LOWER_BOUNDARY);

				Double min = null;
				Double max = null;

				// A malformed value leaves its bound null; the upper bound is parsed first, so a
				// bad upper leaves both null and a bad lower keeps max.
				try {
					if (upperBoundary != null) {
						max = Double.valueOf(upperBoundary);
					}
					if (lowerBoundary != null) {
						min = Double.valueOf(lowerBoundary);
					}
				} catch (NumberFormatException e) {
					logger.info("No Upper or lower boundary found");
				}

				String index = entry.getValue().getProperty(CSVDATACONSTANT.YAXIS_COULUMN_INDEX);
				String title = entry.getValue().getProperty(CSVDATACONSTANT.TITLE);

				// A block without a column index makes parseInt throw, and the outer catch turns
				// that into a false result.
				int columnIndex = Integer.parseInt(index);

				// Bounds apply only when both parse and lower is below upper; lower 10 with upper
				// 5 falls to the else branch and turns auto state on.
				if (min != null && max != null && min < max) {
					statisticsXYGraph.setxAxisRange(new Range(min, max));
					statisticsXYGraph.getDataHandler().setBoundaries(min, max);
					statisticsXYGraph.getActionHandler().setAutoState(false);
				} else {
					statisticsXYGraph.getActionHandler().setAutoState(true);
				}

				// Every block reads the same rows from the reader, each taking its own column.
				List<ISample> samples = getSampleList(columnIndex, reader.sampleList);
				statisticsXYGraph.getXyGraph().setTitle(title);
				statisticsXYGraph.getDataHandler().addSampleList(samples);
			}

		} catch (Exception ex) {
			logger.error(new StringBuilder("Error while reading file.").append(ex).toString());
			success = false;
		} finally {
			if (monitor != null) {
				monitor.done();
			}
		}
		return success;
	}

	/**
	 * Builds one CSVInfoBean per metadata block and adds nothing to the graph beyond the initial
	 * clear. Read errors reach the caller as IOException and a missing column index as
	 * NumberFormatException. Each bean's graph title and y-axis title are both the map key, that
	 * is the block's #TITLE value.
	 */
	@Override
	public List<CSVInfoBean> getInfobeanListFromCSV(String path, IProgressMonitor monitor) throws IOException {

		clearCSVGraph();

		List<CSVInfoBean> infoBeansList = new ArrayList<CSVInfoBean>();

		if (path == null) {
			throw new IllegalArgumentException("Path Missing!!!");
		}

		if (monitor != null) {
			monitor.beginTask("Restore CSV Data", 1000);
		}

		try {

			CSVReader reader = new CSVReader(path);
			reader.readCSVFile();

			if (monitor != null && monitor.isCanceled()) {
				return infoBeansList;
			}

			// Work is split evenly over the blocks, so 4 blocks give 250 each; the empty check
			// avoids a division by zero.
			int step = reader.dataMetaDataProperty.isEmpty() ? 0 : 1000 / reader.dataMetaDataProperty.size();

			for (Map.Entry<String, Properties> entry : reader.dataMetaDataProperty.entrySet()) {
				String yAxistitle = entry.getKey();
				String xAxistitle = entry.getValue().getProperty(CSVDATACONSTANT.XAXIS_NAME);
				String yaxisFormatPattern = entry.getValue().getProperty(CSVDATACONSTANT.YAXIS_PATTERN);
				String index = entry.getValue().getProperty(CSVDATACONSTANT.YAXIS_COULUMN_INDEX);
				int columnIndex = Integer.parseInt(index);

				CSVInfoBean csvBean = new CSVInfoBean();
				csvBean.setGraphTitle(yAxistitle);
				csvBean.setyAxisTitle(yAxistitle);
				csvBean.setxAxisTitle(xAxistitle);
				csvBean.setyAxisFormatPattern(yaxisFormatPattern);
				// This fills the bean's sorted set, so its getMin and getMax work only if the
				// column held at least one value.
				csvBean.setSampleList(getSampleList(columnIndex, reader.sampleList));
				infoBeansList.add(csvBean);
				if (monitor != null) {
					if (monitor.isCanceled()) {
						return infoBeansList;
					}
					monitor.worked(step);
				}
			}
		} finally {
			if (monitor != null) {
				monitor.done();
			}
		}
		return infoBeansList;
	}
	

	/**
	 * The TreeMap orders lines by ascending x, and merge appends later y text after earlier text,
	 * so samples (1,2), (1,3), (0,4) give 0.0 to "4.0" and 1.0 to "2.0|3.0".
	 */
	private Map<Double, String> createDataSet(List<ISample> samples, IProgressMonitor monitor) {

		Map<Double, String> sampleMap = new TreeMap<Double, String>();

		for (ISample iSample : samples) {

			sampleMap.merge(iSample.getXValue(), Double.toString(iSample.getYValue()), (y1, y2) -> y1 + XAXIS_SIMILAR_VALUE_DELIMETER + y2);

		}
		return sampleMap;
	}

	/**
	 * Puts "\n" only between entries, so the built text has neither a leading nor a trailing
	 * newline.
	 */
	private void writeText(StringBuilder stringBuilder, String text) {

		if (stringBuilder.length() > 0) {
			stringBuilder.append("\n");
		}

		stringBuilder.append(text);

	}

	/**
	 * Creates any missing parent directories, then replaces the file's contents; if a directory
	 * cannot be created, the FileWriter constructor throws IOException.
	 */
	private void writeToFile(String text, File file) throws IOException {

		file.getParentFile().mkdirs();
		// Closing flushes, so a write error reaches the caller.
		try (Writer writer = new BufferedWriter(new FileWriter(file))) {
			writer.write(text);
		}
	}

	/**
	 * Takes x from column 0 and y from the given column. Rows too short for that column and blank
	 * cells are skipped, a cell containing "|" yields one sample per part, and a non-numeric part
	 * throws NumberFormatException. The row [1.0, 2.0|3.0] with index 1 gives (1.0, 2.0) and (1.0,
	 * 3.0).
	 */
	private List<ISample> getSampleList(int dataLineIndex, List<List<String>> dataPoints) {
		List<ISample> sampleList = new ArrayList<ISample>();
		for (List<String> arrayList : dataPoints) {
			if (arrayList.size() > dataLineIndex) {
				Double xValue = Double.valueOf(arrayList.get(0));
				String yDataValue = arrayList.get(dataLineIndex);
				if (!yDataValue.trim().isEmpty()) {
					if (yDataValue.contains(XAXIS_SIMILAR_VALUE_DELIMETER)) {
						String[] yValues = yDataValue.split("\\|");

						for (String value : yValues) {
							Double yValue = Double.valueOf(value);
							Sample sample = new Sample(xValue, yValue);
							sampleList.add(sample);
						}
					} else {
						Double yValue = Double.valueOf(yDataValue);
						Sample sample = new Sample(xValue, yValue);
						sampleList.add(sample);
					}
				}
			}
		}
		return sampleList;
	}

	/**
	 * Reads the file in a single pass; callers read dataMetaDataProperty and sampleList directly
	 * after readCSVFile returns.
	 */
	class CSVReader {

		String graphDate;

		String graphHeader;

		List<List<String>> sampleList = new ArrayList<List<String>>();

		/**
		 * Keyed by each block's #TITLE, so a later block with the same title replaces the earlier
		 * one, and a block without a title is stored under the null key, which HashMap allows.
		 */
		Map<String, Properties> dataMetaDataProperty = new HashMap<String, Properties>();

		String filePath;

		int row = 0;

		CSVReader(String filePath) {
			this.filePath = filePath;
		}

		/**
		 * Metadata keys count only between #START and #END, while properties is non-null. The
		 * first line starting with #DATASET turns on data mode for the rest of the file, and other
		 * lines outside a block, such as #EXPORTDATE, are ignored. Any exception is wrapped in
		 * IOException and the reader is closed in finally.
		 */
		@SuppressWarnings("resource")
		public void readCSVFile() throws IOException {
			BufferedReader bufRdr = null;
			if (filePath == null) {
				throw new IllegalArgumentException("File path not set");
			}

			try {
				bufRdr = new BufferedReader(new FileReader(filePath));

				String line;
				Properties properties = null;
				boolean dataSetState = false;
				while ((line = bufRdr.readLine()) != null) {

					if (line.startsWith(CSVDATACONSTANT.START)) {
						properties = new Properties();
					} else if (properties != null && line.startsWith(CSVDATACONSTANT.TITLE)) {
						// The value starts one character after the prefix, so "#TITLE=abc" gives
						// "abc"; a line that is exactly "#TITLE" throws
						// StringIndexOutOfBoundsException, which is rethrown as IOException.
						String text = line.substring(CSVDATACONSTANT.TITLE.length() + 1);
						properties.put(CSVDATACONSTANT.TITLE, text);
					} else if (properties != null && line.startsWith(CSVDATACONSTANT.YAXIS_PATTERN)) {
						String text = line.substring(CSVDATACONSTANT.YAXIS_PATTERN.length() + 1);
						properties.put(CSVDATACONSTANT.YAXIS_PATTERN, text);
					} else if (properties != null && line.startsWith(CSVDATACONSTANT.XAXIS_NAME)) {
						String text = line.substring(CSVDATACONSTANT.XAXIS_NAME.length() + 1);
						properties.put(CSVDATACONSTANT.XAXIS_NAME, text);
					} else if (properties != null && line.startsWith(CSVDATACONSTANT.YAXIS_NAME)) {
						String text = line.substring(CSVDATACONSTANT.YAXIS_NAME.length() + 1);
						properties.put(CSVDATACONSTANT.YAXIS_NAME, text);
					} else if (properties != null && line.startsWith(CSVDATACONSTANT.YAXIS_COULUMN_INDEX)) {
						// Uses AXIS_COULUMN_INDEX for the length, which has the same text as the
						// matched prefix.
						String text = line.substring(CSVDATACONSTANT.AXIS_COULUMN_INDEX.length() + 1);
						properties.put(CSVDATACONSTANT.YAXIS_COULUMN_INDEX, text);
					} else if (properties != null && line.startsWith(CSVDATACONSTANT.OUTLINECUTOFF)) {
						String text = line.substring(CSVDATACONSTANT.OUTLINECUTOFF.length() + 1);
						properties.put(CSVDATACONSTANT.OUTLINECUTOFF, text);
					} else if (properties != null && line.startsWith(CSVDATACONSTANT.CLASS_NUMBER)) {
						String text = line.substring(CSVDATACONSTANT.CLASS_NUMBER.length() + 1);
						properties.put(CSVDATACONSTANT.CLASS_NUMBER, text);
					}

					else if (properties != null && line.startsWith(CSVDATACONSTANT.UPPER_BOUNDARY)) {
						String text = line.substring(CSVDATACONSTANT.UPPER_BOUNDARY.length() + 1);
						properties.put(CSVDATACONSTANT.UPPER_BOUNDARY, text);
					} else if (properties != null && line.startsWith(CSVDATACONSTANT.LOWER_BOUNDARY)) {
						String text = line.substring(CSVDATACONSTANT.LOWER_BOUNDARY.length() + 1);
						properties.put(CSVDATACONSTANT.LOWER_BOUNDARY, text);
					} else if (properties != null && line.startsWith(CSVDATACONSTANT.END)) {
						dataMetaDataProperty.put(properties.getProperty(CSVDATACONSTANT.TITLE), properties);
						properties = null;
					} else if (line.startsWith(CSVDATACONSTANT.DATASET)) {
						dataSetState = true;
					} else if (dataSetState) {
						// split drops trailing empty strings, so "1.0,," becomes a single cell and
						// getSampleList's size check skips it for column 1 and above.
						String[] dataArray = line.split(CSV_DELIMITER);
						sampleList.add(Arrays.asList(dataArray));
					}

				}
			} catch (Exception e) {
				throw new IOException(e);
			} finally {
				if (bufRdr != null) {
					try {
						bufRdr.close();
					} catch (IOException e) {
						logger.error("Failed to close Stream!", e);
					}
				}
			}
		}
	}

	/**
	 * Empties the data handler's sample buffer first and then has the graph reload its statistics.
	 */
	@Override
	public void clearCSVGraph() {
		statisticsXYGraph.getDataHandler().clearSampleBuffer();
		statisticsXYGraph.reloadStatistics();
	}

	/**
	 * Writes one block in the key=value form that readCSVFile parses; the y pattern is a fixed
	 * literal and the column index is yAxisIndex. A null title or setting is written as the text
	 * "null", and on import the boundary parsing rejects that text and logs it.
	 */
	private void generateDataLineMetaData(StringBuilder text, StatisticsXYGraph pStatisticsXYGraph, int yAxisIndex) {

		writeText(text, CSVDATACONSTANT.START);
		writeText(text, new StringBuilder(CSVDATACONSTANT.TITLE).append("=").append(pStatisticsXYGraph.getTitle()).toString());
		writeText(text, CSVDATACONSTANT.YAXIS_PATTERN + "=############.##");
		writeText(text, new StringBuilder(CSVDATACONSTANT.XAXIS_NAME).append("=").append(pStatisticsXYGraph.getxAxis().getTitle()).toString());
		writeText(text, new StringBuilder(CSVDATACONSTANT.YAXIS_NAME).append("=").append(pStatisticsXYGraph.getyAxis().getTitle()).toString());
		writeText(text, new StringBuilder(CSVDATACONSTANT.AXIS_COULUMN_INDEX).append("=").append(yAxisIndex).toString());
		writeText(text, new StringBuilder(CSVDATACONSTANT.OUTLINECUTOFF).append("=").append(pStatisticsXYGraph.getDataHandler().getOutletCutOff()).toString());
		writeText(text, new StringBuilder(CSVDATACONSTANT.CLASS_NUMBER).append("=").append(pStatisticsXYGraph.getDataHandler().getClassCount()).toString());
		writeText(text, new StringBuilder(CSVDATACONSTANT.UPPER_BOUNDARY).append("=").append(pStatisticsXYGraph.getDataHandler().getUpperBoundary()).toString());
		writeText(text, new StringBuilder(CSVDATACONSTANT.LOWER_BOUNDARY).append("=").append(pStatisticsXYGraph.getDataHandler().getLowerBoundary()).toString());
		writeText(text, CSVDATACONSTANT.END);
	}
}
