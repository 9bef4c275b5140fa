/*
 * Tests the host-facing controls of a statistics component. The toolbar and popup menu factories
 * are checked for their items and for how the start, pause and stop items enable with the action
 * state. Other tests cover a cancelled snapshot, the settings dialog applying or refusing values,
 * and the details tab and summary rows. Every test builds its widgets inside StatisticsFixture
 * shells and drives them by calling handlers or posting events.
 */
package com.jalsazo.graph.statistics.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.graph.statistics.Messages;
import com.jalsazo.graph.statistics.StatisticsFixture;
import com.jalsazo.graph.statistics.action.IStatisticsActionHandler;
import com.jalsazo.graph.statistics.action.StatisticsActionState;
import com.jalsazo.graph.statistics.data.StatisticsDetailDataModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;

class StatisticsControlsTest {

	/**
	 * Runs start, pause, stop and import and checks after each which of the start, pause and stop
	 * items are enabled.
	 */
	static <T extends Item> void assertEnablingFollowsState(IStatisticsActionHandler handler, T start, T pause,
			T stop, Function<T, Boolean> enabled) {
		// Each list is ordered start, pause, stop. After start only pause and stop are enabled,
		// after pause start and stop, after stop only start, and in the import state none.
		handler.startStatistics();
		assertEquals(List.of(false, true, true), List.of(enabled.apply(start), enabled.apply(pause), enabled.apply(stop)));
		handler.pauseStatistics();
		assertEquals(List.of(true, false, true), List.of(enabled.apply(start), enabled.apply(pause), enabled.apply(stop)));
		handler.stopStatistics();
		assertEquals(List.of(true, false, false), List.of(enabled.apply(start), enabled.apply(pause), enabled.apply(stop)));
		handler.setActionState(StatisticsActionState.IMPORTCSV);
		assertEquals(List.of(false, false, false), List.of(enabled.apply(start), enabled.apply(pause), enabled.apply(stop)));
	}

	@Test
	void toolbarHasFourItemsWithBundleIconsEnabledByState() {
		try (StatisticsFixture first = new StatisticsFixture(0d, 10d); StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			// the shared factory of a first component must not drive the second one's items
			StatisticsToolbarFactory.getStatisticsToolBarFactory(first.component);
			// The second fixture's component gets its own toolbar and factory, after a factory was
			// already fetched for the first one.
			ToolBar toolBar = fixture.component.createIntegratedToolbar();
			StatisticsToolbarFactory.getStatisticsToolBarFactory(fixture.component).createDefaultToolbar(toolBar);
			ToolItem[] items = toolBar.getItems();
			assertEquals(4, items.length);
			// Item 0 is start and item 3 is settings, which gives four items in all.
			assertEquals(Messages.StatisticsToolbarFactory_Tooltip_Start, items[0].getToolTipText());
			assertEquals(Messages.StatisticsToolbarFactory_SettingText, items[3].getToolTipText());
			for (ToolItem item : items)
				assertEquals(16, item.getImage().getBounds().width, "the placeholder icon, not JFace's missing image");
			assertEnablingFollowsState(fixture.component.getActionHandler(), items[0], items[1], items[2],
					ToolItem::getEnabled);
		}
	}

	@Test
	void popupMenuHasEightItemsInOrderEnabledByState() {
		try (StatisticsFixture first = new StatisticsFixture(0d, 10d); StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			// Same two-component setup as the toolbar test.
			StatisticsMenuFactory.getStatisticsMenuItemFactory(first.component);
			Menu menu = fixture.component.createIntegratedPopupMenu();
			StatisticsMenuFactory.getStatisticsMenuItemFactory(fixture.component).createDefaultMenuItem(menu);
			List<String> texts = new ArrayList<>();
			for (MenuItem item : menu.getItems()) {
				texts.add(item.getText());
				assertEquals(16, item.getImage().getBounds().width);
			}
			// Eight items: the three state items first, then snapshot, export, import, clear and
			// settings.
			assertEquals(List.of(Messages.StatisticsMenuFactory_Text_Start, Messages.StatisticsMenuFactory_Text_Pause,
					Messages.StatisticsMenuFactory_Text_Stop, Messages.StatisticsMenuFactory_SnapshotText,
					Messages.StatisticsMenuFactory_ExportCSV_Text, Messages.StatisticsMenuFactory_iMPORTCSV_Text,
					Messages.StatisticsMenuFactory_ClearText, Messages.StatisticsMenuFactory_Setting_Text), texts);
			assertEnablingFollowsState(fixture.component.getActionHandler(), menu.getItem(0), menu.getItem(1),
					menu.getItem(2), MenuItem::getEnabled);
		}
	}

