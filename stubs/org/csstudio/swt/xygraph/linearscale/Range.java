/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.linearscale;

/**
 * A closed range of values; its ends may come in either order.
 */
public class Range {

	private final double lower;
	private final double upper;

	public Range(double lower, double upper) {
		this.lower = lower;
		this.upper = upper;
	}

	public double getLower() {
		return lower;
	}

	public double getUpper() {
		return upper;
	}

	/**
	 * True when the value lies between the two ends, whichever of them is the smaller.
	 */
	public boolean inRange(double value) {
		return value >= Math.min(lower, upper) && value <= Math.max(lower, upper);
	}

	@Override
	public String toString() {
		return "Range(" + lower + ", " + upper + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
