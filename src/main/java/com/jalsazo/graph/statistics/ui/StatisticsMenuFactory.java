/*
 * Builds the statistics popup-menu items and keeps the Start, Pause and Stop items enabled
 * according to the statistics state. Each create method adds one push item with an icon and a
 * selection listener, and that listener forwards the click to the component's action handler. The
 * constructor registers the factory as a property-change listener on that handler. When the
 * handler reports a new state, propertyChange uses menuItemMap to find the three tracked items and
 * enables or disables them. The component's graph must exist before the factory is built, and
 * getStatisticsMenuItemFactory keeps one instance per component.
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsMenuFactory implements PropertyChangeListener{
	
	final Logger logger = LoggerFactory.getLogger(StatisticsMenuFactory.class);
	
	/**
	 * Holds only the Start, Pause and Stop items, keyed by their localized label text. Creating
	 * the same item twice replaces the earlier entry, so only the newest item follows state
	 * changes.
	 */
	private Map<String,MenuItem> menuItemMap = new HashMap<String, MenuItem>();
	
	StatisticsComponent statisticsComponent;
	
	/**
	 * One shared instance, made again when a different component asks.
	 */
	private static StatisticsMenuFactory statisticsMenuFactory;
	
	/**
	 * Returns the cached factory if it was built for this exact component, comparing by reference.
	 * Otherwise it builds a new factory and replaces the cache, so switching between two
	 * components rebuilds the factory each time.
	 */
	public static StatisticsMenuFactory getStatisticsMenuItemFactory(StatisticsComponent statisticsComponent) {
		
		if(statisticsMenuFactory==null || statisticsMenuFactory.statisticsComponent != statisticsComponent)
			statisticsMenuFactory = new StatisticsMenuFactory(statisticsComponent);
		
		return statisticsMenuFactory;
			
	}
	
	public StatisticsMenuFactory(StatisticsComponent statisticsComponent) {
		super();
		this.statisticsComponent = statisticsComponent;
		
		// Fails fast when the component has no graph yet, since every action and the settings
		// dialog rely on it.
		if(statisticsComponent.getStatisticXYGraph()==null)
			throw new IllegalStateException("Statistics Component not yet Created!!!!"); //$NON-NLS-1$
		
		IStatisticsActionHandler actionHandler = statisticsComponent.getActionHandler();
			// Registering here means state changes reach this factory before any menu item exists,
			// which is why propertyChange checks each item for null.
			actionHandler.addPropertyChangeListener(this);

	}
	
	/**
	 * Adds the eight items in this fixed order: start, pause, stop, snapshot, CSV export, CSV
	 * import, clear and settings.
	 */
	public void createDefaultMenuItem(Menu menu) {
			
			createStart(menu);
			
			createPause(menu);
			
			createStop(menu);
			
			createSnapshot(menu);
			
			createExportCSV(menu);
			
			createImportCSV(menu);
			
			createClear(menu);
			
			createSetting(menu);
			
			
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		// Only state-property events whose source is the concrete StatisticsActionHandler and
		// whose new value is a StatisticsActionState are handled; any other event is ignored.
		if (evt.getPropertyName().equals(StatisticsActionHandler.STATISTICS_STATE) && evt.getSource() instanceof StatisticsActionHandler
				&& evt.getNewValue() instanceof StatisticsActionState) {
			StatisticsActionState statisticsState = (StatisticsActionState) evt.getNewValue();
			
			MenuItem start = menuItemMap.get(Messages.StatisticsMenuFactory_Text_Start);
			MenuItem stop = menuItemMap.get(Messages.StatisticsMenuFactory_Text_Stop);
			MenuItem pause = menuItemMap.get(Messages.StatisticsMenuFactory_Text_Pause);

			// START enables only Stop and Pause, STOP enables only Start, PAUSE enables Start and
			// Stop, and IMPORTCSV disables all three.
			switch (statisticsState) {
			case START:
				if(start != null)
					start.setEnabled(false);
				if(stop != null)
					stop.setEnabled(true);
				if(pause != null)
					pause.setEnabled(true);
				break;
			case STOP:
				if(stop != null)
					stop.setEnabled(false);
				if(start != null)
					start.setEnabled(true);
				if(pause != null)
					pause.setEnabled(false);
				break;

			case PAUSE:
				if(pause != null)
					pause.setEnabled(false);
				if(start != null)
					start.setEnabled(true);
				if(stop !=null)
					stop.setEnabled(true);
				break;
			case IMPORTCSV:
				if(start != null)
					start.setEnabled(false);
				if(stop != null)
					stop.setEnabled(false);
				if(pause != null)
					pause.setEnabled(false);
				break;
			// Other states leave the items as they are.
			default:
				
				break;
			}
		}
	}
	
	public MenuItem createStart(final Menu menu) {
		
		MenuItem start = new MenuItem(menu, SWT.PUSH);
		start.setText(Messages.StatisticsMenuFactory_Text_Start);
		start.setImage(StatisticsUtil.getImageFromPath("icons/toolbar/Start.png")); //$NON-NLS-1$
		// The icon is tied to the menu item's lifetime, so it is disposed together with the item.
		start.addDisposeListener(e -> start.getImage().dispose());
		
		start.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				statisticsComponent.getActionHandler().startStatistics();
			}	
		});
		
		// Registering the item in the map lets propertyChange find it and enable or disable it.
		menuItemMap.put(Messages.StatisticsMenuFactory_Text_Start, start);
		return start;
	}
	
	public MenuItem createPause(final Menu menu) {
		
		MenuItem pause = new MenuItem(menu, SWT.PUSH);
		pause.setText(Messages.StatisticsMenuFactory_Text_Pause);
		pause.setImage(StatisticsUtil.getImageFromPath("icons/toolbar/Pause.png")); //$NON-NLS-1$
		pause.addDisposeListener(e -> pause.getImage().dispose());
		
		pause.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				statisticsComponent.getActionHandler().pauseStatistics();
			}	
		});
		
		menuItemMap.put(Messages.StatisticsMenuFactory_Text_Pause, pause);
		return pause;
	}
	
	public MenuItem createStop(final Menu menu) {
		
		MenuItem stop = new MenuItem(menu, SWT.PUSH);
		stop.setText(Messages.StatisticsMenuFactory_Text_Stop);
		stop.setImage(StatisticsUtil.getImageFromPath("icons/toolbar/Stop.png")); //$NON-NLS-1$
		stop.addDisposeListener(e -> stop.getImage().dispose());
		
		stop.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				statisticsComponent.getActionHandler().stopStatistics();
			}	
		});
		menuItemMap.put(Messages.StatisticsMenuFactory_Text_Stop, stop);
		return stop;
	}
	
	public MenuItem createSnapshot(final Menu menu) {
		
		MenuItem snapshot = new MenuItem(menu, SWT.PUSH);
		snapshot.setText(Messages.StatisticsMenuFactory_SnapshotText);
		snapshot.setImage(StatisticsUtil.getImageFromPath("icons/toolbar/Camera.png")); //$NON-NLS-1$
		snapshot.addDisposeListener(e -> snapshot.getImage().dispose());
		
		snapshot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				statisticsComponent.getActionHandler().saveSnapshot();
			}	
		});
		
		// Snapshot, Clear, CSV export, CSV import and Settings are not put in the map, so state
		// changes never disable them.
		return snapshot;
		
	}
	
	public MenuItem createClear(final Menu menu) {
		
		MenuItem clear = new MenuItem(menu, SWT.PUSH);
		clear.setText(Messages.StatisticsMenuFactory_ClearText);
		clear.setImage(StatisticsUtil.getImageFromPath("icons/toolbar/Clear.png")); //$NON-NLS-1$
		clear.addDisposeListener(e -> clear.getImage().dispose());
		
		clear.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				statisticsComponent.getActionHandler().clearStatistics();
			}

		
		});
		
		return clear;
		
	}
	
	public MenuItem createExportCSV(final Menu menu) {
		
		MenuItem exportCSV = new MenuItem(menu, SWT.PUSH);
		exportCSV.setText(Messages.StatisticsMenuFactory_ExportCSV_Text);
		exportCSV.setImage(StatisticsUtil.getImageFromPath("icons/toolbar/Exporttext.png")); //$NON-NLS-1$
		exportCSV.addDisposeListener(e -> exportCSV.getImage().dispose());
		
		exportCSV.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				statisticsComponent.getActionHandler().exportCSV();
			}

		
		});
		
		return exportCSV;
		
	}
	
	public MenuItem createImportCSV(final Menu menu) {
		
		MenuItem importCSV = new MenuItem(menu, SWT.PUSH);
		importCSV.setText(Messages.StatisticsMenuFactory_iMPORTCSV_Text);
		importCSV.setImage(StatisticsUtil.getImageFromPath("icons/toolbar/Importtext.png")); //$NON-NLS-1$
		importCSV.addDisposeListener(e -> importCSV.getImage().dispose());
		
		importCSV.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				statisticsComponent.getActionHandler().importCSV();
			}

		
		});
		
		return importCSV;
		
	}
	
	public MenuItem createSetting(final Menu menu) {
		
		MenuItem setting = new MenuItem(menu, SWT.PUSH);
		setting.setText(Messages.StatisticsMenuFactory_Setting_Text);
		setting.setImage(StatisticsUtil.getImageFromPath("icons/toolbar/Settings.png")); //$NON-NLS-1$
		setting.addDisposeListener(e -> setting.getImage().dispose());
		
		setting.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
					// Each click builds a new settings dialog, with the menu's shell as parent,
					// for the component's graph.
					Dialog dialog = new StatisticsSettingDialog(menu.getShell(),statisticsComponent.getStatisticXYGraph());
					
					dialog.open();
			}	
		});
		
		return setting;
		
	}

}
