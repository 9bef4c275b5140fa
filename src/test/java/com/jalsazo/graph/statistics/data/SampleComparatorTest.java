/*
 * Checks that SampleComparator orders samples by x alone, whatever their y values.
 */
package com.jalsazo.graph.statistics.data;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.csstudio.swt.xygraph.dataprovider.Sample;
import org.junit.jupiter.api.Test;

class SampleComparatorTest {

	@Test
	void ordersByXEvenForDifferencesBelowOneOrBeyondTheIntRange() {
		SampleComparator comparator = new SampleComparator();
		assertTrue(comparator.compare(new Sample(1.5, 9), new Sample(3.5, 1)) < 0);
		assertTrue(comparator.compare(new Sample(3.5, 1), new Sample(1.5, 9)) > 0);
		// These x values differ by less than one and the next pair by more than the int range, so
		// a difference cast to int would return 0 or the wrong sign.
		assertTrue(comparator.compare(new Sample(1.2, 0), new Sample(1.9, 5)) < 0);
		assertTrue(comparator.compare(new Sample(1e10, 0), new Sample(0, 0)) > 0);
	}
}