	@Test
	void cancelledSnapshotLeavesTheGraphPausedAndFocusable() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			fixture.component.getActionHandler().startStatistics();
			Display display = fixture.shell.getDisplay();
			// A one-element array, because the anonymous Runnable can only capture effectively
			// final locals, while the test must still switch the flag off after the dialog closes.
			boolean[] dialogOpen = { true };
			// presses Escape every half second until the file dialog has been cancelled
			display.timerExec(500, new Runnable() {
				@Override
				public void run() {
					if (!dialogOpen[0])
						return;
					// Posts both key down and key up, so the dialog sees a full Escape press.
					for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
						Event escape = new Event();
						escape.type = type;
						escape.keyCode = SWT.ESC;
						display.post(escape);
					}
					// Reschedules itself, since the dialog may not be open yet at the first
					// firing.
					display.timerExec(500, this);
				}
			});
			// Blocks while the file dialog is open, until a posted Escape cancels it. Afterwards
			// the component is left paused, not back in START, and the plot area can still take
			// focus.
			fixture.component.getActionHandler().saveSnapshot();
			dialogOpen[0] = false;
			assertEquals(StatisticsActionState.PAUSE, fixture.component.getActionHandler().getActionState());
			assertTrue(fixture.graph().getXyGraph().getPlotArea().isFocusTraversable());
		}
	}

	/**
	 * A depth-first walk in child order, so the text fields collected below come in the dialog's
	 * layout order.
	 */
	static void collect(Control control, List<Control> controls) {
		controls.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, controls);
	}

	@Test
	void settingsDialogAppliesValidValuesAndRefusesInvalidOnes() throws Exception {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			List<String> alerts = new ArrayList<>();
			// Records alert messages instead of showing them, which works because displayAlert is
			// package-private and the test shares the dialog's package.
			StatisticsSettingDialog dialog = new StatisticsSettingDialog(fixture.shell, fixture.graph()) {
				@Override
				void displayAlert(String message) {
					alerts.add(message);
				}
			};
			// Without blocking, open returns at once and the test can drive the widgets directly.
			dialog.setBlockOnOpen(false);
			dialog.open();
			List<Control> controls = new ArrayList<>();
			collect(dialog.getShell(), controls);
			List<Text> texts = new ArrayList<>();
			Button apply = null;
			for (Control control : controls) {
				if (control instanceof Text)
					texts.add((Text) control);
				if (control instanceof Button && Messages.ChangeRangeDialog_Button_Apply.equals(((Button) control).getText()))
					apply = (Button) control;
			}
			// The four text fields are cut-off, class count, upper and lower boundary.
			assertEquals(List.of("97", "10", "10", "0"), texts.stream().map(Text::getText).toList());
			// colorSelector is private, so it is reached by reflection to set a colour without a
			// picker.
			Field selector = StatisticsSettingDialog.class.getDeclaredField("colorSelector");
			selector.setAccessible(true);

			texts.get(0).setText("90");
			texts.get(1).setText("5");
			texts.get(2).setText("20");
			((ColorSelector) selector.get(dialog)).setColorValue(new RGB(255, 0, 0));
			apply.notifyListeners(SWT.Selection, new Event());
			assertEquals(List.of(), alerts);
			assertEquals(90, fixture.data().getOutletCutOff());
			assertEquals(5, fixture.data().getClassCount());
			assertEquals(20, fixture.data().getUpperBoundary());
			// x step is (20 - 0) / 5 = 4.
			assertEquals(4, fixture.graph().getxAxis().getMajorGridStep());
			assertEquals(new RGB(255, 0, 0), fixture.graph().getTrace().getTraceColor().getRGB());

			// Each of the four applies below fails on one field: cut-off 101, then 2.5 classes,
			// then 0 classes, then lower 20 not below upper 20. Each failure adds exactly one
			// alert.
			texts.get(0).setText("101");
			apply.notifyListeners(SWT.Selection, new Event());
			texts.get(0).setText("50");
			texts.get(1).setText("2.5");
			apply.notifyListeners(SWT.Selection, new Event());
			texts.get(1).setText("0");
			apply.notifyListeners(SWT.Selection, new Event());
			texts.get(1).setText("5");
			texts.get(3).setText("20");
			apply.notifyListeners(SWT.Selection, new Event());
			assertEquals(List.of(Messages.StatisticsSettiongDialog_AlertOutlineCutoffText,
					Messages.StatisticsSettiongDialog_AlertNumberOfclassText,
					Messages.StatisticsSettiongDialog_AlertClassCountText,
					Messages.StatisticsSettiongDialog_AlertUppboundaryText), alerts);
			// The cut-off is still 90 although 50 was valid, because it was applied together with
			// the bad class count, and a failing apply changes nothing. The lower boundary
			// likewise stays 0.
			assertEquals(90, fixture.data().getOutletCutOff());
			assertEquals(0, fixture.data().getLowerBoundary());
			dialog.close();
		}
	}

	@Test
	void detailsTabShowsTheHandlersStatistics() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			// Created before any values arrive, so the tab is filled by the graph's updates.
			fixture.component.getStatisticsComposite().createDetailsComposite();
			fixture.show(0.5, 1.5, 1.7, 9.5, 12);
			Table table = fixture.component.getStatisticsComposite().getDetailsComposite().tableViewer.getTable();
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < table.getItemCount(); i++)
				rows.add(table.getItem(i).getText(0) + "=" + table.getItem(i).getText(1));
			// Nine rows, with the same values as the property source plus the lost share. 12 is 1
			// of 5 values outside 0..10, which is 20%.
			assertEquals(List.of(Messages.StatisticsDetailComposite_Row_Mean + "=5",
					Messages.StatisticsDetailComposite_Row_Max + "=12", Messages.StatisticsDetailComposite_Row_Min + "=0.5",
					Messages.StatisticsDetailComposite_Row_StandardDev + "=4.7",
					Messages.StatisticsDetailComposite_Row_OutLineCutOff + "=97",
					Messages.StatisticsDetailComposite_Row_NoClasses + "=10",
					Messages.StatisticsDetailComposite_Row_UpperBounday + "=10",
					Messages.StatisticsDetailComposite_Row_lowerBoundary + "=0",
					Messages.StatisticsDetailComposite_ROW_LostSample + "=20%"), rows);

			// closed while the graph lives on: the graph no longer refreshes it
			StatisticsDetailComposite details = fixture.component.getStatisticsComposite().getDetailsComposite();
			// Disposing the tab removes it from the graph's update listeners.
			details.dispose();
			assertFalse(fixture.graph().getStatisticsUpdateListener().contains(details));
		}
	}

	@Test
	void summaryGivesKeysAndFormattedValues() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			fixture.show(0.5, 1.5, 1.7, 9.5, 12);
			List<String> rows = new ArrayList<>();
			// The summary has eight rows and no lost sample row, unlike the details tab.
			for (StatisticsDetailDataModel row : fixture.data().getStatisticsSummary())
				rows.add(row.getDetailKey() + "=" + row.getDetailValue());
			assertEquals(List.of(Messages.StatisticsDataHandler_MeanText + "=5", Messages.StatisticsDataHandler_MaximumText + "=12",
					Messages.StatisticsDataHandler_MinimumText + "=0.5",
					Messages.StatisticsDataHandler_StandardDeviationText + "=4.7",
					Messages.StatisticsDataHandler_OutLineCutoff_Text + "=97",
					Messages.StatisticsDataHandler_NumberOfClass_Text + "=10",
					Messages.StatisticsDataHandler_UpperBoundayText + "=10",
					Messages.StatisticsDataHandler_LoerBoundaryText + "=0"), rows);
		}
	}
}
