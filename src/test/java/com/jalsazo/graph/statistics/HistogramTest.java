/*
 * Drives one statistics component per test through StatisticsFixture and checks what the graph and
 * data handler hold afterwards: the bars in the trace's data provider, the boundaries, the sample
 * and graph buffers, the outlier cut-off, the standard deviation and the y axis scaling. Values go
 * in through component.updateMeasurement, as the update manager would send them. reloadStatistics
 * rebuilds the bars from the buffered samples, and the assertions read the result. Each fixture
 * sits in try-with-resources, so its shell is disposed even when an assertion fails.
 */
package com.jalsazo.graph.statistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.graph.statistics.data.IStatisticsDataHandler;
import com.jalsazo.graph.statistics.extn.AxisExtn;

import java.util.ArrayList;
import java.util.List;

import org.csstudio.swt.xygraph.dataprovider.CircularBufferDataProvider;
import org.csstudio.swt.xygraph.figures.Axis;
import org.junit.jupiter.api.Test;

class HistogramTest {

	/** The bars as "x=y" pairs, in the data provider's order. */
	static List<String> bars(StatisticsXYGraph graph) {
		// Reads every sample of the trace's circular buffer in index order, so the expected lists
		// below follow the provider's order and not ascending x.
		List<String> bars = new ArrayList<>();
		CircularBufferDataProvider provider = graph.getTraceDataProvider();
		for (int i = 0; i < provider.getSize(); i++)
			bars.add(provider.getSample(i).getXValue() + "=" + provider.getSample(i).getYValue());
		return bars;
	}

