/*
 * Callback contract for code that is notified with the statistics graph that changed.
 */
package com.jalsazo.graph.statistics.listener;

import com.jalsazo.graph.statistics.StatisticsXYGraph;

public interface IStatisticsUpdateListener {

	public void statisticUpdated(StatisticsXYGraph statisticsComp);
}
