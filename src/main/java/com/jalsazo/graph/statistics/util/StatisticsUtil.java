/*
 * Static helpers for the statistics graph UI: picking a number-format pattern from a value's order
 * of magnitude, loading an image bundled with this code, opening a file dialog, and rounding
 * doubles to five decimal places through DECIMAL_OFFSET.
 */
package com.jalsazo.graph.statistics.util;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains utility functions used in graph module
 *
 */
public class StatisticsUtil {

	private static Logger logger = LoggerFactory
			.getLogger(StatisticsUtil.class);

	// Decimal entries will be processed to 5 decimal places
	public static int DECIMAL_OFFSET = 100000;

	/**
	 * Return pattern string e.g. ##### or 0.## for formatting any value
	 */
	public static String getNumberFormatPattern(double value) {
		if (value == 0)
			return "";
		String numberFormatPattern = "";
		// valueCount is the base-10 exponent of the magnitude, so 250 gives 2 and 0.05 gives -2;
		// the sign of value is ignored.
		int valueCount = (int) Math.floor(Math.log10(Math.abs(value)));
		if (valueCount > 0) {
			// Get #'s
			switch (valueCount) {
			case 0:
				numberFormatPattern = "#.#######";
				break;
			case 1:
				numberFormatPattern = "##.############";
				break;
			case 2:
				numberFormatPattern = "###.#";
				break;
			case 3:
				numberFormatPattern = "####.#";
				break;
			default:
				// Above 3 the pattern has one # per exponent unit, so 12345 (exponent 4) gives
				// "####".
				for (int i = 0; i < valueCount; i++)
					numberFormatPattern += "#";
				break;
			}
		} else {
			// Get 0.'s
			switch (valueCount) {
			case 0:
				numberFormatPattern = "0.#";
				break;
			case -1:
				numberFormatPattern = "0.##";
				break;
			case -2:
				numberFormatPattern = "0.###";
				break;
			case -3:
				numberFormatPattern = "0.####";
				break;
			default:
				numberFormatPattern = "0.";
				// Each step below zero adds one #, so 0.00001 (exponent -5) yields "0.#####".
				for (int i = 0; i > valueCount; i--)
					numberFormatPattern += "#";
				break;
			}
		}
		return numberFormatPattern;
	}

	public static Image getImageFromPath(String imagePath) {
		Bundle bundle = FrameworkUtil.getBundle(StatisticsUtil.class);
		URL url = FileLocator.find(bundle, new Path(imagePath), null);
		ImageDescriptor image = ImageDescriptor.createFromURL(url);
		// The returned Image holds native resources, so the caller must dispose it.
		return image.createImage();
	}

	public static String openFileDialog(Composite composite, int dialogType,
			String dialogText, String[] filterExtn, String defaultPath) {

		FileDialog dialog = new FileDialog(composite.getShell(), dialogType);
		dialog.setText(dialogText);
		dialog.setFilterPath(defaultPath);
		dialog.setFilterExtensions(filterExtn);
		// Returns the chosen file path, or null if the user cancels.
		return dialog.open();
	}

	/**
	 * Process values to a fixed no. of digit after decimal point
	 */
	public static double getProcessedDecimal(Double value) {
		// Scales by 100000, rounds to the nearest long, then scales back: 1.234567 becomes 123457,
		// then 1.23457.
		return (double) Math.round(value * DECIMAL_OFFSET) / DECIMAL_OFFSET;
	}

}