	@Test
	void barsHoldThePercentageOfEachNonEmptyClassAtItsMidpoint() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			fixture.show(0.5, 1.5, 1.7, 9.5);
			// Bounds 0..10 with the default 10 classes give classes one unit wide, and each bar
			// sits at its class midpoint. 1.5 and 1.7 both fall in [1,2], which is 2 of 4 values,
			// so 50%. 0.5 falls in [0,1] and 9.5 in [9,10], 25% each.
			assertEquals(List.of("1.5=50.0", "0.5=25.0", "9.5=25.0"), bars(fixture.graph()));
			// the axis ticks are the class edges, so each bar lies between two ticks
			assertEquals(fixture.data().getxAxisScale(), ((AxisExtn) fixture.graph().getxAxis()).getTickLabelValues());
		}
	}

	@Test
	void autoRangeBoundariesFollowTheValues() {
		try (StatisticsFixture fixture = new StatisticsFixture(null, null)) {
			// With null min and max the component starts in auto state.
			assertTrue(fixture.component.getActionHandler().isAutoState());
			fixture.component.getActionHandler().startStatistics();
			fixture.feed(5, 8, 2);
			// Auto range sets the boundaries to the extremes of the fed values: 2 and 8 out of 5,
			// 8 and 2.
			assertEquals(2, fixture.data().getLowerBoundary());
			assertEquals(8, fixture.data().getUpperBoundary());
		}
	}

	@Test
	void startPauseStopAndClearDriveRegistrationAndSampling() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			IStatisticsDataHandler data = fixture.data();
			assertTrue(fixture.registered.isEmpty());
			// Not started yet, so the value is dropped.
			fixture.feed(1);
			assertEquals(0, data.getSampleBuffer().size());

			fixture.component.getActionHandler().startStatistics();
			assertTrue(fixture.registered.containsKey(StatisticsFixture.ID));
			fixture.feed(1);
			fixture.component.getActionHandler().pauseStatistics();
			assertTrue(fixture.registered.isEmpty());
			// feed calls the component directly, not through the update manager, so this dropped
			// value shows that the paused component ignores input itself, not only that it was
			// unregistered.
			fixture.feed(2);
			assertEquals(1, data.getSampleBuffer().size());

			fixture.component.getActionHandler().startStatistics();
			fixture.feed(3);
			assertEquals(2, data.getSampleBuffer().size());
			fixture.component.getActionHandler().stopStatistics();
			// Stop unregisters like pause, and the two samples already taken stay in the buffer
			// until clearStatistics.
			assertTrue(fixture.registered.isEmpty());
			fixture.feed(4);
			assertEquals(2, data.getSampleBuffer().size());
			fixture.component.getActionHandler().clearStatistics();
			assertEquals(0, data.getSampleBuffer().size());

			fixture.component.getActionHandler().startStatistics();
			fixture.feed(5);
			// Removing the measurement unregisters it and also empties the sample buffer, which
			// held the value 5.
			fixture.component.removeMeasurement(StatisticsFixture.ID);
			assertFalse(fixture.registered.containsKey(StatisticsFixture.ID));
			assertEquals(0, data.getSampleBuffer().size());
		}
	}

	@Test
	void outlierCutOffDropsHalfTheCutShareAtEachEndButKeepsTies() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 200d)) {
			fixture.data().setOutletCutOff(90d);
			double[] values = new double[100];
			for (int i = 0; i < 100; i++)
				values[i] = i + 1;
			// 100 values from 1 to 100 at a 90% cut-off drop 10, five at each end. That leaves
			// 6..95, which is 90 values.
			fixture.show(values);
			assertEquals(90, fixture.data().getGraphBuffer().size());
			assertEquals(6, fixture.data().getMin());
			assertEquals(95, fixture.data().getMax());

			// 20 values at 80%: two may leave each end, but a value equal to the cut stays
			fixture.component.getActionHandler().clearStatistics();
			fixture.data().setOutletCutOff(80d);
			// Sorted, these are 0, seventeen 1s, 7 and 8. 80% of 20 keeps 16, but only the 0
			// leaves the low end, because the next value ties with the 1s that stay. The 7 and 8
			// leave the high end, so 17 remain and the buffer starts with 1, 1.
			fixture.feed(0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 7, 8);
			fixture.graph().reloadStatistics();
			assertEquals(List.of(1d, 1d), fixture.data().getGraphBuffer().subList(0, 2));
			assertEquals(17, fixture.data().getGraphBuffer().size());
		}
	}

	@Test
	void aValueOnAClassEdgeCountsInTheLowerClass() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			fixture.show(2.0);
			// 2.0 lies on the edge between [1,2] and [2,3] and is counted in [1,2], whose midpoint
			// is 1.5.
			assertEquals(List.of("1.5=100.0"), bars(fixture.graph()));
		}
	}

	@Test
	void valuesOutsideTheBoundariesAreLostSamples() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			fixture.show(5.4, 15, -5, 5.2);
			// 15 and -5 fall outside 0..10 and make no bar, yet they still count in the total. So
			// the two values in [5,6] are 2 of 4, which is 50%, and the lost share is also 50%.
			assertEquals(List.of("5.5=50.0"), bars(fixture.graph()));
			assertEquals(50, fixture.data().getLostSamplePercentage());
		}
	}

	@Test
	void standardDeviationCountsZeroAndNegativeValues() {
		try (StatisticsFixture fixture = new StatisticsFixture(-10d, 10d)) {
			fixture.show(-1, 1);
			// -1 and 1 have mean 0. Dividing the squared deviations by n gives sqrt((1 + 1) / 2) =
			// 1.
			assertEquals(1, fixture.data().getStandardDeviation());
		}
	}

	@Test
	void yAxisStepAndRangeFollowTheHighestBar() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			Axis yAxis = fixture.graph().getyAxis();
			// Each row holds the highest bar's percentage, the expected upper end of the y range,
			// and the expected major step. The lower end stays 0 throughout.
			double[][] cases = { { 0.5, 1, 0.1 }, { 5.3, 6, 0.6 }, { 20, 24, 2.4 }, { 40, 48, 5 }, { 80, 96, 11 } };
			for (double[] c : cases) {
				fixture.graph().updateYAxisRangeSteps(c[0]);
				assertEquals(0, yAxis.getRange().getLower());
				assertEquals(c[1], yAxis.getRange().getUpper());
				assertEquals(c[2], yAxis.getMajorGridStep(), 1e-9);
			}
		}
	}
}
