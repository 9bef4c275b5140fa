package com.jalsazo.graph.statistics.ui;

/**
 * UI Part which needs to implement this interface to get statistics Component instance
 *
 */
public interface IStatisticsPart {

	/**
	 * @return {@linkplain StatisticsComponent}
	 */
	public StatisticsComponent getStatisticsComponent();
}
