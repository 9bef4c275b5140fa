/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Shares one colour per RGB, created on the display the first time it is asked for.
 */
public class XYGraphMediaFactory {

	private static final XYGraphMediaFactory INSTANCE = new XYGraphMediaFactory();
	private final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	public static XYGraphMediaFactory getInstance() {
		return INSTANCE;
	}

	public synchronized Color getColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getDefault(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}
}
