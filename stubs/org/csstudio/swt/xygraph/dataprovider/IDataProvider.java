/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.dataprovider;

/**
 * The samples of a trace, in order; it tells its listeners when they change.
 */
public interface IDataProvider {

	int getSize();

	ISample getSample(int index);

	void addDataProviderListener(IDataProviderListener listener);
}
