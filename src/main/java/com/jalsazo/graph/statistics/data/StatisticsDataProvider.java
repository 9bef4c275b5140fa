package com.jalsazo.graph.statistics.data;

import com.jalsazo.graph.statistics.StatisticsXYGraph;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;

/**
 * The Statistics Data provider provide the StatisticsPropertySource object
 * 
 */

public class StatisticsDataProvider implements IAdaptable, IPropertySourceProvider {

	/**
	 * A single property source is created for the graph and returned for every object that is
	 * queried.
	 */
	StatisticsPropertySource statisticsPropertySource;

	public StatisticsDataProvider(StatisticsXYGraph statisticsXYGraph) {
		statisticsPropertySource = new StatisticsPropertySource(statisticsXYGraph);
	}

	@Override
	public IPropertySource getPropertySource(Object object) {
		return statisticsPropertySource;
	}

	@Override
	public Object getAdapter(Class adapter) {
		// Only this provider's own types are served; any other type gets null.
		return adapter.isInstance(this) ? this : null;
	}
}
