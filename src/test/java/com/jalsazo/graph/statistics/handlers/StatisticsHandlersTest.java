/*
 * Checks the start, pause and stop command handlers against an e4 part. canExecute follows the
 * component's action state, and execute moves that state. The part's object is a lambda that
 * implements IStatisticsPart and returns the fixture's component. The second test checks a part
 * with no object set.
 */
package com.jalsazo.graph.statistics.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalsazo.graph.statistics.StatisticsFixture;
import com.jalsazo.graph.statistics.action.IStatisticsActionHandler;
import com.jalsazo.graph.statistics.action.StatisticsActionState;
import com.jalsazo.graph.statistics.ui.IStatisticsPart;

import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.junit.jupiter.api.Test;

class StatisticsHandlersTest {

	final StatisticsStartHandler start = new StatisticsStartHandler();
	final StatisticsPauseHandler pause = new StatisticsPauseHandler();
	final StatisticsStopHandler stop = new StatisticsStopHandler();

	List<Boolean> canExecute(MPart part) {
		return List.of(start.canExecute(part), pause.canExecute(part), stop.canExecute(part));
	}

	@Test
	void handlersDriveThePartsStatistics() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			MPart part = MBasicFactory.INSTANCE.createPart();
			// Works as a lambda only because IStatisticsPart has a single abstract method, and
			// here that method returns the fixture's component.
			part.setObject((IStatisticsPart) () -> fixture.component);
			IStatisticsActionHandler actions = fixture.component.getActionHandler();
			// Fresh state: only start is allowed.
			assertEquals(List.of(true, false, false), canExecute(part));
			start.execute(part);
			assertEquals(StatisticsActionState.START, actions.getActionState());
			assertEquals(List.of(false, true, true), canExecute(part));
			pause.execute(part);
			assertEquals(StatisticsActionState.PAUSE, actions.getActionState());
			// After pause, start and stop are allowed again.
			assertEquals(List.of(true, false, true), canExecute(part));
			stop.execute(part);
			assertEquals(StatisticsActionState.STOP, actions.getActionState());
			// The CSV import state disables all three.
			actions.setActionState(StatisticsActionState.IMPORTCSV);
			assertEquals(List.of(false, false, false), canExecute(part));
		}
	}

	@Test
	void aPartWithoutStatisticsIsRefused() {
		MPart part = MBasicFactory.INSTANCE.createPart();
		// A part without statistics reports all three as executable, yet each execute throws.
		assertEquals(List.of(true, true, true), canExecute(part));
		assertThrows(UnsupportedOperationException.class, () -> start.execute(part));
		assertThrows(UnsupportedOperationException.class, () -> pause.execute(part));
		assertThrows(UnsupportedOperationException.class, () -> stop.execute(part));
	}
}
