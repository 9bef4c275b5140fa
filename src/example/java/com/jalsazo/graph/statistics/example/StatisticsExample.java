package com.jalsazo.graph.statistics.example;

import com.jalsazo.graph.statistics.ui.StatisticsComponent;
import com.jalsazo.graph.statistics.ui.StatisticsMenuFactory;
import com.jalsazo.graph.statistics.ui.StatisticsToolbarFactory;
import com.jalsazo.measurement.presentation.AbsMeasurementUpdateConsumer;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.felix.atomos.Atomos;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Does the host program's part for one histogram: a window, an update manager that feeds
 * generated samples, the toolbar, the popup menu and the details tab. Arguments: the min and max
 * of the measurement; without them the boundaries follow the samples.
 */
public class StatisticsExample {

	private static final String MEASUREMENT_ID = "example.measurement"; //$NON-NLS-1$

	/**
	 * Feeds each registered consumer a value every 20 ms, normally spread around 50.
	 */
	static class ExampleUpdateManager implements IUpdateManager {

		/**
		 * Concurrent map because the feeder thread iterates it while the UI thread adds and
		 * removes consumers; its iteration never throws ConcurrentModificationException and may or
		 * may not see a change made meanwhile.
		 */
		private final Map<Object, AbsMeasurementUpdateConsumer> consumers = new ConcurrentHashMap<Object, AbsMeasurementUpdateConsumer>();

		ExampleUpdateManager() {
			Thread feeder = new Thread(() -> {
				Random random = new Random();
				// Runs until interrupted; nothing here interrupts it, so it ends with the JVM.
				while (true) {
					for (Map.Entry<Object, AbsMeasurementUpdateConsumer> entry : consumers.entrySet())
						entry.getValue().updateMeasurement(entry.getKey(), null, 50 + 10 * random.nextGaussian());
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						return;
					}
				}
			}, "Example update manager"); //$NON-NLS-1$
			// Daemon, so this endless loop does not keep the JVM alive once main returns.
			feeder.setDaemon(true);
			feeder.start();
		}

		@Override
		public void addMeasurement(Object id, AbsMeasurementUpdateConsumer consumer) {
			consumers.put(id, consumer);
		}

		@Override
		public void removeMeasurement(Object id, AbsMeasurementUpdateConsumer consumer) {
			// Two-argument remove drops the entry only while the id still maps to this consumer,
			// so a consumer registered later for the same id stays.
			consumers.remove(id, consumer);
		}

		@Override
		public Object[] getMeasurementIDs() {
			return consumers.keySet().toArray();
		}
	}

	/**
	 * Starts an OSGi framework in which each entry of the class path with a bundle manifest is a
	 * bundle, as the plug-in is one in the host program.
	 */
	public static Framework startFramework(String storage) throws Exception {
		// The storage directory is cleaned only on the framework's first initialisation.
		Framework framework = Atomos.newAtomos().newFramework(Map.of(Constants.FRAMEWORK_STORAGE, storage,
				Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		framework.start();
		return framework;
	}

	public static void main(String[] args) throws Exception {
		Framework framework = startFramework("target/osgi-example"); //$NON-NLS-1$
		// Exactly two arguments set the range; any other count leaves both null for auto range. A
		// non-numeric argument throws NumberFormatException.
		Double min = args.length == 2 ? Double.valueOf(args[0]) : null;
		Double max = args.length == 2 ? Double.valueOf(args[1]) : null;

		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Statistics example"); //$NON-NLS-1$
		shell.setLayout(new GridLayout());
		shell.setSize(900, 650);

		StatisticsComponent component = new StatisticsComponent(new ExampleUpdateManager());
		component.createStatistics(shell, "Generated", MEASUREMENT_ID); //$NON-NLS-1$
		component.addMeasurement(MEASUREMENT_ID, "Generated", "mm", min, max); //$NON-NLS-1$ //$NON-NLS-2$
		StatisticsToolbarFactory.getStatisticsToolBarFactory(component)
				.createDefaultToolbar(component.createIntegratedToolbar());
		StatisticsMenuFactory.getStatisticsMenuItemFactory(component)
				.createDefaultMenuItem(component.createIntegratedPopupMenu());
		component.getStatisticsComposite().createDetailsComposite();

		shell.open();
		// Standard SWT loop: dispatch while events are queued, otherwise sleep until the next one
		// arrives.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// The display goes before the framework stops.
		display.dispose();
		framework.stop();
		// Waits at most 10 seconds for the framework to stop.
		framework.waitForStop(10000);
	}
}
