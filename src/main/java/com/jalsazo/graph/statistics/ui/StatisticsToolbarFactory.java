/*
 * Builds the Start, Pause, Stop and Settings tool items for a statistics component's toolbar and
 * keeps their enabled state in step with the action handler's statistics state. Each item forwards
 * its click to the component's action handler, or opens a StatisticsSettingDialog for Settings.
 * The constructor registers the factory as a property change listener on the action handler.
 * propertyChange then enables or disables the items it finds in toolItemMap. A static shared
 * instance is kept per component through getStatisticsToolBarFactory.
 */
package com.jalsazo.graph.statistics.ui;

import com.jalsazo.graph.statistics.Messages;
import com.jalsazo.graph.statistics.action.IStatisticsActionHandler;
import com.jalsazo.graph.statistics.action.StatisticsActionHandler;
import com.jalsazo.graph.statistics.action.StatisticsActionState;
import com.jalsazo.graph.statistics.util.StatisticsUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsToolbarFactory implements PropertyChangeListener
{
	final Logger					logger				= LoggerFactory.getLogger(StatisticsToolbarFactory.class);

	/**
	 * Tool items keyed by their tooltip message, which is how propertyChange finds Start, Stop and
	 * Pause again.
	 */
	protected Map<String, ToolItem>	toolItemMap			= new HashMap<String, ToolItem>();
	protected StatisticsComponent	statisticsComponent;

	/**
	 * Shared instance returned by getStatisticsToolBarFactory; it belongs to whichever component
	 * asked last.
	 */
	private static StatisticsToolbarFactory graphToolbarFactory;
	
	public StatisticsToolbarFactory(StatisticsComponent statisticsComponent)
	{
		this.statisticsComponent = statisticsComponent;
		// The component's graph must exist first, otherwise construction fails before any listener
		// is registered.
		if(statisticsComponent.getStatisticXYGraph()==null){
			throw new IllegalStateException("Statistics Component not yet Created!!!!");
		}
		IStatisticsActionHandler  actionHandler = statisticsComponent.getActionHandler();
		actionHandler.addPropertyChangeListener(this);
	}
	
	/**
	 * Returns the shared instance, made again when a different component asks.
	 */
	public static StatisticsToolbarFactory getStatisticsToolBarFactory(StatisticsComponent statisticsComponent){
		// Compares components by identity, so asking with a different component replaces the
		// shared instance with a fresh one and empty item map.
		if(graphToolbarFactory == null || graphToolbarFactory.statisticsComponent != statisticsComponent){
			graphToolbarFactory = new StatisticsToolbarFactory(statisticsComponent);
		}
		return graphToolbarFactory;
	}

	public void createDefaultToolbar(ToolBar toolbar)
	{
		// Items are added left to right in this order.
		createStart(toolbar);
		createPause(toolbar);
		createStop(toolbar);
		createSetting(toolbar);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Reacts only to state events from a StatisticsActionHandler carrying a
		// StatisticsActionState. START enables Stop and Pause only; STOP enables Start only; PAUSE
		// enables Start and Stop; IMPORTCSV disables all three. Each item is null-checked because
		// the event may come before that item has been created.
		if ( evt.getPropertyName().equals(StatisticsActionHandler.STATISTICS_STATE)
				&& evt.getSource() instanceof StatisticsActionHandler
				&& evt.getNewValue() instanceof StatisticsActionState ) {
			StatisticsActionState statisticsState = (StatisticsActionState) evt.getNewValue();
			ToolItem start = toolItemMap.get(Messages.StatisticsToolbarFactory_Tooltip_Start);
			ToolItem  stop = toolItemMap.get(Messages.StatisticsToolbarFactory_Tooltip_Stop);
			ToolItem  pause= toolItemMap.get(Messages.StatisticsToolbarFactory_Tooltip_Pause);
			switch(statisticsState) {
			case START:
				if(start != null) start.setEnabled(false);
				if(stop != null) stop.setEnabled(true);
				if(pause != null) pause.setEnabled(true);
				
				break;
			case STOP:
				if(stop != null) stop.setEnabled(false);
				if(start != null) start.setEnabled(true);
				if(pause != null) pause.setEnabled(false);
				break;
			case PAUSE:
				if(pause != null) pause.setEnabled(false);
				if(start != null) start.setEnabled(true);
				if(stop != null) stop.setEnabled(true);
				break;
			case IMPORTCSV:
				if(start != null) start.setEnabled(false);
				if(stop != null) stop.setEnabled(false);
				if(pause != null) pause.setEnabled(false);
				break;
			default:
				break;
			}
		}
	}

	public ToolItem createStart(ToolBar toolbar)
	{
		ToolItem start = new ToolItem(toolbar,  SWT.PUSH );
		start.setToolTipText(Messages.StatisticsToolbarFactory_Tooltip_Start);
		start.setImage(StatisticsUtil.getImageFromPath("icons/toolbar/Start.png"));
		// The item disposes its image when it is disposed itself, tying the image's lifetime to
		// the item; the other items do the same.
		start.addDisposeListener(e -> start.getImage().dispose());
		start.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) {
				// The action handler is looked up at click time from the component, not cached at
				// creation.
				statisticsComponent.getActionHandler().startStatistics();
			}
		});
		toolItemMap.put(Messages.StatisticsToolbarFactory_Tooltip_Start, start);
		return start;
	}
	
	public ToolItem createPause(ToolBar toolbar) {
		ToolItem pause = new ToolItem(toolbar, SWT.PUSH );
		pause.setToolTipText(Messages.StatisticsToolbarFactory_Tooltip_Pause);
		pause.setImage(StatisticsUtil .getImageFromPath("icons/toolbar/Pause.png"));
		pause.addDisposeListener(e -> pause.getImage().dispose());
		
		pause.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				statisticsComponent.getActionHandler().pauseStatistics();
			}
		});
		toolItemMap.put(Messages.StatisticsToolbarFactory_Tooltip_Pause, pause);
		return pause;
	}

	public ToolItem createStop(ToolBar toolbar) {
		ToolItem stop = new ToolItem(toolbar, SWT.PUSH );
		
		stop.setToolTipText(Messages.StatisticsToolbarFactory_Tooltip_Stop);
		stop.setImage(StatisticsUtil.getImageFromPath("icons/toolbar/Stop.png"));
		stop.addDisposeListener(e -> stop.getImage().dispose());
		stop.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				statisticsComponent.getActionHandler().stopStatistics();
				}
			});
		toolItemMap.put(Messages.StatisticsToolbarFactory_Tooltip_Stop, stop);
		return stop;
	}
	
	public ToolItem createSetting(final ToolBar toolbar) {
		ToolItem setting = new ToolItem(toolbar,SWT.PUSH );
		setting.setToolTipText(Messages.StatisticsToolbarFactory_SettingText);
		setting.setImage(StatisticsUtil.getImageFromPath("icons/toolbar/Settings.png"));
		setting.addDisposeListener(e -> setting.getImage().dispose());
		setting.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Each click opens a new dialog on the toolbar's shell for the component's graph.
				Dialog dialog = new StatisticsSettingDialog(toolbar.getShell(),statisticsComponent.getStatisticXYGraph());
				dialog.open();
			}
		});
		// Stored under the literal key "Setting", not a tooltip message, so propertyChange never
		// changes this item's state.
		toolItemMap.put("Setting", setting);
		return setting;
	}

}
