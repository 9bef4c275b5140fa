package com.jalsazo.measurement.presentation;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A view of measurements that an update manager feeds: the host adds and removes measurements,
 * hands on their values, builds the view's toolbar and popup menu and starts, pauses and stops
 * its updates.
 */
public interface AbsMeasurementUpdateConsumer {

	/**
	 * Shows the measurement; a null min or max lets the view find its range from the values.
	 */
	public void addMeasurement(Object id, String name, String unit, Double minValue, Double maxValue);

	/**
	 * For the statistics component this also unregisters it from the update manager and drops its
	 * samples.
	 */
	public void removeMeasurement(Object id);

	/**
	 * One new value of the measurement; a null x stands for the time of arrival.
	 */
	public void updateMeasurement(Object id, Number xData, Number value);

	/**
	 * The host fills the returned toolbar, for example through StatisticsToolbarFactory.
	 */
	public ToolBar createIntegratedToolbar();

	/**
	 * The host fills the returned menu, for example through StatisticsMenuFactory.
	 */
	public Menu createIntegratedPopupMenu();

	public void startUpdate();

	public void pauseUpdate();

	public void stopUpdate();

	public void stopUpdate(boolean waitForRunningThread);

	public void clear();

	public String getFormatPattern(Object id);

	public void setFormatPattern(Object id, String formatPattern);

	public Object[] getMeasurementIDs();
}
