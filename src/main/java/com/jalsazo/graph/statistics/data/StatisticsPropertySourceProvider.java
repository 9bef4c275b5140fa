/*
 * Hands the Properties view a single StatisticsPropertySource built once for the given graph.
 */
package com.jalsazo.graph.statistics.data;

import com.jalsazo.graph.statistics.StatisticsXYGraph;

import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;

public class StatisticsPropertySourceProvider implements IPropertySourceProvider {

	private StatisticsPropertySource statisticsPropertySource;
	
	public StatisticsPropertySourceProvider(StatisticsXYGraph statisticXYGraph)
	{
		statisticsPropertySource = new StatisticsPropertySource(statisticXYGraph);
	}
	
	@Override
	public IPropertySource getPropertySource(Object object) 
	{
		// The same source is returned for every object, whatever is passed in.
		return statisticsPropertySource;
	}
	
}
