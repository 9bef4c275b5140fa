package com.jalsazo.graph.statistics;

import com.jalsazo.graph.statistics.data.IStatisticsDataHandler;
import com.jalsazo.graph.statistics.example.StatisticsExample;
import com.jalsazo.graph.statistics.ui.StatisticsComponent;
import com.jalsazo.measurement.presentation.AbsMeasurementUpdateConsumer;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A shell holding one statistics component, joined as the host program joins it, inside the OSGi
 * framework connected to the class path.
 */
public class StatisticsFixture implements AutoCloseable, IUpdateManager {

	public static final String ID = "measurement";

	static {
		// Runs once per JVM before any fixture, so the plug-in runs as a bundle. It uses its own
		// storage directory apart from the example's, and the framework is never stopped.
		try {
			StatisticsExample.startFramework("target/osgi-test");
		} catch (Exception e) {
			// A static initialiser cannot throw a checked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Plain map: every call comes from the test on the UI thread. It keeps registration order.
	 */
	public final Map<Object, AbsMeasurementUpdateConsumer> registered = new LinkedHashMap<>();
	public final Shell shell;
	public final StatisticsComponent component;

	/**
	 * @param min
	 *            and max: the measurement's range, null for auto range
	 */
	public StatisticsFixture(Double min, Double max) {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new GridLayout());
		shell.setSize(800, 600);
		// The fixture is its own update manager. Registrations land in registered for the tests to
		// inspect; values arrive only through feed.
		component = new StatisticsComponent(this);
		component.createStatistics(shell, "Test", ID);
		component.addMeasurement(ID, "Test", "mm", min, max);
		shell.open();
		// Pumps so that layout and paint have run before tests compute pixel positions.
		pump();
	}

	public StatisticsXYGraph graph() {
		return component.getStatisticXYGraph();
	}

	public IStatisticsDataHandler data() {
		return graph().getDataHandler();
	}

	/** Feeds the values through the component, as the update manager does. */
	public void feed(double... values) {
		for (double value : values)
			component.updateMeasurement(ID, null, value);
	}

	/** Starts, feeds the values and rebuilds the bars. */
	public void show(double... values) {
		component.getActionHandler().startStatistics();
		feed(values);
		graph().reloadStatistics();
		pump();
	}

	public static void pump() {
		// Returns once the queue is empty and never sleeps, unlike a real event loop.
		while (Display.getDefault().readAndDispatch()) {
		}
	}

	@Override
	public void addMeasurement(Object id, AbsMeasurementUpdateConsumer consumer) {
		registered.put(id, consumer);
	}

	@Override
	public void removeMeasurement(Object id, AbsMeasurementUpdateConsumer consumer) {
		registered.remove(id, consumer);
	}

	@Override
	public Object[] getMeasurementIDs() {
		return registered.keySet().toArray();
	}

	@Override
	public void close() {
		shell.dispose();
		// Lets the dispose events run before the next fixture opens its shell.
		pump();
	}
}
