/*
 * Starts the statistics of an injected part and enables the command only when starting makes
 * sense. The component is found through the part's object, which must implement IStatisticsPart.
 */
package com.jalsazo.graph.statistics.handlers;

import com.jalsazo.graph.statistics.action.StatisticsActionState;
import com.jalsazo.graph.statistics.ui.IStatisticsPart;
import com.jalsazo.graph.statistics.ui.StatisticsComponent;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class StatisticsStartHandler {
	@Execute
	public void execute(MPart part) {
		StatisticsComponent statisticsComponent = null;
		if (part.getObject() instanceof IStatisticsPart) {
			IStatisticsPart statisticsPart = (IStatisticsPart) part.getObject();
			statisticsComponent = statisticsPart.getStatisticsComponent();
		}
		// Without a component there is nothing to start, so execution fails with an exception.
		if (statisticsComponent == null) {
			throw new UnsupportedOperationException("Statistics Not registered !!!");
		}
		statisticsComponent.getActionHandler().startStatistics();
	}

	@CanExecute
	public boolean canExecute(MPart part) {
		StatisticsComponent statisticsComponent = null;
		if (part.getObject() instanceof IStatisticsPart) {
			IStatisticsPart statisticsPart = (IStatisticsPart) part.getObject();
			statisticsComponent = statisticsPart.getStatisticsComponent();
		}
		// Start stays enabled in any state other than START and IMPORTCSV, including PAUSE and
		// STOP, so a paused run is resumed with this command.
		if (statisticsComponent != null) {
			StatisticsActionState actionState = statisticsComponent.getActionHandler().getActionState();
			if (actionState == StatisticsActionState.START || actionState == StatisticsActionState.IMPORTCSV) {
				return false;
			}
		}
		return true;
	}
}
