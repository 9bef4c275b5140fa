/*
 * Buffers incoming samples and turns their Y values into a histogram of percentages over equal
 * classes of the graph's x-axis range. addSample and addSampleList fill sampleBuffer under its
 * lock and, in auto state, widen the range. getStatisticsSampleList holds the same lock while it
 * copies the Y values, sorts them, trims the outlying tails by the cut-off percentage into
 * graphBuffer, splits the range into classCount classes and emits one point per non-empty class at
 * its midpoint. Mean, min, max and standard deviation read graphBuffer, so they reflect the last
 * histogram computation. The boundary setters notify the listeners and then apply the new range on
 * the SWT UI thread.
 */
package com.jalsazo.graph.statistics.data;

import com.jalsazo.graph.statistics.Messages;
import com.jalsazo.graph.statistics.StatisticsXYGraph;
import com.jalsazo.graph.statistics.action.StatisticsActionState;
import com.jalsazo.graph.statistics.util.StatisticsUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.dataprovider.Sample;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The StatisticsDataHandler collects the samples of a StatisticsXYGraph object and calculates various
 * statistical values and x,y axis values required for histogram drawing
 * 
 */

public class StatisticsDataHandler implements IStatisticsDataHandler {

	// compare the Y value of samples (descending, truncated to int)
	class SampleComparator implements Comparator<ISample> {

