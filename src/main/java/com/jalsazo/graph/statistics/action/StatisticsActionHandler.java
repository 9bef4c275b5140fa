package com.jalsazo.graph.statistics.action;

import com.jalsazo.graph.statistics.Messages;
import com.jalsazo.graph.statistics.StatisticsXYGraph;
import com.jalsazo.graph.statistics.bean.BackupBean;
import com.jalsazo.graph.statistics.csv.CSVOperationHandler;
import com.jalsazo.graph.statistics.util.StatisticsUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mediates between the UI actions and one StatisticsXYGraph, and broadcasts every action-state
 * change to the registered listeners as a STATISTICS_STATE property change.
 */
public class StatisticsActionHandler implements IStatisticsActionHandler {

	private static Logger logger = LoggerFactory
			.getLogger(StatisticsActionHandler.class);

	StatisticsXYGraph statisticsXYGraph;
	public static final String STATISTICS_STATE = "STATISTICS_STATE"; //$NON-NLS-1$
	private List<PropertyChangeListener> propertChangeListeners = new ArrayList<PropertyChangeListener>();
	private CSVOperationHandler csvOperationHandler;
	/**
	 * Starts in STOP, so the first startStatistics() clears the sample buffer before plotting.
	 */
	volatile StatisticsActionState actionState = StatisticsActionState.STOP;
	BackupBean backupBean;
	volatile boolean autoState;

	/**
	 * @param statisticsXYGraph
	 */
	public StatisticsActionHandler(StatisticsXYGraph statisticsXYGraph) {
		super();
		this.statisticsXYGraph = statisticsXYGraph;
		// set the statistics action handler
		this.statisticsXYGraph.setActionHandler(this);
		this.csvOperationHandler = new CSVOperationHandler(statisticsXYGraph);
		backupBean = new BackupBean();
	}

	@Override
	public void deleteStatistics(StatisticsXYGraph pStatisticsXYGraph) {
		if (null == pStatisticsXYGraph) {
			throw new IllegalArgumentException();
		}
		logger.debug("Delete Statistics-{}", pStatisticsXYGraph.getXyGraph() //$NON-NLS-1$
				.getTitle());
		pStatisticsXYGraph.getCanvas().dispose();
		logger.info("Composite disposed-{}", pStatisticsXYGraph.getXyGraph() //$NON-NLS-1$
				.getTitle());
	}

	@Override
	public void startStatistics() {
		logger.info("Start statistics");
		// Check if current action state is STOP if so clear the data before
		// start and then set the action state to START
		if (actionState.equals(StatisticsActionState.STOP)) {
			clearStatistics();
		}
		setActionState(StatisticsActionState.START);
	}

	@Override
	public void stopStatistics() {
		logger.info("Stop statistics");
		setActionState(StatisticsActionState.STOP);

	}

	@Override
	public void pauseStatistics() {
		logger.info("Pause statistics");
		setActionState(StatisticsActionState.PAUSE);
	}

	@Override
	public void clearStatistics() {
		statisticsXYGraph.getDataHandler().clearSampleBuffer();
	}

	@Override
	public void saveSnapshot() {
		// pause the statistics before taking the snapshot
		pauseStatistics();

		// Plot-area focus traversal is turned off while the dialog and save run, and turned back
		// on 50 ms later on the UI thread.
		statisticsXYGraph.getXyGraph().getPlotArea().setFocusTraversable(false);

		// Uses the first open shell as the dialog parent, so at least one shell must exist.
		FileDialog dialog = new FileDialog(Display.getDefault().getShells()[0],
				SWT.SAVE);
		dialog.setFilterNames(new String[] { "PNG", "JPG" }); //$NON-NLS-1$ //$NON-NLS-2$
		dialog.setFilterExtensions(new String[] { "*.png", "*.jpg" }); //$NON-NLS-1$ //$NON-NLS-2$
		String path = dialog.open();
		// A cancelled or empty selection returns with the statistics still paused.
		if (path == null || path.length() <= 0) {
			statisticsXYGraph.getXyGraph().getPlotArea().setFocusTraversable(true);
			return;
		}
		ImageLoader loader = new ImageLoader();
		Image image = statisticsXYGraph.getXyGraph().getImage();
		loader.data = new ImageData[] { image.getImageData() };
		// The image is disposed once its pixel data has been copied into the loader, so only the
		// ImageData is used after this.
		image.dispose();
		// Any name not ending in .jpg (case ignored), including a .png name or one with no
		// extension, is written as PNG.
		if (path.toLowerCase().endsWith(".jpg")) { //$NON-NLS-1$
			loader.save(path, SWT.IMAGE_JPEG);
		} else {
			loader.save(path, SWT.IMAGE_PNG); // default to png
		}
		Display.getCurrent().timerExec(50, new Runnable() {

			@Override
			public void run() {
				statisticsXYGraph.getXyGraph().getPlotArea()
						.setFocusTraversable(true);

			}
		});
	}

