/*
 * Shows the statistics of one graph as a two-column property/value table that stays current as the
 * data changes. The constructor builds the table, gives it the nine row objects from
 * createDetailDataModel as input, and registers the composite with the graph as an update
 * listener. Each row object does not store its value; it reads the graph's data handler whenever
 * the label provider asks for its text. On each update notification, statisticUpdated refreshes
 * the viewer, and that refresh is what makes the rows read the data handler again. formatUIValue
 * turns each double into display text.
 */
package com.jalsazo.graph.statistics.ui;

import com.jalsazo.graph.statistics.Messages;
import com.jalsazo.graph.statistics.StatisticsXYGraph;
import com.jalsazo.graph.statistics.listener.IStatisticsUpdateListener;
import com.jalsazo.graph.statistics.util.StatisticsUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class StatisticsDetailComposite extends Composite implements IStatisticsUpdateListener {

	private Table statisticsTable;
	TableViewer tableViewer;
	StatisticsXYGraph statisticsXYGraph;
	
	/**
	 * Fallback pattern: up to four fraction digits, with no trailing zeros and no grouping, so
	 * 3.14159 shows as "3.1416" and 12.0 as "12".
	 */
	private static final String default_decimal_format = "####.####"; //$NON-NLS-1$
	
	/**
	 * Maps a row to its cells: column 0 gets the title and column 1 gets the value, which is read
	 * from the data handler at the moment the cell is drawn.
	 */
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof IStatisticsDetail) {
				IStatisticsDetail statisticsDetail = (IStatisticsDetail) element;

				switch (columnIndex) {
				case 0:
					return statisticsDetail.getTitle();
				case 1:
					return statisticsDetail.getValue();

				default:
					break;
				}

			}
			// Column indexes other than 0 and 1, and elements that are not IStatisticsDetail, fall
			// back to toString so that a cell never gets null text.
			return element.toString();
		}

	}

	public StatisticsDetailComposite(Composite parent, int style, StatisticsXYGraph statisticsXYGraph) {
		super(parent, style);
		GridLayoutFactory.fillDefaults().applyTo(this);

		// The table sits in its own child composite because a TableColumnLayout must be the layout
		// of the composite that holds the table.
		Composite tableComposite = new Composite(this, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tableComposite);

		TableColumnLayout tcl_layout = new TableColumnLayout();

		tableComposite.setLayout(tcl_layout);

		this.statisticsXYGraph = statisticsXYGraph;

		tableViewer = new TableViewer(tableComposite, SWT.BORDER | SWT.FULL_SELECTION);
		statisticsTable = tableViewer.getTable();

		statisticsTable.setHeaderVisible(true);
		statisticsTable.setLinesVisible(true);

		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnProperty = tableViewerColumn.getColumn();
		tblclmnProperty.setText(Messages.StatisticsDetailComposite_Column_Property);

		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnValue = tableViewerColumn_1.getColumn();
		tblclmnValue.setText(Messages.StatisticsDetailComposite_Column_Value);

		// Both columns get weight 50, so they split the width equally, each has a minimum of 30
		// pixels, and the user can resize them.
		tcl_layout.setColumnData(tblclmnProperty, new ColumnWeightData(50, 30, true));

		tcl_layout.setColumnData(tblclmnValue, new ColumnWeightData(50, 30, true));

		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());

		// The list is built once, and later refreshes reuse the same row objects.
		tableViewer.setInput(createDetailDataModel());

		// Removed again when the composite is disposed, since the graph can outlive it.
		statisticsXYGraph.addStstisticsUpdateListener(this);
		addDisposeListener(e -> statisticsXYGraph.removeStstisticsUpdateListener(this));
	}

	/**
	 * SWT normally throws when a widget class outside its own package subclasses Composite, and
	 * this empty override turns that check off.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * One table row; getValue is called again on every refresh, so implementations should compute
	 * the text when asked.
	 */
	public static interface IStatisticsDetail {

		String getValue();

		String getTitle();
	}

	/**
	 * Builds the nine rows in display order. Each anonymous row captures the graph field and asks
	 * its data handler for a fresh number each time its getValue runs.
	 */
	List<IStatisticsDetail> createDetailDataModel() {

		List<IStatisticsDetail> dataDetail = new ArrayList<IStatisticsDetail>();

		IStatisticsDetail row1 = new IStatisticsDetail() {

			@Override
			public String getValue() {
				return formatUIValue(statisticsXYGraph.getDataHandler().getMean());
			}

			@Override
			public String getTitle() {
				return Messages.StatisticsDetailComposite_Row_Mean;
			}

		};

		IStatisticsDetail row2 = new IStatisticsDetail() {

			@Override
			public String getValue() {
				return formatUIValue(statisticsXYGraph.getDataHandler().getMax());
				
			}

			@Override
			public String getTitle() {
				return Messages.StatisticsDetailComposite_Row_Max;
			}

		};

		IStatisticsDetail row3 = new IStatisticsDetail() {

			@Override
			public String getValue() {
				return formatUIValue(statisticsXYGraph.getDataHandler().getMin());
			}

			@Override
			public String getTitle() {
				return Messages.StatisticsDetailComposite_Row_Min;
			}

		};

		IStatisticsDetail row4 = new IStatisticsDetail() {

			@Override
			public String getValue() {
				return formatUIValue(statisticsXYGraph.getDataHandler().getStandardDeviation());
			}

			@Override
			public String getTitle() {
				return Messages.StatisticsDetailComposite_Row_StandardDev;
			}

		};

		IStatisticsDetail row5 = new IStatisticsDetail() {

			@Override
			public String getValue() {
				return formatUIValue( statisticsXYGraph.getDataHandler().getOutletCutOff());
			}

			@Override
			public String getTitle() {
				return Messages.StatisticsDetailComposite_Row_OutLineCutOff;
			}

		};

		IStatisticsDetail row6 = new IStatisticsDetail() {

			@Override
			public String getValue() {
				// The class count is printed with toString and does not go through formatUIValue,
				// so it never gets the decimal pattern.
				return statisticsXYGraph.getDataHandler().getClassCount().toString();
			}

			@Override
			public String getTitle() {
				return Messages.StatisticsDetailComposite_Row_NoClasses;
			}

		};
		
		IStatisticsDetail row7 = new IStatisticsDetail() {

			@Override
			public String getValue() {
				return formatUIValue(statisticsXYGraph.getDataHandler().getUpperBoundary()) ;
			}

			@Override
			public String getTitle() {
				return Messages.StatisticsDetailComposite_Row_UpperBounday;
			}

		};
		
		IStatisticsDetail row8 = new IStatisticsDetail() {

			@Override
			public String getValue() {
				return formatUIValue(statisticsXYGraph.getDataHandler().getLowerBoundary()) ;
			}

			@Override
			public String getTitle() {
				return Messages.StatisticsDetailComposite_Row_lowerBoundary;
			}

		};
		
		IStatisticsDetail row9 = new IStatisticsDetail() {

			@Override
			public String getValue() {
				// The percentage is formatted like the other values and then gets a literal
				// percent sign, so 12.5 becomes "12.5%" under the fallback pattern.
				return formatUIValue(statisticsXYGraph.getDataHandler().getLostSamplePercentage())+"%"; //$NON-NLS-1$
			}

			@Override
			public String getTitle() {
				return Messages.StatisticsDetailComposite_ROW_LostSample;
			}

		};
		
		// The order of these calls is the order of the rows in the table.
		dataDetail.add(row1);
		dataDetail.add(row2);
		dataDetail.add(row3);
		dataDetail.add(row4);
		dataDetail.add(row5);
		dataDetail.add(row6);
		dataDetail.add(row7);
		dataDetail.add(row8);
		dataDetail.add(row9);

		return dataDetail;
	}

	@Override
	public void statisticUpdated(StatisticsXYGraph statisticsXYGraph) {
		// The graph argument is not used; refreshing the viewer makes every row re-read the graph
		// stored in the field.
		tableViewer.refresh();
	}
	
	/**
	 * Asks StatisticsUtil for a pattern suited to the value and uses it if it is non-empty;
	 * otherwise it uses the four-fraction-digit fallback. A new DecimalFormat is built on every
	 * call.
	 */
	String formatUIValue(Double value){
		
		String pattern = StatisticsUtil.getNumberFormatPattern(value);
		
		if(pattern == null || pattern.equals("")) //$NON-NLS-1$
			return new DecimalFormat(default_decimal_format).format(value);
		else
			return new DecimalFormat(pattern).format(value);
		
	}

}
