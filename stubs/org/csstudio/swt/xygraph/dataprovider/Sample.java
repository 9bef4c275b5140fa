/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.dataprovider;

public class Sample implements ISample {

	private final double xValue;
	private final double yValue;

	public Sample(double xValue, double yValue) {
		this.xValue = xValue;
		this.yValue = yValue;
	}

	@Override
	public double getXValue() {
		return xValue;
	}

	@Override
	public double getYValue() {
		return yValue;
	}

	@Override
	public String toString() {
		return "(" + xValue + ", " + yValue + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
