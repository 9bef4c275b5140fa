/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.figures;

import org.csstudio.swt.xygraph.dataprovider.IDataProvider;
import org.csstudio.swt.xygraph.dataprovider.IDataProviderListener;
import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * The samples of a data provider drawn against an x and a y axis: for each sample a bar of the
 * line width from the y axis' lower end up to the sample, then its point.
 */
public class Trace extends Figure implements IDataProviderListener {

	/** The stand-in draws bars only. */
	public enum TraceType {
		BAR
	}

	private String name;
	private final Axis xAxis;
	private final Axis yAxis;
	private final IDataProvider dataProvider;
	private Color traceColor = XYGraphMediaFactory.getInstance().getColor(new RGB(21, 21, 196));
	private TraceType traceType = TraceType.BAR;
	private int lineWidth = 1;
	private int pointSize = 4;

	public Trace(String name, Axis xAxis, Axis yAxis, IDataProvider dataProvider) {
		this.name = name;
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.dataProvider = dataProvider;
		dataProvider.addDataProviderListener(this);
	}

	public void setName(String name) {
		this.name = name;
	}

	public Axis getXAxis() {
		return xAxis;
	}

	public Axis getYAxis() {
		return yAxis;
	}

	public IDataProvider getDataProvider() {
		return dataProvider;
	}

	public Color getTraceColor() {
		return traceColor;
	}

	public void setTraceColor(Color traceColor) {
		this.traceColor = traceColor;
		repaint();
	}

	public void setTraceType(TraceType traceType) {
		this.traceType = traceType;
		repaint();
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		repaint();
	}

	public int getPointSize() {
		return pointSize;
	}

	public void setPointSize(int pointSize) {
		this.pointSize = pointSize;
		repaint();
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		int base = yAxis.getValuePosition(yAxis.getRange().getLower(), false);
		synchronized (dataProvider) {
			for (int i = 0; i < dataProvider.getSize(); i++) {
				ISample sample = dataProvider.getSample(i);
				Point point = new Point(xAxis.getValuePosition(sample.getXValue(), false),
						yAxis.getValuePosition(sample.getYValue(), false));
				graphics.setBackgroundColor(traceColor);
				graphics.fillRectangle(point.x - lineWidth / 2, point.y, lineWidth, base - point.y);
				drawPoint(graphics, point);
			}
		}
	}

	/**
	 * Draws the point of one sample at its pixel position; the stand-in's own trace marks none,
	 * subclasses draw theirs.
	 */
	public void drawPoint(Graphics graphics, Point pos) {
	}

	@Override
	public void dataChanged(IDataProvider provider) {
		repaint();
	}
}
