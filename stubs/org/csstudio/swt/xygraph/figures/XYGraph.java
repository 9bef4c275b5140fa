/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.figures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A graph: its title on top, the y axes left of the plot area and the x axes below it, each axis
 * as deep as its preferred size asks and as long as the plot area.
 */
public class XYGraph extends Figure {

	public Axis primaryXAxis;
	public Axis primaryYAxis;
	private final List<Axis> xAxisList = new ArrayList<Axis>();
	private final List<Axis> yAxisList = new ArrayList<Axis>();
	private final PlotArea plotArea;
	private String title = ""; //$NON-NLS-1$
	private boolean showTitle = true;

	public XYGraph() {
		setOpaque(true);
		setBackgroundColor(ColorConstants.white);
		plotArea = new PlotArea(this);
		add(plotArea);
		primaryXAxis = new Axis("X-Axis", false); //$NON-NLS-1$
		primaryYAxis = new Axis("Y-Axis", true); //$NON-NLS-1$
		addAxis(primaryXAxis);
		addAxis(primaryYAxis);
	}

	public void addAxis(Axis axis) {
		(axis.isYAxis() ? yAxisList : xAxisList).add(axis);
		add(axis);
	}

	public void removeAxis(Axis axis) {
		xAxisList.remove(axis);
		yAxisList.remove(axis);
		remove(axis);
	}

	public List<Axis> getYAxisList() {
		return yAxisList;
	}

	/**
	 * Adds the trace to the plot area and to both of its axes.
	 */
	public void addTrace(Trace trace) {
		trace.getXAxis().addTrace(trace);
		trace.getYAxis().addTrace(trace);
		plotArea.add(trace);
	}

	public PlotArea getPlotArea() {
		return plotArea;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		revalidate();
		repaint();
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		revalidate();
		repaint();
	}

	/**
	 * The stand-in draws no legend, so there is nothing to show or hide.
	 */
	public void setShowLegend(boolean showLegend) {
	}

	@Override
	protected void layout() {
		Rectangle area = getClientArea().getCopy();
		if (showTitle) {
			int titleHeight = FigureUtilities.getTextExtents(title, getFont()).height;
			area.y += titleHeight;
			area.height -= titleHeight;
		}
		int xAxesHeight = 0;
		for (Axis axis : xAxisList)
			xAxesHeight += axis.getPreferredSize(area.width, -1).height;
		int[] yAxisWidths = new int[yAxisList.size()];
		int yAxesWidth = 0;
		for (int i = 0; i < yAxisWidths.length; i++) {
			yAxisWidths[i] = yAxisList.get(i).getPreferredSize(-1, area.height - xAxesHeight).width;
			yAxesWidth += yAxisWidths[i];
		}
		Rectangle plot = new Rectangle(area.x + yAxesWidth, area.y, area.width - yAxesWidth, area.height - xAxesHeight);
		int left = plot.x;
		for (int i = 0; i < yAxisWidths.length; i++) {
			left -= yAxisWidths[i];
			yAxisList.get(i).setBounds(new Rectangle(left, plot.y, yAxisWidths[i], plot.height));
		}
		int top = plot.bottom();
		for (Axis axis : xAxisList) {
			int height = axis.getPreferredSize(plot.width, -1).height;
			axis.setBounds(new Rectangle(plot.x, top, plot.width, height));
			top += height;
		}
		plotArea.setBounds(plot);
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (showTitle) {
			Dimension size = FigureUtilities.getTextExtents(title, getFont());
			graphics.drawText(title, bounds.x + (bounds.width - size.width) / 2, bounds.y);
		}
	}

	/**
	 * An image of the whole graph as it is drawn now; the caller disposes it.
	 */
	public Image getImage() {
		Rectangle area = getBounds();
		Image image = new Image(Display.getDefault(), Math.max(area.width, 1), Math.max(area.height, 1));
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		graphics.translate(-area.x, -area.y);
		if (getFont() != null)
			graphics.setFont(getFont());
		paint(graphics);
		graphics.dispose();
		gc.dispose();
		return image;
	}
}
