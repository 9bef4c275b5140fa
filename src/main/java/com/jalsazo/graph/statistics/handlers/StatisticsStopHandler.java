/*
 * Stops the statistics of an injected part and enables the command unless stopping is pointless.
 * The component is reached through a part object that implements IStatisticsPart.
 */
package com.jalsazo.graph.statistics.handlers;

import com.jalsazo.graph.statistics.action.StatisticsActionState;
import com.jalsazo.graph.statistics.ui.IStatisticsPart;
import com.jalsazo.graph.statistics.ui.StatisticsComponent;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class StatisticsStopHandler {
	@Execute
	public void execute(MPart part) {
		StatisticsComponent statisticsComponent = null;
		if (part.getObject() instanceof IStatisticsPart) {
			IStatisticsPart statisticsPart = (IStatisticsPart) part.getObject();
			statisticsComponent = statisticsPart.getStatisticsComponent();
		}
		// With no component found, execution throws, while canExecute would still have returned
		// true.
		if (statisticsComponent == null) {
			throw new UnsupportedOperationException("Statistics Not registered !!!");
		}
		statisticsComponent.getActionHandler().stopStatistics();
	}

	@CanExecute
	public boolean canExecute(MPart part) {
		StatisticsComponent statisticsComponent = null;
		if (part.getObject() instanceof IStatisticsPart) {
			IStatisticsPart statisticsPart = (IStatisticsPart) part.getObject();
			statisticsComponent = statisticsPart.getStatisticsComponent();
		}
		if (statisticsComponent != null) {
			StatisticsActionState actionState = statisticsComponent.getActionHandler().getActionState();
			// Unlike pause, stop remains enabled from PAUSE, so a paused run can be ended; it is
			// off once stopped or while importing CSV.
			if (actionState == StatisticsActionState.STOP || actionState == StatisticsActionState.IMPORTCSV) {
				return false;
			}
		}
		return true;
	}
}
