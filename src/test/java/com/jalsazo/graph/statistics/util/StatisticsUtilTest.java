/*
 * Checks two StatisticsUtil helpers: the DecimalFormat pattern it picks for a value's magnitude,
 * and its rounding of a double to five decimal places.
 */
package com.jalsazo.graph.statistics.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StatisticsUtilTest {

	@Test
	void formatPatternFollowsTheMagnitude() {
		assertEquals("", StatisticsUtil.getNumberFormatPattern(0));
		assertEquals("0.#", StatisticsUtil.getNumberFormatPattern(5));
		assertEquals("##.############", StatisticsUtil.getNumberFormatPattern(15));
		assertEquals("###.#", StatisticsUtil.getNumberFormatPattern(250));
		// A negative value gets the same pattern as its absolute value.
		assertEquals("###.#", StatisticsUtil.getNumberFormatPattern(-250));
		assertEquals("####.#", StatisticsUtil.getNumberFormatPattern(2500));
		assertEquals("#####", StatisticsUtil.getNumberFormatPattern(123456));
		assertEquals("0.##", StatisticsUtil.getNumberFormatPattern(0.5));
		assertEquals("0.###", StatisticsUtil.getNumberFormatPattern(0.05));
		assertEquals("0.####", StatisticsUtil.getNumberFormatPattern(0.005));
		assertEquals("0.#####", StatisticsUtil.getNumberFormatPattern(0.00005));
	}

	@Test
	void processedDecimalRoundsToFivePlaces() {
		assertEquals(1.23457, StatisticsUtil.getProcessedDecimal(1.2345678));
		assertEquals(-1.23457, StatisticsUtil.getProcessedDecimal(-1.2345678));
		// In double arithmetic 0.1 + 0.2 is 0.30000000000000004, so the rounding must bring it
		// back to exactly 0.3.
		assertEquals(0.3, StatisticsUtil.getProcessedDecimal(0.1 + 0.2));
	}
}
