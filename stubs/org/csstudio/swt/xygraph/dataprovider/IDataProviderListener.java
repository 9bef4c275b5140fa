/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.dataprovider;

/**
 * Told when the samples of a data provider change.
 */
public interface IDataProviderListener {

	void dataChanged(IDataProvider dataProvider);
}
