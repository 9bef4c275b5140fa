/*
 * Connects a statistics graph to a measurement update manager and drives its lifecycle.
 * createStatistics(Composite, ...) must run first: it builds the composite and graph, creates the
 * action handler and registers this object as its property listener, and most other methods use
 * the fields it sets. State changes from the action handler register or unregister this consumer
 * with the update manager. Incoming values become samples in the graph's data handler. The update
 * manager may be null, in which case registration calls are skipped.
 */
package com.jalsazo.graph.statistics.ui;

import com.jalsazo.graph.statistics.StatisticsXYGraph;
import com.jalsazo.graph.statistics.action.IStatisticsActionHandler;
import com.jalsazo.graph.statistics.action.StatisticsActionHandler;
import com.jalsazo.graph.statistics.action.StatisticsActionState;
import com.jalsazo.graph.statistics.data.IStatisticsDataHandler;
import com.jalsazo.measurement.presentation.AbsMeasurementUpdateConsumer;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.csstudio.swt.xygraph.dataprovider.Sample;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A statistics Component implementation
 *
 */
public class StatisticsComponent implements AbsMeasurementUpdateConsumer, PropertyChangeListener {

	private Composite toolbarComposite;
	private StatisticsActionHandler actionHandler;
	private StatisticsComposite statisticsComposite;
	private StatisticsXYGraph statisticXYGraph;
	private IUpdateManager updateManager;
	/**
	 * Measurement id used to register with the update manager on start and to unregister on stop
	 * or pause.
	 */
	private Object id;
	private String formatPattern;

	public StatisticsComponent(IUpdateManager updateManager) {
		this.updateManager = updateManager;
	}

	public StatisticsComposite createStatistics(Composite parent, String name, Object pId) {
		statisticsComposite = new StatisticsComposite(parent, SWT.NONE);
		id = pId;
		statisticsComposite.initUI(parent, name);
		actionHandler = new StatisticsActionHandler(statisticsComposite.getStatisticXYGraph());
		toolbarComposite = statisticsComposite.getToolbarComposite();
		statisticXYGraph = statisticsComposite.getStatisticXYGraph();
		// Registering once the handler is built means the state changes it reports drive
		// startUpdate and stopUpdate through propertyChange.
		actionHandler.addPropertyChangeListener(this);
		return statisticsComposite;
	}

	/**
	 * @return the actionHandler
	 */
	public IStatisticsActionHandler getActionHandler() {
		return actionHandler;
	}

	/**
	 * @return the statisticXYGraph
	 */
	public StatisticsXYGraph getStatisticXYGraph() {
		return statisticXYGraph;
	}

	/**
	 * @return the statisticsComposite
	 */
	public StatisticsComposite getStatisticsComposite() {
		return statisticsComposite;
	}

	/**
	 * @return ID
	 */
	public Object getId() {
		return id;
	}

	@Override
	public void addMeasurement(Object pId, String name, String unit, Double minValue, Double maxValue) {
		createStatistics(name, minValue, maxValue);
		StatisticsActionState actionState = actionHandler.getActionState();
		// Only a running statistics view is registered right away; otherwise registration waits
		// for a START state change.
		if (updateManager != null && actionState == StatisticsActionState.START)
			updateManager.addMeasurement(pId, this);
	}

	/**
	 * Sets the title and the x-axis boundaries; falls back to auto range when
	 * no valid min/max pair is given.
	 * 
	 * @param name
	 * @param minValue
	 * @param maxValue
	 */
	private void createStatistics(String name, Double minValue, Double maxValue) {
		getStatisticXYGraph().setTitle(name);
		IStatisticsDataHandler dataHandler = getStatisticXYGraph().getDataHandler();
		// The negated comparison also sends NaN bounds to auto range. For example, min 0 and max
		// 100 set the x range to [0, 100], while min 5 and max 5 fall back to auto range with
		// boundaries taken from the graph's current x range.
		if (minValue == null || maxValue == null || !(minValue < maxValue)) {
			actionHandler.setAutoState(true);
			dataHandler.setUpperBoundary(getStatisticXYGraph().getxAxisRange().getUpper());
			dataHandler.setLowerBoundary(getStatisticXYGraph().getxAxisRange().getLower());
		} else {
			statisticsComposite.getStatisticXYGraph().setxAxisRange(new Range(minValue, maxValue));
			dataHandler.setUpperBoundary(maxValue);
			dataHandler.setLowerBoundary(minValue);
		}
		getStatisticXYGraph().reloadStatistics();
	}