		/**
		 * Because of the truncation, 12.3 and 12.9 compare equal; Collections.sort is stable, so
		 * such ties keep their earlier x order.
		 */
		@Override
		public int compare(ISample o1, ISample o2) {

			return (int) o2.getYValue() - (int) o1.getYValue();
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(StatisticsDataHandler.class);

	// list having the current value from sampleBuffer
	private List<Double> sampleValueBuffer;

	// Sample buffer
	private LinkedList<ISample> sampleBuffer;

	// List having the current value as per sampleValueBuffer and filter as
	// per out line cutoff
	private List<Double> graphBuffer;

	// class boundaries of the x axis
	private List<Double> xAxisScale;

	// Out Line Cut Off value
	private Double outletCutOff;

	// Number of Class count
	private Integer classCount;

	/**
	 * Reused result list: each call to getStatisticsSampleList clears and refills this same
	 * instance.
	 */
	private List<ISample> plotSample;

	/**
	 * Width of one histogram class, refreshed by each call to getClassSize.
	 */
	private Double classSize;

	/**
	 * Number of samples before the cut-off, used as the divisor for every class percentage.
	 */
	private Integer sampleBufferCount;

	private SampleComparator sampleComparator;

	// graph title used in log messages
	private String title;

	/**
	 * Capacity that addSample keeps sampleBuffer at by dropping the oldest sample.
	 */
	private int sampleBufferSize = 1000;

	StatisticsXYGraph statisticsXYGraph;

	/**
	 * Fallback pattern for formatUIValue, with at most four fraction digits.
	 */
	private String default_decimal_format = "####.####";

	private DecimalFormat xAxisDecimalFormat;

	/**
	 * Receives the UPPER_BOUNDARY and LOWER_BOUNDARY events fired by the boundary setters.
	 */
	private List<PropertyChangeListener> propertChangeListeners;

	/**
	 * Flag set whenever the buffer changes, so the consumer knows to recompute.
	 */
	private boolean newDataAvailable;

	/**
	 * Share of samples left out of every class, set by getStatisticsSampleList.
	 */
	private double lostSamplePercentage;

	/**
	 * Property names used in the events sent to propertChangeListeners.
	 */
	public static final String UPPER_BOUNDARY_VALUE_CHANGE = "UPPER_BOUNDARY";

	public static final String LOWER_BOUNDARY_VALUE_CHANGE = "LOWER_BOUNDARY";

	/**
	 * Collect the data from the associated StatisticsXYGraph object and calculate various statistical value and plot the histogram data
	 * 
	 * @param statisticsXYGraph
	 */
	public StatisticsDataHandler(StatisticsXYGraph statisticsXYGraph) {
		// The title is read once here and is used only in log messages. A 97% cut-off trims 3% of
		// the samples, split evenly between the two tails.
		this.statisticsXYGraph = statisticsXYGraph;
		this.title = statisticsXYGraph.getTitle();
		outletCutOff = 97.0;
		classCount = 10;
		this.sampleValueBuffer = new ArrayList<Double>();
		this.sampleBuffer = new LinkedList<ISample>();
		this.graphBuffer = new ArrayList<Double>();
		this.xAxisScale = new ArrayList<Double>();
		this.plotSample = new ArrayList<ISample>();
		this.sampleComparator = new SampleComparator();
		this.propertChangeListeners = new ArrayList<PropertyChangeListener>();
		logger.debug("StatisticsDataHandler object created on thread-{}-for dataLine-{}", Thread.currentThread().getName(), "Test");
	}

	/**
	 * Get Mean Value
	 * 
	 * @return
	 */
	@Override
	public Double getMean() {
		double mean = 0.0;
		// An empty buffer gives 0.0 rather than the NaN that 0/0 would produce.
		synchronized (graphBuffer) {
			if (graphBuffer.size() > 0) {
				double total = 0.0;
				for (Double graphElement : graphBuffer) {
					total += graphElement;
				}
				mean = total / graphBuffer.size();
				if (logger.isDebugEnabled()) {
					logger.debug("Mean Calculation-Total-{}- Graph buffer size-{}-Mean{}-DataLine[{}]", total, graphBuffer.size(), mean, title);
				}
			}
		}
		return mean;
	}

	/**
	 * Get Max Value
	 * 
	 * @return
	 */
	@Override
	public Double getMax() {
		double value = 0.0;

		synchronized (graphBuffer) {
			if (graphBuffer.size() > 0) {
				// This relies on computeGraphBuffer having sorted graphBuffer ascending, so the
				// last element is the largest value left after the cut-off.
				value = graphBuffer.get(graphBuffer.size() - 1);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("max-{}-Dataline-[{}]", value, title);
		}
		return value;
	}

	/**
	 * Get Min Value
	 * 
	 * @return
	 */
	@Override
	public Double getMin() {

		double value = 0.0;

		synchronized (graphBuffer) {
			if (graphBuffer.size() > 0) {
				// Because the buffer is sorted ascending, the first element is the smallest value
				// left after the cut-off.
				value = graphBuffer.get(0);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Min-{}-Dataline-[{}]", value, title);
		}
		return value;
	}

	// get Standard Deviation
	@Override
	public Double getStandardDeviation() {

		double standardDeviation = 0.0;
		synchronized (graphBuffer) {
			if (graphBuffer.size() > 0) {

				// calculate the mean value
				Double mean = getMean();
				// getMean takes the graphBuffer monitor again, which is allowed because Java
				// monitors are reentrant.
				double squaredDeviationSum = 0.0;
				for (Double sample : graphBuffer) {
					squaredDeviationSum += (mean - sample) * (mean - sample);
				}
				// Divides by n, not n-1, so this is the population deviation. Example: values 2
				// and 4 give mean 3, squared deviations 1+1=2, 2/2=1, sqrt=1.
				standardDeviation = Math.sqrt(squaredDeviationSum / graphBuffer.size());
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Standard Deviation-{}-Dataline[{}]", standardDeviation, title);
		}
		return standardDeviation;
	}

	@Override
	public Double getOutletCutOff() {
		return outletCutOff;
	}

	@Override
	public void setOutletCutOff(Double outletCutOff) {
		this.outletCutOff = outletCutOff;
	}

	/**
	 * Get Class Count Value
	 * 
	 * @return
	 */
	@Override
	public Integer getClassCount() {
		return classCount;
	}

	/**
	 * Set Class Count Value
	 * 
	 * @param classCount
	 */
	@Override
	public void setClassCount(Integer classCount) {
		this.classCount = classCount;
	}

	/**
	 * Get Upper Boundary Value
	 * 
	 * @return
	 */
	@Override
	public Double getUpperBoundary() {
		// The boundaries are held in the graph's x-axis range, not in this object.
		return statisticsXYGraph.getxAxisRange().getUpper();
	}

	/**
	 * Set Upper Boundary Value
	 * 
	 * @param upperBoundary
	 */
	@Override
	public void setUpperBoundary(final Double upperBoundary) {
		// Does nothing while either bound of the graph range is null.
		if (getUpperBoundary() == null || getLowerBoundary() == null) {
			return;
		}

		// Listeners are told on the caller's thread, before the range actually changes; the
		// event's old value is the current upper bound.
		for (int i = 0; i < propertChangeListeners.size(); i++) {
			PropertyChangeListener listener = propertChangeListeners.get(i);
			listener.propertyChange(new PropertyChangeEvent(this, UPPER_BOUNDARY_VALUE_CHANGE, getUpperBoundary(), upperBoundary));
		}
		// SWT widgets may only be touched on the display thread. From any other thread, asyncExec
		// queues the work and returns at once, and the lower bound is read only when the queued
		// task runs.
		boolean isUIThread = Display.getDefault().getThread() == Thread.currentThread();
		if (isUIThread) {
			boundariesSetupOperation(new Range(getLowerBoundary(), upperBoundary));
		} else {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					boundariesSetupOperation(new Range(getLowerBoundary(), upperBoundary));
				}
			});
		}
	}

	/**
	 * Get Lower Boundary Value
	 * 
	 * @return
	 */
	@Override
	public Double getLowerBoundary() {
		return statisticsXYGraph.getxAxisRange().getLower();
	}

	/**
	 * Set Lower Boundary Value
	 * 
	 * @param lowerBoundary
	 */
	@Override
	public void setLowerBoundary(final Double lowerBoundary) {
		// Same flow as setUpperBoundary, with the roles of the two bounds swapped.
		if (getUpperBoundary() == null || getLowerBoundary() == null) {
			return;
		}

		for (int i = 0; i < propertChangeListeners.size(); i++) {
			PropertyChangeListener listener = propertChangeListeners.get(i);
			listener.propertyChange(new PropertyChangeEvent(this, LOWER_BOUNDARY_VALUE_CHANGE, getLowerBoundary(), lowerBoundary));
		}

		boolean isUIThread = Display.getDefault().getThread() == Thread.currentThread();
		if (isUIThread) {
			boundariesSetupOperation(new Range(lowerBoundary, getUpperBoundary()));
		} else {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					boundariesSetupOperation(new Range(lowerBoundary, getUpperBoundary()));

				}
			});
		}

	}

	/**
	 * Set Upper and Lower Boundary Value
	 * 
	 * @param upperBoundary
	 *            , lowerBoundary
	 */
	@Override
	public void setBoundaries(final Double lowerBoundary, final Double upperBoundary) {
		if (getUpperBoundary() == null || getLowerBoundary() == null) {
			return;
		}

		for (int i = 0; i < propertChangeListeners.size(); i++) {
			PropertyChangeListener listener = propertChangeListeners.get(i);
			// For each listener, the lower-bound event is fired before the upper-bound event.
			listener.propertyChange(new PropertyChangeEvent(this, LOWER_BOUNDARY_VALUE_CHANGE, getLowerBoundary(), lowerBoundary));
			listener.propertyChange(new PropertyChangeEvent(this, UPPER_BOUNDARY_VALUE_CHANGE, getUpperBoundary(), upperBoundary));
		}

		boolean isUIThread = Display.getDefault().getThread() == Thread.currentThread();
		if (isUIThread) {
			boundariesSetupOperation(new Range(lowerBoundary, upperBoundary));
		} else {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					boundariesSetupOperation(new Range(lowerBoundary, upperBoundary));

				}
			});
		}
	}

	/**
	 * The range must be set first, so that getClassSize works from the new bounds. Example: range
	 * 0..50 with 10 classes gives a grid step of 5.
	 */
	void boundariesSetupOperation(Range boundaryRange) {
		statisticsXYGraph.setxAxisRange(boundaryRange);
		statisticsXYGraph.getxAxis().setMajorGridStep(statisticsXYGraph.getDataHandler().getClassSize());
		statisticsXYGraph.reloadStatistics();
	}

	/**
	 * get x -Axis scale
	 * 
	 * @return
	 */
	@Override
	public List<Double> getxAxisScale() {
		return xAxisScale;
	}

	/**
	 * Get Statistics Sample List for given x -Axis range
	 * 
	 * 
	 * @param xAxisRange
	 * @return
	 */
	@Override
	public List<ISample> getStatisticsSampleList(Range xAxisRange) {

		// Holding the sampleBuffer lock keeps addSample from changing the buffer between the value
		// copy and the end of the computation.
		synchronized (sampleBuffer) {
			if (sampleBuffer.size() <= 0) {
				plotSample.clear();
				return plotSample;
			}
			if (xAxisDecimalFormat == null) {
				xAxisDecimalFormat = new DecimalFormat(statisticsXYGraph.getxAxis().getFormatPattern());
			}

			// clear the buffer
			sampleValueBuffer.clear();

			// Copy Y values of the samples to temp list
			sampleValueBuffer = getValueList();

			if (logger.isDebugEnabled()) {
				logger.debug("StatisticsSampleList Start -Thred-{}-Time-{}" + Thread.currentThread().getName(), new Date());
			}

			// calculate the graph buffer list value
			computeGraphBuffer();

			// If the cut-off left nothing, plotSample and lostSamplePercentage keep their previous
			// values.
			if (graphBuffer.size() > 0) {

				computeXAxisScale();

				plotSample.clear();
				double sampleCount = 0, xSample, sampleYdata, processedDecimal;
				// listIndexCount is not reset per class: since graphBuffer is sorted, each class
				// resumes where the previous one stopped, so the whole pass is linear.
				int listIndexCount = 0;
				ISample sample = null;
				logger.debug("compute samples for xAxisScale-{} - and graphBuffer-{}", xAxisScale, graphBuffer);

				double totalPercentage = 0;
				// classCount+1 edges bound classCount classes.
				for (int i = 0; i < xAxisScale.size() - 1; i++) {
					sampleCount = 0;

					// get sample count for given block range
					for (; listIndexCount < graphBuffer.size(); listIndexCount++) {
						// if input sample value greter then lower range of
						// X axis and less then higher range of X axis,
						// increase the count
						if (graphBuffer.get(listIndexCount) >= xAxisScale.get(i) && graphBuffer.get(listIndexCount) <= xAxisScale.get(i + 1)) {
							// Both edges are inclusive. A value equal to a shared edge is counted
							// in the lower class, and the index moves past it, so it is never
							// counted twice. Values below the lower boundary fail both tests and
							// are skipped.
							sampleCount++;
						}

						// if input sample is greater then lower range of X axis range, break the inner loop
						else if (graphBuffer.get(listIndexCount) > xAxisScale.get(i)) {
							// A value above this class is left for the next class. Values above
							// the last edge are never counted and add to the lost share.
							break;
						}
					}

					// calculate percentage of sample occurrence for given
					// block.
					sampleYdata = (sampleCount * 100D) / sampleBufferCount;

					totalPercentage += sampleYdata;
					// Empty classes produce no point.
					if (sampleYdata > 0) {
						// calculate middle point of x axis section
						xSample = (xAxisScale.get(i) + xAxisScale.get(i + 1)) / 2;

						// round the value to desire decimal point

						processedDecimal = StatisticsUtil.getProcessedDecimal(xSample);

						// create the XY sample
						sample = new Sample(processedDecimal, sampleYdata);

						// add sample data to List
						plotSample.add(sample);
						logger.debug("Sample after filter on range-({})", sample);
					}
				}

				// Orders the points by percentage, highest first.
				Collections.sort(plotSample, sampleComparator);

				// The share of the original samples that fell in no bucket, either through the
				// cut-off or by lying outside the boundaries. Example: if buckets total 94%, the
				// lost share is 6%; if none holds a sample, it is 100%.
				lostSamplePercentage = StatisticsUtil.getProcessedDecimal(100 - totalPercentage);

			}
		}
		return plotSample;
	}

	/**
	 * Compute graph bufferAnd filter according to out line cut off
	 */
	private void computeGraphBuffer() {
		graphBuffer.clear();
		graphBuffer.addAll(sampleValueBuffer);
		sampleBufferCount = sampleValueBuffer.size();
		logger.debug("Sample Count Before Cutoff-{}-outletCutOff-{}", sampleBufferCount, outletCutOff);
		// The ascending sort is needed both for the index-based cut-off and for getMin and getMax.
		Collections.sort(graphBuffer);
		// Example: 1000 samples at 97% gives 1000*3/100=30 samples to trim, 15 from each tail.
		int cutoffCount = (int) Math.floor((sampleBufferCount * (100 - outletCutOff) / 100) / 2);

		logger.debug("Sample Cutoff count-{}", cutoffCount);

		// Requires a non-empty buffer. The cut values are the elements cutoffCount positions in
		// from each end.
		Double minCutOff = graphBuffer.get(cutoffCount);
		Double maxCutOff = graphBuffer.get(graphBuffer.size() - 1 - cutoffCount);

		filterMinCutOff(minCutOff, cutoffCount);
		filterMaxCutOff(maxCutOff, cutoffCount);

		logger.debug("Sample Count after Cutoff-{}", graphBuffer.size());
	}

	/**
	 * Removes at most cutoffCount leading values, and only those strictly below the cut value, so
	 * ties with it are kept. Example: [1,2,2,2,...] with a count of 2 has cut value 2, so only the
	 * 1 is removed.
	 */
	private void filterMinCutOff(Double minCutoff, int cutoffCount) {
		for (int i = 0; i < cutoffCount; i++) {
			if (graphBuffer.size() > 0) {
				Double value = graphBuffer.get(0);
				if (value < minCutoff) {
					graphBuffer.remove(0);
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Mirror of filterMinCutOff for the top end: only values strictly above maxCutoff are removed,
	 * starting from the end.
	 */
	private void filterMaxCutOff(Double maxCutoff, int cutoffCount) {
		for (int i = 0; i < cutoffCount; i++) {
			if (graphBuffer.size() > 0) {
				Double value = graphBuffer.get(graphBuffer.size() - 1);
				if (value > maxCutoff) {
					graphBuffer.remove(graphBuffer.size() - 1);
				} else {
					break;

				}

			}
		}
	}

	/**
	 * compute X axis scale
	 */
	@Override
	public void computeXAxisScale() {

		logger.debug("computeXAxisScale -Lower Boundary-{}-Upper Boundary{}", getLowerBoundary(), getUpperBoundary());
		// clear the x-scale
		xAxisScale.clear();

		// calculate the Window
		classSize = getClassSize();

		// Example: lower 0, upper 50, 10 classes gives edges 0, 5, ..., 50.
		for (int i = 0; i <= classCount; i++) {
			xAxisScale.add(getLowerBoundary() + classSize * i);
		}
	}

	@Override
	public List<Double> getGraphBuffer() {
		// Returns the live list, which is rebuilt by the next histogram computation.
		return graphBuffer;
	}

	@Override
	public void addSample(ISample sample) {
		// Samples are ignored unless the action state is START.
		if (statisticsXYGraph.getActionHandler().getActionState() == StatisticsActionState.START) {
			logger.debug("Size of Sample Buffer" + sampleValueBuffer.size());
			synchronized (sampleBuffer) {
				// Dropping the oldest sample keeps a sliding window of at most sampleBufferSize
				// samples.
				if (sampleBuffer.size() >= sampleBufferSize) {
					sampleBuffer.removeFirst();
				}
				sampleBuffer.add(sample);

				// In auto state, the sample's Y value (its position on the histogram's x axis) can
				// widen the range.
				if (statisticsXYGraph.getActionHandler().isAutoState()) {
					Double sampleValue = sample.getYValue();
					if (sampleBuffer.size() == 1) {
						// The first sample sets a zero-width range at its own value.
						statisticsXYGraph.setxAxisRange(new Range(sampleValue, sampleValue));
					} else {
						// min and max come from graphBuffer as of the last histogram computation,
						// not from sampleBuffer, and a sample moves at most one boundary.
						Double min = getMin();
						Double max = getMax();
						if (sample.getYValue() < min) {
							setLowerBoundary(sample.getYValue());

						} else if (sample.getYValue() > max) {
							setUpperBoundary(sample.getYValue());
						}
					}
				}
				setNewDataAvailable(true);
			}
		}
	}

	@Override
	public boolean isNewDataAvailable() {
		return this.newDataAvailable;
	}

	/**
	 * @param newDataAvailable
	 *            the newDataAvailable to set
	 */
	@Override
	public void setNewDataAvailable(boolean newDataAvailable) {
		this.newDataAvailable = newDataAvailable;
	}

	@Override
	public void addSampleList(List<ISample> samples) {
		logger.debug("Size of Sample Buffer" + sampleValueBuffer.size());
		synchronized (sampleBuffer) {
			// Appends the whole list, without the START check or the sampleBufferSize trim that
			// addSample applies.
			sampleBuffer.addAll(samples);
			if (sampleBuffer.size() > 0) {
				// In auto state, the range is set to the minimum and maximum of every buffered Y
				// value.
				if (statisticsXYGraph.getActionHandler().isAutoState()) {
					List<Double> valueList = getValueList();
					Double min = Collections.min(valueList);
					Double max = Collections.max(valueList);
					setBoundaries(min, max);
				}
			}
			setNewDataAvailable(true);
		}
	}

	private List<Double> getValueList() {
		// Builds a fresh list on every call; getStatisticsSampleList then uses it as the new
		// sampleValueBuffer.
		List<Double> valueList = new ArrayList<Double>();
		synchronized (sampleBuffer) {
			for (ISample sample : sampleBuffer) {
				valueList.add(sample.getYValue());
			}
			return valueList;
		}
	}

	@Override
	public Double getClassSize() {
		// Also stores the result in the field. Example: bounds 10..30 with 4 classes gives 5.
		return classSize = (getUpperBoundary() - getLowerBoundary()) / classCount;
	}

	@Override
	public List<StatisticsDetailDataModel> getStatisticsSummary() {
		// Returns eight rows in a fixed order, each value formatted by formatUIValue.
		List<StatisticsDetailDataModel> statisticsData = new ArrayList<StatisticsDetailDataModel>();

		StatisticsDetailDataModel	detailDataModel =	new StatisticsDetailDataModel();
		detailDataModel.setDetailKey(Messages.StatisticsDataHandler_MeanText);
		detailDataModel.setDetailValue(formatUIValue(getMean()));
		statisticsData.add(detailDataModel);

		detailDataModel =	new StatisticsDetailDataModel();
		detailDataModel.setDetailKey(Messages.StatisticsDataHandler_MaximumText);
		detailDataModel.setDetailValue(formatUIValue(getMax()));
		statisticsData.add(detailDataModel);

		detailDataModel =	new StatisticsDetailDataModel();
		detailDataModel.setDetailKey(Messages.StatisticsDataHandler_MinimumText);
		detailDataModel.setDetailValue(formatUIValue(getMin()));
		statisticsData.add(detailDataModel);

		detailDataModel =	new StatisticsDetailDataModel();
		detailDataModel.setDetailKey(Messages.StatisticsDataHandler_StandardDeviationText);
		detailDataModel.setDetailValue(formatUIValue(getStandardDeviation()));
		statisticsData.add(detailDataModel);

		detailDataModel =	new StatisticsDetailDataModel();
		detailDataModel.setDetailKey(Messages.StatisticsDataHandler_OutLineCutoff_Text);
		detailDataModel.setDetailValue(formatUIValue(getOutletCutOff()));
		statisticsData.add(detailDataModel);

		detailDataModel =	new StatisticsDetailDataModel();
		detailDataModel.setDetailKey(Messages.StatisticsDataHandler_NumberOfClass_Text);
		detailDataModel.setDetailValue(formatUIValue(getClassCount().doubleValue()));
		statisticsData.add(detailDataModel);

		detailDataModel =	new StatisticsDetailDataModel();
		detailDataModel.setDetailKey(Messages.StatisticsDataHandler_UpperBoundayText);
		detailDataModel.setDetailValue(formatUIValue(getUpperBoundary()));
		statisticsData.add(detailDataModel);

		detailDataModel =	new StatisticsDetailDataModel();
		detailDataModel.setDetailKey(Messages.StatisticsDataHandler_LoerBoundaryText);
		detailDataModel.setDetailValue(formatUIValue(getLowerBoundary()));
		statisticsData.add(detailDataModel);


		return statisticsData;
	}

	// add property change listener
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertChangeListeners.add(listener);
	}

	// remove property change listener
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertChangeListeners.remove(listener);
	}

	private String formatUIValue(Double value) {
		// Falls back to the default pattern when the utility returns null or an empty string.
		// Example: the default pattern formats 3.14159265 as 3.1416.
		String pattern = StatisticsUtil.getNumberFormatPattern(value);
		if (pattern == null || pattern.equals("")) {
			return new DecimalFormat(default_decimal_format).format(value);
		} else {
			return new DecimalFormat(pattern).format(value);
		}
	}

	@Override
	public int getSampleBufferSize() {
		return sampleBufferSize;
	}

	@Override
	public void setSampleBufferSize(int sampleBufferSize) {
		// The new size takes effect from the next addSample call.
		this.sampleBufferSize = sampleBufferSize;
	}

	@Override
	public void updatAutoState() {
		// Sets the range to the graphBuffer min and max, reads it back from the graph, and passes
		// it through setBoundaries, which notifies the listeners and reapplies the grid step and
		// reload.
		if (sampleBuffer.size() > 0) {
			Double min = getMin();
			Double max = getMax();
			statisticsXYGraph.setxAxisRange(new Range(min, max));
			Range xAxisRange = statisticsXYGraph.getxAxisRange();
			setBoundaries(xAxisRange.getLower(), xAxisRange.getUpper());
		}
	}

	@Override
	public LinkedList<ISample> getSampleBuffer() {
		return sampleBuffer;
	}

	@Override
	public void clearSampleBuffer() {
		// plotSample, xAxisScale and lostSamplePercentage are left as they were.
		synchronized (sampleBuffer) {
			this.sampleBuffer.clear();
			this.graphBuffer.clear();
			this.sampleValueBuffer.clear();
		}
		// set refresh state
		setNewDataAvailable(true);
	}

	@Override
	public double getLostSamplePercentage() {
		// Holds the value from the last non-empty histogram computation.
		return this.lostSamplePercentage;
	}
}
