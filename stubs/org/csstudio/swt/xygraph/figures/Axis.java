/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.figures;

import java.util.ArrayList;
import java.util.List;

import org.csstudio.swt.xygraph.linearscale.LinearScale;
import org.csstudio.swt.xygraph.linearscale.LinearScaleTickLabels;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;

/**
 * An x or y axis of a graph: a scale with a title and the traces drawn against it. A y axis is
 * vertical and stands left of the plot area, an x axis below it.
 */
public class Axis extends LinearScale {

	private static final int MARK_LENGTH = 6;
	private static final int LABEL_GAP = 3;
	private String title;
	private final boolean yAxis;
	private boolean showMajorGrid;
	private final List<Trace> traces = new ArrayList<Trace>();

	public Axis(String title, boolean yAxis) {
		this.title = title;
		this.yAxis = yAxis;
		orientation = yAxis ? Orientation.VERTICAL : Orientation.HORIZONTAL;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		revalidate();
		repaint();
	}

	public Font getTitleFont() {
		return font();
	}

	public boolean isYAxis() {
		return yAxis;
	}

	public boolean isOnPrimarySide() {
		return getTickLablesSide() == LabelSide.Primary;
	}

	public boolean isShowMajorGrid() {
		return showMajorGrid;
	}

	public void setShowMajorGrid(boolean showMajorGrid) {
		this.showMajorGrid = showMajorGrid;
		if (getParent() != null)
			getParent().repaint();
	}

	public void addTrace(Trace trace) {
		traces.add(trace);
	}

	/**
	 * @return whether the axis held the trace
	 */
	public boolean removeTrace(Trace trace) {
		return traces.remove(trace);
	}

	/**
	 * The depth (height of an x axis, width of a y axis) that the marks, the widest or tallest
	 * label and the title need for the given length.
	 */
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension size = new Dimension(wHint, hHint);
		LinearScaleTickLabels labels = new LinearScaleTickLabels(this);
		int titleHeight = FigureUtilities.getTextExtents(title, getTitleFont()).height;
		if (isHorizontal()) {
			labels.update(wHint - 2 * getMargin());
			size.height = MARK_LENGTH + LABEL_GAP + labels.getTickLabelMaxHeight() + titleHeight;
		} else {
			labels.update(hHint - 2 * getMargin());
			size.width = titleHeight + labels.getTickLabelMaxLength() + LABEL_GAP + MARK_LENGTH;
		}
		return size;
	}

	@Override
	protected void layout() {
		updateTick();
		Rectangle area = getClientArea();
		LinearScaleTickLabels labels = getScaleTickLabels();
		if (isHorizontal()) {
			getScaleTickMarks().setBounds(new Rectangle(area.x, area.y, area.width, MARK_LENGTH));
			labels.setBounds(new Rectangle(area.x, area.y + MARK_LENGTH + LABEL_GAP, area.width,
					labels.getTickLabelMaxHeight()));
		} else {
			getScaleTickMarks().setBounds(new Rectangle(area.right() - MARK_LENGTH, area.y, MARK_LENGTH, area.height));
			labels.setBounds(new Rectangle(area.right() - MARK_LENGTH - LABEL_GAP - labels.getTickLabelMaxLength(),
					area.y, labels.getTickLabelMaxLength(), area.height));
		}
	}

	/**
	 * The title of an x axis is centred below its labels. The stand-in draws no title along a y
	 * axis, whose strip the plug-in keeps for its legends.
	 */
	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (isHorizontal()) {
			Dimension size = FigureUtilities.getTextExtents(title, getTitleFont());
			graphics.drawText(title, bounds.x + (bounds.width - size.width) / 2, bounds.bottom() - size.height);
		}
	}
}
