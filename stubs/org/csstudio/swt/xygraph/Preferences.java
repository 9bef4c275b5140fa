/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph;

/**
 * Drawing preferences of the charting library.
 */
public class Preferences {

	/**
	 * SWT draws with anti-aliasing (advanced graphics) on every platform that the plug-in's build
	 * names, so the stand-in always uses it.
	 */
	public static boolean useAdvancedGraphics() {
		return true;
	}
}
