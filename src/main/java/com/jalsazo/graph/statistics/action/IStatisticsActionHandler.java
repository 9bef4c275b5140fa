package com.jalsazo.graph.statistics.action;

import com.jalsazo.graph.statistics.StatisticsXYGraph;

import java.beans.PropertyChangeListener;

/**
 * This class provides interface for actions pertained to real time plotting
 * 
 */
public interface IStatisticsActionHandler {

	 
	/**
	 * Removes the statistics instance from memory
	 * 
	 * @param pStatisticsXYGraph The statistics instance to be deleted
	 */
	void deleteStatistics(StatisticsXYGraph pStatisticsXYGraph);

	/**
	 * Dynamic statistics
	 */
	void startStatistics();
	
	/**
	 * This method is to stop updating further samples
	 */
	void stopStatistics();
	
	/**
	 * This method is to pause updating further samples
	 */
	void pauseStatistics();
	
	/**
	 * To clear the statistics data
	 */
	void clearStatistics();
	
	/**
	 * To save a snapshot in the form of image.
	 * By default it saves in .png format
	 */
	void saveSnapshot(); 

	/**
	 * @param listener The property change listener
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * 
	 * @param listener The property change listener to be removed
	 */
	void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * To export the statics data into a file with .csv format
	 */
	void exportCSV();
	
	/**
	 * To import the statistical data from the exported files saved in .csv format
	 */
	void importCSV();
	
	/**
	 * To get the current {@link StatisticsActionState}
	 * 
	 * @return The current {@link StatisticsActionState}
	 */
	StatisticsActionState getActionState();

	/**
	 * Set the {@link StatisticsActionState}
	 * 
	 * @param statisticsActionState The {@link StatisticsActionState} to be set
	 */
	void setActionState(StatisticsActionState statisticsActionState);

	/**
	 * Gets the auto state
	 * @return <code>true</code> if the auto state set, <code>false<code/> otherwise
	 */
	boolean isAutoState();

	/**
	 * Sets the auto state
	 * @param autoState the auto state to be set
	 */
	void setAutoState(boolean autoState);
}
