package com.jalsazo.graph.statistics.extn;

import com.jalsazo.graph.statistics.Messages;

import org.csstudio.swt.xygraph.linearscale.LinearScale;
import org.csstudio.swt.xygraph.linearscale.LinearScaleTickLabels;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tick labels of the statistics x axis. The ticks are anchored at the lower boundary, not at the
 * multiples of the step: tick i is lower + step * i up to the upper boundary, computed as
 * {@link com.jalsazo.graph.statistics.data.StatisticsDataHandler#computeXAxisScale()} computes
 * the class edges, so that each bar lies between two ticks.
 */
public class LinearScaleTickLabelsExtn extends LinearScaleTickLabels
{
	static final Logger logger = LoggerFactory.getLogger(LinearScaleTickLabelsExtn.class);

	/**
	 * Part of a step by which the last tick may miss the upper boundary through rounding and still
	 * be drawn.
	 */
	private static final double STEP_TOLERANCE = 1e-6;

	public LinearScaleTickLabelsExtn(LinearScale linearScale) {
		super(linearScale);
	}

	/**
	 * A range that cannot be ticked is reported and leaves no ticks.
	 */
	@Override
	public void update(int length) {
		// Cleared first, so every early return below leaves no ticks from the previous range.
		clear();
		Range range = scale.getRange();
		double lower = range.getLower();
		double upper = range.getUpper();
		double step = scale.getMajorGridStep();
		// The negated test also refuses NaN bounds and an empty range.
		if (!(lower < upper)) {
			logger.error(Messages.LinearScaleTickLabelsExtn_Error_MinMaxRange);
			return;
		}
		if (scale.isLogScaleEnabled() && lower <= 0) {
			logger.error(Messages.LinearScaleTickLabelsExtn_Error_LogRange);
			return;
		}
		// A zero or NaN step would make the quotient below infinite or undefined, and the loop
		// would never end properly; such a step leaves no ticks and logs nothing.
		if (!(step > 0)) {
			return;
		}
		// Example: 0 to 10 with step 1 gives count 10, ticks 0, 1, …, 10. The tolerance turns a
		// quotient like 9.9999999 into 10 so the tick at the upper boundary is not lost.
		int count = (int) Math.floor((upper - lower) / step + STEP_TOLERANCE);
		for (int i = 0; i <= count; i++) {
			// Computed from the index rather than by adding the step repeatedly, so rounding
			// errors do not pile up along the axis.
			addTick(lower + step * i, length);
		}
	}
}
