/*
 * Shows a hover annotation for the graph sample under the mouse pointer in the plot area. On each
 * mouse move, under a lock on the graph, the listener copies and sorts the graph's samples. It
 * keeps the first sample whose pixel x lies within half the trace's line width of the pointer and
 * whose pixel y is above it, then positions and shows the annotation there. With no hit, the
 * annotation is hidden. The annotation is created lazily on the first hit and added as the plot
 * area's last child.
 */
package com.jalsazo.graph.statistics.listener;

import com.jalsazo.graph.statistics.StatisticsXYGraph;
import com.jalsazo.graph.statistics.annotation.StatisticsMouseOverAnnotation;
import com.jalsazo.graph.statistics.data.SampleComparator;
import com.jalsazo.graph.statistics.extn.TraceExtn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.csstudio.swt.xygraph.dataprovider.CircularBufferDataProvider;
import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.figures.PlotArea;
import org.csstudio.swt.xygraph.figures.Trace;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsMouseListener extends MouseMotionListener.Stub {

	static Logger logger = LoggerFactory.getLogger(StatisticsMouseListener.class);

	private StatisticsXYGraph statisticsXYGraph;
	private Point start;
	/**
	 * Filled afresh on every move; it only ever holds the graph's single trace, so it has at most
	 * one entry.
	 */
	private Map<Trace, ISample> tracePointMap;
	private StatisticsMouseOverAnnotation mouseOverAnnotation;
	private final PlotArea plotArea;
	/**
	 * Reused buffer for the sorted sample copy, cleared on every lookup so no new list is built
	 * per mouse move.
	 */
	private ArrayList<ISample> tempSampleList;
	private SampleComparator comparator;

	/**
	 * StatisticsMouseListener constructor
	 * 
	 * @param statisticsXYGraph
	 *            : the StatisticsXYGraph
	 */
	public StatisticsMouseListener(StatisticsXYGraph statisticsXYGraph) {
		if (statisticsXYGraph == null)
			throw new IllegalArgumentException();
		comparator = new SampleComparator();
		tracePointMap = new HashMap<Trace, ISample>();
		this.statisticsXYGraph = statisticsXYGraph;
		plotArea = this.statisticsXYGraph.getXyGraph().getPlotArea();
		tempSampleList = new ArrayList<ISample>();

	}

	public void mouseMoved(MouseEvent me) {
		// Synchronizing on the graph object serializes this handler with any other code that locks
		// the same graph.
		synchronized (statisticsXYGraph) {
			start = me.getLocation();
			locateTraces(start);
			if (tracePointMap.size() > 0) {
				if (mouseOverAnnotation == null)
					initFields();
				for (Map.Entry<Trace, ISample> entry : tracePointMap.entrySet()) {
					mouseOverAnnotation.setTrace((TraceExtn) entry.getKey());
					mouseOverAnnotation.setCurrentSnappedSample(entry.getValue(), start);
					mouseOverAnnotation.setBounds(plotArea.getClientArea());
					mouseOverAnnotation.setVisible(true);
					mouseOverAnnotation.repaint();
				}
			} else if (mouseOverAnnotation != null) {
				mouseOverAnnotation.setVisible(false);
			}
		}
	}

	protected void initFields() {
		mouseOverAnnotation = new StatisticsMouseOverAnnotation();
		mouseOverAnnotation.setTrace(statisticsXYGraph.getTrace());
		mouseOverAnnotation.setXAxis(statisticsXYGraph.getxAxis());
		// Adding at the current child count puts the annotation last, so it paints over the
		// figures already present.
		plotArea.add(mouseOverAnnotation, plotArea.getChildren().size());
	}

	/**
	 * This method will move the mouseOverAnnotationFigure to the last child
	 * index so that it always gets drawn above all other figures and stays
	 * visible.
	 */
	public void reOrderFigure() {
		if (mouseOverAnnotation == null)
			return;
		plotArea.getChildren().remove(mouseOverAnnotation);
		plotArea.add(mouseOverAnnotation, plotArea.getChildren().size());
	}

	/**
	 * A method to find the trace samples which is having nearest Xvalue to the
	 * actual mouse motion value along X-axis and cache it for later use.
	 * 
	 */
	private void locateTraces(Point location) {
		tracePointMap.clear();
		tempSampleList.clear();
		CircularBufferDataProvider dataProvider = statisticsXYGraph.getTraceDataProvider();
		if (dataProvider.getSize() > 0) {
			// Samples are copied while holding the provider's lock, so the sort and the search
			// below run on a stable snapshot outside it.
			synchronized (dataProvider) {
				tempSampleList.ensureCapacity(dataProvider.getSize());
				Iterator<ISample> samples = dataProvider.iterator();
				while (samples.hasNext()) {
					ISample sample = samples.next();
					tempSampleList.add(sample);
				}
			}
			// The sort order decides which sample wins when several are close, because the search
			// stops at the first hit.
			Collections.sort(tempSampleList, comparator);
			for (ISample sample : tempSampleList) {
				if (findClosestPoint(location, sample))
					break;
			}
		}
	}

	/**
	 * Find the closest sample point which is laying on trace data line
	 * 
	 * @param location
	 *            is Mouse location
	 * @param sample
	 *            the sample to check
	 * @return true if sample found else false
	 */
	private boolean findClosestPoint(Point location, ISample sample) {
		boolean findPoint = false;
		if (sample == null)
			return findPoint;
		int xDataPosition = statisticsXYGraph.getTrace().getXAxis().getValuePosition(sample.getXValue(), false);
		int yDataposition = statisticsXYGraph.getTrace().getYAxis().getValuePosition(sample.getYValue(), false);
		int xDiff = Math.abs(xDataPosition - location.x);
		logger.debug("xDataPosition-{}- location.x-{}", xDataPosition, location.x);
		logger.debug("Diff-{}-trace.getLineWidth()-{}", xDiff, statisticsXYGraph.getTrace().getLineWidth());
		// Integer division halves the line width: a width of 10 accepts an xDiff of 0 to 4, while
		// a width of 1 yields 0 and accepts nothing. Because screen y grows downward, a location.y
		// greater than the sample's position means the pointer is below the sample's point.
		if (xDiff < (statisticsXYGraph.getTrace().getLineWidth() / 2) && location.y > yDataposition) {
			tracePointMap.put(statisticsXYGraph.getTrace(), sample);
			findPoint = true;
		}
		return findPoint;
	}

	/**
	 * @return the mouseOverAnnotation
	 */
	public StatisticsMouseOverAnnotation getMouseOverAnnotation() {
		return mouseOverAnnotation;
	}

}