	@Override
	public void exportCSV() {

		// open the file dialog to select the file path.
		String userHome = System.getProperty("user.home"); //$NON-NLS-1$
		String filePath = StatisticsUtil.openFileDialog(
				statisticsXYGraph.getCanvas(), SWT.SAVE,
				Messages.StatisticsActionHandler_Export_Dialog_Text,
				new String[] { "*.csv" }, userHome); //$NON-NLS-1$

		// If filePath is != null then path selected by the user create a csv
		// with path
		if (null != filePath) {
			try {
				// Call performExportCSV which will create a csv file at the
				// specified path
				csvOperationHandler.performExportCSV(filePath, null);
			} catch (IOException ex) {
				logger.error(
						"Error occured while exporting diagram data to CSV-{}", //$NON-NLS-1$
						ex);
				// A failed export is logged and then raised as an unchecked error to the caller.
				throw new InternalError(
						"Error occured while exporting diagram data to CSV"); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void importCSV() {
		// open the file dialog to select the file path.
		String userHome = System.getProperty("user.home"); //$NON-NLS-1$
		String filePath = StatisticsUtil.openFileDialog(
				statisticsXYGraph.getCanvas(), SWT.OPEN,
				Messages.StatisticsActionHandler_Import_Dialog_Text,
				new String[] { "*.csv" }, userHome); //$NON-NLS-1$

		// If filePath is != null then path selected by the user import csv with
		// path
		if (null != filePath) {
			try {
				// Stop updating samples to make sure no modifications can be
				// made while importing
				stopStatistics();
				// Call performImportCSV which will import a csv file at the
				// specified path and it returns a true or false to indicate the
				// status
				boolean success = csvOperationHandler.performImportCSV(
						filePath, null);
				// The state is set to IMPORTCSV whether or not the import reported success, and
				// listeners are notified either way.
				setActionState(StatisticsActionState.IMPORTCSV);
				if (success) {
					return;
				} else {
					Shell shell = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell();
					MessageBox messageBox = new MessageBox(shell,
							SWT.ICON_ERROR);
					messageBox
							.setMessage(Messages.StatisticsActionHandler_CSVImportErrorText);
					messageBox
							.setText(Messages.StatisticsActionHandler_CSVImportErrorTitle);
					messageBox.open();
					return;
				}

			} catch (IOException ex) {
				// An IOException on import is only logged, and the state stays STOP.
				logger.error(
						"Error occured while exporting diagram data to CSV-{}", //$NON-NLS-1$
						ex);
				return;
			}
		} else {
			return;
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertChangeListeners.add(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertChangeListeners.remove(listener);
	}

	/**
	 * Sets the state value
	 * 
	 * @param statisticsActionState
	 *            the state to be set
	 */
	@Override
	public synchronized void setActionState(
			StatisticsActionState statisticsActionState) {
		StatisticsActionState oldValue = actionState;
		actionState = statisticsActionState;
		// Listeners are called synchronously while holding this handler's lock, with the old and
		// new state, even when they are equal.
		for (int i = 0; i < propertChangeListeners.size(); i++) {
			PropertyChangeListener listener = propertChangeListeners.get(i);
			listener.propertyChange(new PropertyChangeEvent(this, STATISTICS_STATE, oldValue, actionState));
		}
	}

	/**
	 * This method will return the current mode state
	 * 
	 * @return the current mode
	 */
	@Override
	public synchronized StatisticsActionState getActionState() {
		return actionState;
	}

	/**
	 * @return the autoState
	 */
	@Override
	public boolean isAutoState() {
		return autoState;
	}

	/**
	 * @param autoState the autoState to set
	 */
	@Override
	public void setAutoState(boolean autoState) {
		this.autoState = autoState;
		// Only switching auto on triggers the data handler update; switching it off only stores
		// the flag.
		if (this.autoState) {
			statisticsXYGraph.getDataHandler().updatAutoState();

		}
	}

}
