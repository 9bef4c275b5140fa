/*
 * Orders samples by X value ascending, using Double.compare so that negative zero and NaN sort
 * consistently.
 */
package com.jalsazo.graph.statistics.data;

import java.util.Comparator;

import org.csstudio.swt.xygraph.dataprovider.ISample;

/** 
 * Compare the X value of samples
 *  
 */
public class SampleComparator implements Comparator<ISample> {
	@Override
	public int compare(ISample o1, ISample o2) {
		return Double.compare(o1.getXValue(), o2.getXValue());
	}

}
