/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Figure;

/**
 * The area between the axes. It holds the traces, and the figures added after them paint above
 * them; behind them it draws the major grid of each y axis that shows one.
 */
public class PlotArea extends Figure {

	private final XYGraph xyGraph;

	PlotArea(XYGraph xyGraph) {
		this.xyGraph = xyGraph;
	}

	@Override
	protected void layout() {
		for (Object child : getChildren())
			((IFigure) child).setBounds(getClientArea());
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		graphics.pushState();
		graphics.setForegroundColor(ColorConstants.lightGray);
		for (Axis axis : xyGraph.getYAxisList()) {
			if (axis.isShowMajorGrid()) {
				for (int position : axis.getScaleTickLabels().getTickLabelPositions()) {
					int y = axis.getBounds().y + position;
					graphics.drawLine(bounds.x, y, bounds.right(), y);
				}
			}
		}
		graphics.popState();
	}
}
