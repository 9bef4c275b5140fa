/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.linearscale;

import java.text.DecimalFormat;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * A scale from min to max, laid along its length with a margin at both ends. Its ticks are
 * recomputed by updateTick whenever the range, the major grid step, the format or the size has
 * changed since the last time.
 */
public class LinearScale extends AbstractScale {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	protected double min = 0;
	protected double max = 100;
	/** No caller turns it on: the stand-in's scales are linear. */
	protected boolean logScaleEnabled = false;
	protected boolean dirty = true;
	protected Orientation orientation = Orientation.HORIZONTAL;
	private double majorGridStep;
	private String formatPattern = "#0.##"; //$NON-NLS-1$
	private int length;
	private final LinearScaleTickLabels tickLabels;
	private final LinearScaleTickMarks tickMarks;

	public LinearScale() {
		tickLabels = new LinearScaleTickLabels(this);
		tickMarks = new LinearScaleTickMarks(this);
		add(tickLabels);
		add(tickMarks);
	}

	public Range getRange() {
		return new Range(min, max);
	}

	public void setRange(Range range) {
		setRange(range.getLower(), range.getUpper());
	}

	public void setRange(double lower, double upper) {
		min = lower;
		max = upper;
		changed();
	}

	public boolean isLogScaleEnabled() {
		return logScaleEnabled;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Room left at each end so that the end labels fit: half the wider end label along a
	 * horizontal scale, half a line height along a vertical one.
	 */
	public int getMargin() {
		if (isHorizontal()) {
			int width = Math.max(FigureUtilities.getTextExtents(format(min), font()).width,
					FigureUtilities.getTextExtents(format(max), font()).width);
			return width / 2 + 2;
		}
		return FigureUtilities.getTextExtents("0", font()).height / 2 + 2; //$NON-NLS-1$
	}

	public boolean isHorizontal() {
		return orientation == Orientation.HORIZONTAL;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public LabelSide getTickLablesSide() {
		return LabelSide.Primary;
	}

	public LinearScaleTickLabels getScaleTickLabels() {
		return tickLabels;
	}

	public LinearScaleTickMarks getScaleTickMarks() {
		return tickMarks;
	}

	public void updateTick() {
		if (dirty) {
			length = isHorizontal() ? getClientArea().width : getClientArea().height;
			int margin = getMargin();
			if (length > 2 * margin)
				getScaleTickLabels().update(length - 2 * margin);
			dirty = false;
		}
	}

	/**
	 * Pixel position of a value: from the scale's start when relative, else in the figure's
	 * coordinates. A vertical scale grows upward.
	 */
	public int getValuePosition(double value, boolean relative) {
		updateTick();
		int margin = getMargin();
		int position = margin + (int) ((value - min) / (max - min) * (length - 2 * margin));
		if (!isHorizontal())
			position = length - position;
		if (relative)
			return position;
		return position + (isHorizontal() ? bounds.x : bounds.y);
	}

	public double getPositionValue(int position, boolean relative) {
		updateTick();
		if (!relative)
			position -= isHorizontal() ? bounds.x : bounds.y;
		if (!isHorizontal())
			position = length - position;
		int margin = getMargin();
		return (position - margin) * (max - min) / (length - 2 * margin) + min;
	}

	public String format(Object obj) {
		return new DecimalFormat(formatPattern).format(obj);
	}

	public String getFormatPattern() {
		return formatPattern;
	}

	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
		changed();
	}

	public double getMajorGridStep() {
		return majorGridStep;
	}

	public void setMajorGridStep(double majorGridStep) {
		this.majorGridStep = majorGridStep;
		changed();
	}

	@Override
	public void setBounds(Rectangle rect) {
		if (!rect.getSize().equals(bounds.getSize()))
			dirty = true;
		super.setBounds(rect);
	}

	/**
	 * The font that labels are measured and drawn with.
	 */
	protected Font font() {
		Font font = getFont();
		return font != null ? font : Display.getDefault().getSystemFont();
	}

	/**
	 * The ticks follow the change at the next updateTick; the graph around the scale is laid out
	 * and painted again.
	 */
	private void changed() {
		dirty = true;
		revalidate();
		if (getParent() != null)
			getParent().repaint();
		else
			repaint();
	}
}
