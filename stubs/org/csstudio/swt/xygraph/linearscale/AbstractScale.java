/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.linearscale;

import org.eclipse.draw2d.Figure;

/**
 * Base of the scales: names the side of the scale on which its tick labels stand.
 */
public abstract class AbstractScale extends Figure {

	/** Primary: below a horizontal scale, left of a vertical one; Secondary: the other side. */
	public enum LabelSide {
		Primary, Secondary
	}
}
