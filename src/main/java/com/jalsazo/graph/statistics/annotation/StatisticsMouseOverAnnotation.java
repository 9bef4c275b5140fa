package com.jalsazo.graph.statistics.annotation;

import com.jalsazo.graph.statistics.bean.FlagBean;
import com.jalsazo.graph.statistics.extn.AxisExtn;
import com.jalsazo.graph.statistics.extn.TraceExtn;

import org.csstudio.swt.xygraph.Preferences;
import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

@SuppressWarnings("nls")
public class StatisticsMouseOverAnnotation extends Figure {

	private Axis xAxis, yAxis;
	private Point currentPosition;
	private TraceExtn trace;
	private ISample currentSnappedSample;
	private Color annotationColor = null;
	private Label infoLabel;

	/**
	 * (dx, dy) is the label's offset from the sample; (x0, y0) is where the line along that offset
	 * meets the label's edge.
	 */
	private double dx = 40.0, dy = -40.0, x0, y0;
	private boolean knowX0Y0 = false;

	/**
	 * Constructor.
	 * 
	 */
	public StatisticsMouseOverAnnotation() {
		infoLabel = new Label();
		infoLabel.setBorder(new LineBorder(ColorConstants.black, 1));
		infoLabel.setOpaque(true);
		infoLabel.setBackgroundColor(ColorConstants.white);

		annotationColor = ColorConstants.black;

		add(infoLabel);
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);

		if (Preferences.useAdvancedGraphics()) {
			graphics.setAntialias(SWT.ON);
		}

		Color tempColor;

		if (annotationColor == null) {
			// A null colour falls back to the y-axis foreground, so yAxis must be set before
			// painting.
			tempColor = yAxis.getForegroundColor();
		} else {
			tempColor = annotationColor;
		}

		infoLabel.setForegroundColor(tempColor);
		graphics.setForegroundColor(tempColor);

		Dimension size = infoLabel.getPreferredSize();
		updateX0Y0Fromdxdy(size);
		// The label is centred horizontally on currentPosition, and its bottom edge sits on it.
		Rectangle infoBounds = new Rectangle(currentPosition.x - size.width / 2,
				currentPosition.y - size.height, size.width, size.height);
		infoLabel.setBounds(infoBounds);

	}

	/**
	 * Update the x0,y0 when the size of information label is known or changed
	 */
	public void updateX0Y0Fromdxdy(Dimension size) {
		// The intersection is computed only once per text change; updateInfoLableText resets the
		// flag when the text is updated with updateX0Y0 true.
		if (knowX0Y0) {
			return;
		}
		knowX0Y0 = true;
		int h = size.height;
		int w = size.width;

		if (dy != 0) {
			// First the top or bottom label edge is tried. With dx 40, dy -40 and h 20, y0 is -50
			// and x0 is 50, which lies outside the 0..dx range, so the other edge is tried next.
			y0 = dy - h / 2;
			x0 = dx / dy * y0;
			if ((new Range(0, x0).inRange(dx)) && (new Range(0, y0).inRange(dy))
					&& (new Range(x0 - (w / 2), x0 + (w / 2)).inRange(dx))) {
				return;
			} else {
				y0 = dy + h / 2;
				x0 = dx / dy * y0;
				if ((new Range(0, x0).inRange(dx))
						&& (new Range(0, y0).inRange(dy))
						&& (new Range(x0 - (w / 2), x0 + (w / 2)).inRange(dx))) {
					return;
				}
			}
		}
		// Next the left and right edges are tried; if none fits, the last candidate values are
		// kept.
		if (dx != 0) {
			x0 = dx + w / 2;
			y0 = dy / dx * x0;
			if ((new Range(0, x0).inRange(dx)) && (new Range(0, y0).inRange(dy))
					&& (new Range(y0 - (h / 2), y0 + (h / 2)).inRange(dy))) {
				return;
			} else {
				x0 = dx - w / 2;
				y0 = dy / dx * x0;
				if ((new Range(0, x0).inRange(dx))
						&& (new Range(0, y0).inRange(dy))
						&& (new Range(y0 - (h / 2), y0 + (h / 2)).inRange(dy))) {
					return;
				}
			}
		}
	}

	/**
	 * Update the annotation to a default position. It also update the text of
	 * this annotation to correspond to the flag information.
	 */
	private void updateToDefaultPosition() {

		currentPosition = new Point(xAxis.getValuePosition(
				currentSnappedSample.getXValue(), false),
				yAxis.getValuePosition(currentSnappedSample.getYValue(), false));

		updateInfoLableText(true);

	}

	private void updateInfoLableText(boolean updateX0Y0) {

		// Locks the trace's flag bean so the reload and reading of both texts see one consistent
		// flag.
		synchronized (trace.getFlagBean()) {
			FlagBean flagBean = trace.reloadFlag(
					currentSnappedSample.getXValue(), (AxisExtn) xAxis);
			String flagXAxisText = flagBean.getFlagXAxisText();
			String flagYAxisText = flagBean.getFlagYAxisText();

			// The y text is right-aligned to the length of the x text, so both lines end at the
			// same column.
			String matching = "%" + flagXAxisText.length() + "s";
			String text = String.format(matching, flagYAxisText);
			text = text + "\n" + flagXAxisText;

			infoLabel.setText(text);
			knowX0Y0 = !updateX0Y0;
		}

	}

	/**
	 * Set x axis. Each annotation can map to only one x,y axis pair.
	 * 
	 * @param xAxis
	 *            x axis.
	 */
	public void setXAxis(Axis xAxis) {
		if (this.xAxis == xAxis) {
			return;
		} else {
			this.xAxis = xAxis;
			// Requires currentSnappedSample to be set already, otherwise positioning fails.
			updateToDefaultPosition();
			repaint();

		}
	}

	/**
	 * Set y axis. Each annotation can map to only one x,y axis pair.
	 * 
	 * @param yAxis
	 *            y axis.
	 */
	public void setYAxis(Axis yAxis) {
		if (this.yAxis == yAxis) {
			return;
		} else {
			this.yAxis = yAxis;
			updateToDefaultPosition();
			repaint();

		}
	}

	/**
	 * Set trace. Each annotation can map to only one Trace.
	 * 
	 * @param trace
	 *            trace.
	 */
	public void setTrace(TraceExtn trace) {
		if (this.trace == trace) {
			return;
		} else {

			// The axes are taken from the trace directly, so the position is not recalculated
			// here.
			xAxis = trace.getXAxis();
			yAxis = trace.getYAxis();

			this.trace = trace;
			repaint();

		}
	}

	/**
	 * 
	 * @see org.eclipse.swt.graphics.Color
	 * @param annotationColor
	 *            The color to use in drawing the annotation. If this value is
	 *            null then the color of the y-axis will be used. The default
	 *            value is black.
	 */
	public void setAnnotationColor(Color annotationColor) {
		this.annotationColor = annotationColor;

		infoLabel.setForegroundColor(annotationColor);

	}

	/**
	 * @param annotationFont
	 *            The font to use in drawing the annotation's value.
	 */
	public void setAnnotationFont(Font annotationFont) {
		infoLabel.setFont(annotationFont);
	}

	/**
	 * @param currentSnappedSample
	 *            the sample in trace which is shown in the flag.
	 */
	public void setCurrentSnappedSample(ISample currentSnappedSample,
			Point currentPosition) {
		this.currentSnappedSample = currentSnappedSample;
		updateToDefaultPosition();
		// The position computed from the sample is replaced by the caller's position; the call
		// above is still needed to refresh the label text.
		this.currentPosition = currentPosition;
		repaint();

	}
}
