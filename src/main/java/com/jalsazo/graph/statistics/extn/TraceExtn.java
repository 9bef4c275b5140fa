package com.jalsazo.graph.statistics.extn;

import com.jalsazo.graph.statistics.bean.FlagBean;
import com.jalsazo.graph.statistics.util.StatisticsUtil;

import java.util.List;

import org.csstudio.swt.xygraph.dataprovider.IDataProvider;
import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.figures.Trace;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class TraceExtn extends Trace
{
	private PointStyleExtn pointStyleExtn = PointStyleExtn.NONE;
	private FlagBean flagBean;

	public TraceExtn(String name, Axis xAxis, Axis yAxis, IDataProvider dataProvider) {
		super(name, xAxis, yAxis, dataProvider);
		flagBean = new FlagBean(this);
	}

	@Override
	public void drawPoint(Graphics graphics, Point pos) {
		if (getPointStyleExtn() == PointStyleExtn.NONE) {
			return;
		}
		graphics.pushState();
		graphics.setBackgroundColor(getTraceColor());
		graphics.setLineWidth(1);
		graphics.setLineStyle(SWT.LINE_SOLID);
		switch (getPointStyleExtn()) {
			case POINT:
				graphics.fillOval(new Rectangle(pos.x - getPointSize() / 2, pos.y - getPointSize() / 2, getPointSize(),
						getPointSize()));
				break;
			case CIRCLE:
				graphics.drawOval(new Rectangle(pos.x - getPointSize() / 2, pos.y - getPointSize() / 2, getPointSize(),
						getPointSize()));
				break;
			case TRIANGLE:
				graphics.drawPolygon(new int[] { pos.x - getPointSize() / 2, pos.y + getPointSize() / 2, pos.x,
						pos.y - getPointSize() / 2, pos.x + getPointSize() / 2, pos.y + getPointSize() / 2 });
				break;
			case FILLED_TRIANGLE:
				graphics.fillPolygon(new int[] { pos.x - getPointSize() / 2, pos.y + getPointSize() / 2, pos.x,
						pos.y - getPointSize() / 2, pos.x + getPointSize() / 2, pos.y + getPointSize() / 2 });
				break;
			case SQUARE:
				graphics.drawRectangle(new Rectangle(pos.x - getPointSize() / 2, pos.y - getPointSize() / 2,
						getPointSize(), getPointSize()));
				break;
			case FILLED_SQUARE:
				graphics.fillRectangle(new Rectangle(pos.x - getPointSize() / 2, pos.y - getPointSize() / 2,
						getPointSize(), getPointSize()));
				break;
			case DIAMOND:
				graphics.drawPolyline(new int[] { pos.x, pos.y - getPointSize() / 2, pos.x - getPointSize() / 2, pos.y,
						pos.x, pos.y + getPointSize() / 2, pos.x + getPointSize() / 2, pos.y, pos.x,
						pos.y - getPointSize() / 2 });
				break;
			case FILLED_DIAMOND:
				graphics.fillPolygon(new int[] { pos.x, pos.y - getPointSize() / 2, pos.x - getPointSize() / 2, pos.y,
						pos.x, pos.y + getPointSize() / 2, pos.x + getPointSize() / 2, pos.y });
				break;
			case XCROSS:
				graphics.drawLine(pos.x - getPointSize() / 2, pos.y - getPointSize() / 2, pos.x + getPointSize() / 2,
						pos.y + getPointSize() / 2);
				graphics.drawLine(pos.x + getPointSize() / 2, pos.y - getPointSize() / 2, pos.x - getPointSize() / 2,
						pos.y + getPointSize() / 2);
				break;
			case CROSS:
				graphics.drawLine(pos.x, pos.y - getPointSize() / 2, pos.x, pos.y + getPointSize() / 2);
				graphics.drawLine(pos.x - getPointSize() / 2, pos.y, pos.x + getPointSize() / 2, pos.y);
				break;
			case BAR:
				graphics.drawLine(pos.x, pos.y - getPointSize() / 2, pos.x, pos.y + getPointSize() / 2);
				break;
			case CUSTOM_FLAG:
				// Draws a flag at this position labelled with the x and y texts of the matching sample
				Double xValue = getXAxis().getPositionValue(pos.x, false);
				AxisExtn xAxis = (AxisExtn) getXAxis();
				synchronized (getFlagBean()) {
					FlagBean fb = reloadFlag(xValue, xAxis);
					String xAxisText = fb.getFlagXAxisText();
					String yAxisText = fb.getFlagYAxisText();
					if (xAxisText != null && yAxisText != null) {
						Dimension dimXText = FigureUtilities.getTextExtents(xAxisText, getFont());
						Dimension dimYText = FigureUtilities.getTextExtents(yAxisText, getFont());
						graphics.drawLine(pos.x, pos.y, pos.x, 3 * dimXText.height);
						graphics.drawText(yAxisText, pos.x - dimYText.width / 2, dimYText.height);
						graphics.drawText(xAxisText, pos.x - dimXText.width / 2, 2 * dimXText.height);

						Dimension respectiveText = dimXText.width > dimYText.width ? dimXText : dimYText;
						graphics.drawRectangle(new Rectangle(pos.x - respectiveText.width / 2,
								3 * respectiveText.height, respectiveText.width, -2 * respectiveText.height));
					}
					break;
				}
			default:
				break;
		}
		graphics.popState();
	}

	public PointStyleExtn getPointStyleExtn() {
		return pointStyleExtn;
	}

	public void setPointStyleExtn(PointStyleExtn pointStyleExtn) {
		this.pointStyleExtn = pointStyleExtn;
	}

	public FlagBean getFlagBean() {
		return flagBean;
	}

	public synchronized FlagBean reloadFlag(Double xValue, AxisExtn xAxis) {
		flagBean.clearFlag();
		List<Double> axisValues = xAxis.getTickLabelValues();
		for (int i = 0; i < axisValues.size() - 1; i++) {
			if (xValue >= axisValues.get(i) && xValue <= axisValues.get(i + 1)) {
				flagBean.setX0(axisValues.get(i));
				flagBean.setX1(axisValues.get(i + 1));
				break;
			}
		}
		if (flagBean.getX0() != null && flagBean.getX1() != null) {
			IDataProvider dataProvider = getDataProvider();
			for (int j = 0; j < dataProvider.getSize(); j++) {
				double xSampleValue = (flagBean.getX0() + flagBean.getX1()) / 2;
				// rounding off the midpoint before comparing it with the sample x values
				double processedDecimal = StatisticsUtil.getProcessedDecimal(xSampleValue);
				if (dataProvider.getSample(j).getXValue() == processedDecimal) {
					flagBean.setSample(dataProvider.getSample(j));
				}
			}
		}
		return flagBean;
	}

	public enum PointStyleExtn {
		NONE("None"), POINT("point(\u0007)"), CIRCLE("Circle(o)"), TRIANGLE("Triangle"),
		FILLED_TRIANGLE("Filled Triangle"), SQUARE("Square"), FILLED_SQUARE("Filled Square"),
		DIAMOND("Diamond"), FILLED_DIAMOND("Filled Diamond"), XCROSS("XCross(x)"), CROSS("Cross(+)"),
		BAR("Bar(|)"), CUSTOM_FLAG("Custom Flag");
		private String description;

		PointStyleExtn(String description) {
			this.description = description;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			return description;
		}

		public static String[] stringValues() {
			String[] sv = new String[values().length];
			int i = 0;
			for (PointStyleExtn p : values()) {
				sv[i++] = p.toString();
			}
			return sv;
		}
	}
}
