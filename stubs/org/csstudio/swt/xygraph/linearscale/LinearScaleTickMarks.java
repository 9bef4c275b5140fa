/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.linearscale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;

/**
 * The scale's line, with a mark at each position of the scale's current tick labels, on the
 * side that faces the plot.
 */
public class LinearScaleTickMarks extends Figure {

	private static final int MARK_LENGTH = 6;
	private final LinearScale scale;

	public LinearScaleTickMarks(LinearScale scale) {
		this.scale = scale;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (scale.isHorizontal()) {
			graphics.drawLine(bounds.x, bounds.y, bounds.right(), bounds.y);
			// Only major marks are drawn here; the library's class also draws minor ticks between
			// them.
			for (int position : scale.getScaleTickLabels().getTickLabelPositions())
				graphics.drawLine(bounds.x + position, bounds.y, bounds.x + position, bounds.y + MARK_LENGTH);
		} else {
			int x = bounds.right() - 1;
			graphics.drawLine(x, bounds.y, x, bounds.bottom());
			for (int position : scale.getScaleTickLabels().getTickLabelPositions())
				graphics.drawLine(x - MARK_LENGTH, bounds.y + position, x, bounds.y + position);
		}
	}
}
