package com.jalsazo.measurement.presentation.bar;

import org.csstudio.swt.xygraph.figures.Trace;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Legend mark of one trace on its axis: a small box in the trace colour, filling the bounds that
 * the axis gives it.
 */
public class AxisLegend extends Figure {

	private Trace trace;

	public AxisLegend(Trace trace) {
		this.trace = trace;
	}

	public Trace getTrace() {
		return trace;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		// Copied before shrinking so the figure's own bounds stay unchanged; this leaves a 2-pixel
		// margin on each side.
		Rectangle box = getBounds().getCopy().shrink(2, 2);
		graphics.setBackgroundColor(trace.getTraceColor());
		graphics.fillRectangle(box);
		graphics.setForegroundColor(ColorConstants.black);
		// One less in width and height because drawRectangle also covers the right and bottom
		// pixel, which would put the outline outside the filled box.
		graphics.drawRectangle(box.x, box.y, box.width - 1, box.height - 1);
	}
}
