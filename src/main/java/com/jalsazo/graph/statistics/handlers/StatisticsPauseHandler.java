/*
 * Pauses the statistics shown in an injected part and tells the command framework when pausing is
 * allowed. Both methods reach the action handler the same way: the part's object must implement
 * IStatisticsPart and return a non-null component.
 */
package com.jalsazo.graph.statistics.handlers;

import com.jalsazo.graph.statistics.action.StatisticsActionState;
import com.jalsazo.graph.statistics.ui.IStatisticsPart;
import com.jalsazo.graph.statistics.ui.StatisticsComponent;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class StatisticsPauseHandler {
	@Execute
	public void execute(MPart part) {
		StatisticsComponent statisticsComponent = null;
		if (part.getObject() instanceof IStatisticsPart) {
			IStatisticsPart statisticsPart = (IStatisticsPart) part.getObject();
			statisticsComponent = statisticsPart.getStatisticsComponent();
		}
		// A part that holds no statistics component cannot be paused, so this case is reported as
		// an exception rather than ignored.
		if (statisticsComponent == null) {
			throw new UnsupportedOperationException("Statistics Not registered !!!");
		}
		statisticsComponent.getActionHandler().pauseStatistics();
	}

	@CanExecute
	public boolean canExecute(MPart part) {
		StatisticsComponent statisticsComponent = null;
		if (part.getObject() instanceof IStatisticsPart) {
			IStatisticsPart statisticsPart = (IStatisticsPart) part.getObject();
			statisticsComponent = statisticsPart.getStatisticsComponent();
		}
		// Pausing is disabled while already paused, stopped, or importing CSV; when no component
		// is found, the command stays enabled.
		if (statisticsComponent != null) {
			StatisticsActionState actionState = statisticsComponent.getActionHandler().getActionState();
			if (actionState == StatisticsActionState.PAUSE || actionState == StatisticsActionState.STOP) {
				return false;
			} else if (actionState == StatisticsActionState.IMPORTCSV) {
				return false;
			}
		}
		return true;
	}
}
