/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.dataprovider;

/**
 * One point of a trace.
 */
public interface ISample {

	double getXValue();

	double getYValue();
}
