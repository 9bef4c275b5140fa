/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.linearscale;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * The tick labels of a scale: one at each multiple of the scale's major grid step inside its
 * range, each kept with its value, its pixel position and its text.
 */
public class LinearScaleTickLabels extends Figure {

	protected final LinearScale scale;
	protected ArrayList<Double> tickLabelValues = new ArrayList<Double>();
	protected ArrayList<Integer> tickLabelPositions = new ArrayList<Integer>();
	protected ArrayList<String> tickLabels = new ArrayList<String>();
	protected int tickLabelMaxLength;
	protected int tickLabelMaxHeight;

	public LinearScaleTickLabels(LinearScale scale) {
		this.scale = scale;
	}

	/**
	 * @param length
	 *            the scale's length between its two margins, in pixels
	 */
	public void update(int length) {
		clear();
		Range range = scale.getRange();
		double step = scale.getMajorGridStep();
		double lower = Math.min(range.getLower(), range.getUpper());
		double upper = Math.max(range.getLower(), range.getUpper());
		if (!(step > 0) || Double.isInfinite(upper - lower))
			return;
		for (long i = (long) Math.ceil(lower / step - 1e-9); i * step <= upper + step * 1e-9; i++)
			addTick(i * step, length);
	}

	protected void clear() {
		tickLabelValues.clear();
		tickLabelPositions.clear();
		tickLabels.clear();
		tickLabelMaxLength = 0;
		tickLabelMaxHeight = 0;
	}

	protected void addTick(double value, int length) {
		String text = scale.format(value);
		Dimension size = FigureUtilities.getTextExtents(text, scale.font());
		tickLabelValues.add(value);
		tickLabelPositions.add(position(value, length));
		tickLabels.add(text);
		tickLabelMaxLength = Math.max(tickLabelMaxLength, size.width);
		tickLabelMaxHeight = Math.max(tickLabelMaxHeight, size.height);
	}

	/**
	 * The position that the scale's getValuePosition gives relative to its start, for a scale of
	 * the given length between its margins.
	 */
	protected int position(double value, int length) {
		Range range = scale.getRange();
		double fraction;
		if (scale.isLogScaleEnabled())
			fraction = (Math.log10(value) - Math.log10(range.getLower()))
					/ (Math.log10(range.getUpper()) - Math.log10(range.getLower()));
		else
			fraction = (value - range.getLower()) / (range.getUpper() - range.getLower());
		int margin = scale.getMargin();
		int position = margin + (int) (fraction * length);
		return scale.isHorizontal() ? position : length + 2 * margin - position;
	}

	public List<Integer> getTickLabelPositions() {
		return tickLabelPositions;
	}

	public ArrayList<Double> getTickLabelValues() {
		return tickLabelValues;
	}

	public int getTickLabelMaxLength() {
		return tickLabelMaxLength;
	}

	public int getTickLabelMaxHeight() {
		return tickLabelMaxHeight;
	}

	/**
	 * Horizontal labels are centred on their ticks, vertical ones end at the marks.
	 */
	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		for (int i = 0; i < tickLabels.size(); i++) {
			String text = tickLabels.get(i);
			Dimension size = FigureUtilities.getTextExtents(text, scale.font());
			int position = tickLabelPositions.get(i);
			if (scale.isHorizontal())
				graphics.drawText(text, bounds.x + position - size.width / 2, bounds.y);
			else
				graphics.drawText(text, bounds.right() - size.width, bounds.y + position - size.height / 2);
		}
	}
}
