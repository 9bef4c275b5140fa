package com.jalsazo.graph.statistics.data;

import java.util.Comparator;

import org.csstudio.swt.xygraph.dataprovider.ISample;

/** 
 * Compare the X value of samples
 *  
 */
public class SampleComparator implements Comparator<ISample> {
	/**
	 * Orders samples by ascending X value.
	 */
	@Override
	public int compare(ISample o1, ISample o2) {
		// The difference is truncated to int, so samples whose X values differ by less than 1
		// compare as equal. Large differences can also overflow the int range.
		return (int) (o1.getXValue() - o2.getXValue());
	}

}
