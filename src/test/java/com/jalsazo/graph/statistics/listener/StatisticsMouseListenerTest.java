/*
 * Sends a synthetic MouseMove to the graph canvas and checks the mouse-over annotation in the plot
 * area. Over a bar it shows that bar's percentage and class range, and over an empty class it
 * hides.
 */
package com.jalsazo.graph.statistics.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.graph.statistics.StatisticsFixture;
import com.jalsazo.graph.statistics.StatisticsXYGraph;
import com.jalsazo.graph.statistics.annotation.StatisticsMouseOverAnnotation;

import org.csstudio.swt.xygraph.figures.Axis;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

class StatisticsMouseListenerTest {

	static void moveMouse(StatisticsXYGraph graph, int x, int y) {
		// Converts no coordinates: x and y are canvas pixels, and listeners are notified directly
		// without moving a real pointer.
		Event event = new Event();
		event.x = x;
		event.y = y;
		graph.getCanvas().notifyListeners(SWT.MouseMove, event);
	}

	@Test
	void hoveringABarShowsItsPercentageAndClass() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			fixture.show(0.5, 1.5, 1.7, 9.5);
			StatisticsXYGraph graph = fixture.graph();
			Axis xAxis = graph.getxAxis();
			// The pixel for 25% is half the height of the 50% bar in class [1,2], so the pointer
			// lands inside that bar.
			int barMiddle = graph.getyAxis().getValuePosition(25, false);
			moveMouse(graph, xAxis.getValuePosition(1.5, false), barMiddle);
			StatisticsMouseOverAnnotation annotation = (StatisticsMouseOverAnnotation) graph.getXyGraph().getPlotArea()
					.getChildren().stream().filter(StatisticsMouseOverAnnotation.class::isInstance).findFirst().get();
			assertTrue(annotation.isVisible());
			// The label gives the bar's 50% and its class edges 1 and 2.
			assertEquals("  50.0%\n [1 2] ", ((Label) annotation.getChildren().get(0)).getText());

			// Class [5,6] got no values and has no bar, so the annotation hides.
			moveMouse(graph, xAxis.getValuePosition(5.5, false), barMiddle);
			assertFalse(annotation.isVisible());
		}
	}
}