	@Override
	public void removeMeasurement(Object pId) {
		if (updateManager != null)
			updateManager.removeMeasurement(pId, this);
		deleteStatistics();
	}

	private void deleteStatistics() {
		if (actionHandler != null)
			actionHandler.clearStatistics();
		if (statisticXYGraph != null)
			statisticXYGraph.reloadStatistics();
	}

	@Override
	public void updateMeasurement(Object id, Number xData, Number value) {
		// A missing x value is replaced by the current time in milliseconds; the value itself is
		// unboxed directly and must be non-null.
		if (xData == null)
			xData = System.currentTimeMillis();
		getStatisticXYGraph().getDataHandler().addSample(new Sample(xData.doubleValue(), value.doubleValue()));
	}

	@Override
	public ToolBar createIntegratedToolbar() {
		ToolBar toolBar = null;
		Object layoutData = toolbarComposite.getLayoutData();
		if (layoutData instanceof GridData) {
			GridData gridData = (GridData) layoutData;
			// The toolbar area starts excluded from the grid layout, so clearing exclude makes it
			// take space; each call creates another toolbar in it.
			gridData.exclude = false;
			toolBar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.WRAP);
		} else {
			throw new UnsupportedOperationException("Not able to create ToolBar");
		}
		return toolBar;
	}

	@Override
	public Menu createIntegratedPopupMenu() {
		if (statisticXYGraph == null)
			throw new UnsupportedOperationException("Graph Not yet created!!!!");
		Menu menu = new Menu(statisticXYGraph.getCanvas());
		statisticXYGraph.getCanvas().setMenu(menu);
		return menu;
	}

	@Override
	public void startUpdate() {
		if (updateManager != null)
			updateManager.addMeasurement(id, this);
	}

	@Override
	public void pauseUpdate() {
	}

	@Override
	public void stopUpdate() {
		if (updateManager != null)
			updateManager.removeMeasurement(id, this);
	}

	@Override
	public void clear() {
	}

	@Override
	public String getFormatPattern(Object id) {
		// One pattern is kept for all ids; the id argument is ignored.
		return formatPattern;
	}

	@Override
	public void setFormatPattern(Object id, String formatPattern) {
		this.formatPattern = formatPattern;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only state events from a StatisticsActionHandler with a StatisticsActionState value are
		// acted on. PAUSE unregisters just like STOP, and other states such as IMPORTCSV change
		// nothing.
		if (evt.getPropertyName().equals(StatisticsActionHandler.STATISTICS_STATE)) {
			if ((evt.getSource() instanceof StatisticsActionHandler) && (evt.getNewValue() instanceof StatisticsActionState)) {
				StatisticsActionState statisticsState = (StatisticsActionState) evt.getNewValue();
				switch (statisticsState) {
				case START:
					startUpdate();
					break;
				case STOP:
					stopUpdate();
					break;
				case PAUSE:
					stopUpdate();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void stopUpdate(boolean waitForRunningThread) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalsazo.measurement.presentation.AbsMeasurementUpdateConsumer#getMeasurementIDs()
	 */
	@Override
	public Object[] getMeasurementIDs() {
		// Returns null, not an empty array, when no update manager was given.
		if (updateManager == null)
			return null;
		return updateManager.getMeasurementIDs();
	}

}
