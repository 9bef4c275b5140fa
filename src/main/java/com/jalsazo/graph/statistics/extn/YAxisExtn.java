package com.jalsazo.graph.statistics.extn;

import com.jalsazo.measurement.presentation.bar.AxisLegend;

import java.util.ArrayList;
import java.util.List;

import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.figures.Trace;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This helps us get the axis title to be drawn along with a legend for each trace
 */
public class YAxisExtn extends Axis
{
	List<AxisLegend> axisLegends = new ArrayList<AxisLegend>();
	public static final int AXIS_GAP = 2;
	// This provides the index of the y axis for statistics
	private int index;

	public YAxisExtn(String title, boolean yAxis, int index) {
		super(title, yAxis);
		this.index = index;
	}

	@Override
	public void addTrace(Trace trace) {
		/*
		 * Addition of trace info to YAxis view
		 */
		boolean exist = false;
		// Loops until the trace is no longer registered, so repeated adds leave one copy and no
		// second legend is created for a trace already present.
		while (super.removeTrace(trace)) {
			// If the traces are present at this point they existed before the parent
			// method is called, so we set this to true
			exist = true;
		}
		super.addTrace(trace);
		if (!exist && this.isYAxis()) {
			AxisLegend axisLegend = new AxisLegend(trace);
			this.axisLegends.add(axisLegend);
			this.add(axisLegend);
		}
	}

	@Override
	public boolean removeTrace(Trace trace) {
		/*
		 * Removal of trace info from YAxis view
		 */
		boolean removeTraceState = false;
		// Removes every registered copy; the result is true if at least one was present.
		while (super.removeTrace(trace)) {
			//If the traces are present at this point then the removeTrace will return true
			removeTraceState = true;
		}
		AxisLegend legendFound = null;
		for (AxisLegend axisLegend : axisLegends) {
			if (axisLegend.getTrace() == trace) {
				legendFound = axisLegend;
				break;
			}
		}
		if (legendFound != null) {
			axisLegends.remove(legendFound);
			remove(legendFound);
		}
		// Revalidates so the remaining legends are laid out again without the removed one.
		this.validate();
		return removeTraceState;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	protected void layout() {
		super.layout();
		if (axisLegends.size() > 0) {
			if (!isHorizontal()) {
				Dimension titleSize = FigureUtilities.getTextExtents(getTitle(), getTitleFont());
				int w = titleSize.height;
				int axisHeight = bounds.height;
				int iconWidth = w;
				int iconHeight = w;
				int widthIndex = w;
				// Limit Size if axis length is smaller
				if (iconHeight * axisLegends.size() > axisHeight) {
					widthIndex = (axisHeight - w)/axisLegends.size();
					iconWidth = widthIndex;
					iconHeight = widthIndex;
				}
				for (AxisLegend axisLegend : axisLegends) {
					// Legends stack upward from the bottom of the axis, one icon plus AXIS_GAP
					// apart.
					axisHeight -= iconHeight + AXIS_GAP;
					int axisMid = bounds.height / 2;
					int titleMid = titleSize.height / 2;
					int diff = Math.abs(axisMid - axisHeight);
					// A legend that would overlap the centred title is moved to just above it.
					if (diff <= titleMid)
						axisHeight = axisMid - (titleMid + iconHeight + AXIS_GAP);
					if (isOnPrimarySide()) {
						axisLegend.setBounds(new Rectangle(0, axisHeight, iconWidth, iconHeight));
					} else {
						// On the secondary side legends sit against the right edge, inset by
						// AXIS_GAP.
						int xLocation = bounds.width - (iconWidth + AXIS_GAP);
						axisLegend.setBounds(new Rectangle(xLocation, axisHeight, iconWidth, iconHeight));
					}
				}
			} else {
				// Horizontal Axis is not implemented yet!
			}
		}
	}
}
