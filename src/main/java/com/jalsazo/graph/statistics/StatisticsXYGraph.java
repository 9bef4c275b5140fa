package com.jalsazo.graph.statistics;

import com.jalsazo.graph.statistics.action.StatisticsActionHandler;
import com.jalsazo.graph.statistics.data.IStatisticsDataHandler;
import com.jalsazo.graph.statistics.data.StatisticsDataHandler;
import com.jalsazo.graph.statistics.extn.AxisExtn;
import com.jalsazo.graph.statistics.extn.TraceExtn;
import com.jalsazo.graph.statistics.extn.YAxisExtn;
import com.jalsazo.graph.statistics.listener.IStatisticsUpdateListener;
import com.jalsazo.graph.statistics.listener.StatisticsMouseListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.csstudio.swt.xygraph.dataprovider.CircularBufferDataProvider;
import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.figures.Trace;
import org.csstudio.swt.xygraph.figures.XYGraph;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class wraps an {@link XYGraph} configured for Statistics
 * Responsibility
 * <ul>
 * <li>Load the data consumed from {@link StatisticsDataHandler} for specific
 * Data Line</li>
 * <li>Re-set the trace properties</li>
 * </ul>
 */
public class StatisticsXYGraph {

	/**
	 * Records who asked for the last reload: the worker thread, a scheduler or a UI event.
	 */
	public enum ExecutionSource {
		THREAD, SCHEDULER, EVENT
	}

	final static Logger logger = LoggerFactory.getLogger(StatisticsXYGraph.class);
	/**
	 * Thread to read the Statistics data consumed from different data-lines.
	 * Thread reads the data and redraws the graph based on the new data
	 * available.The X axis range of the graph is not changed. Only bars are
	 * reloaded.<br>
	 * Thread state is check after each 200 milli second
	 */
	private static final int THREAD_SLEEP_INTERVAL = 200;
	/**
	 * Built in initGUI with its default primary axes replaced by AxisExtn and YAxisExtn.
	 */
	private XYGraph xyGraph;
	private Axis xAxis, yAxis;
	private CircularBufferDataProvider traceDataProvider;
	/**
	 * {@link IStatisticsDataHandler} fetch the data consumed from consumers and
	 * calculate the Statistics data that can be directly plotted on the graph
	 */
	private IStatisticsDataHandler dataHandler;
	/**
	 * Schedule the thread to reload the Statistics data after time interval
	 * only if data is consumed from Consumers
	 */
	volatile boolean reloadThreadRunning;
	/**
	 * Name of the data line
	 */
	private String title;
	/**
	 * Extends {@link Trace} handles the data  and provide
	 * calculated sample that can be directly plotted on the graph
	 */
	private TraceExtn traceExtn;
	private DecimalFormat df;
	private static final String DECIMALFORMAT = "#0.0#######";
	private Canvas canvas;
	/**
	 * Default time slice to consume data from the consumer<br>
	 * The worker thread checks the graph state every
	 * {@link StatisticsXYGraph#THREAD_SLEEP_INTERVAL} milliseconds to check if new data is available 
	 */
	static final int BUFFER_TIME_SLICE = 500;
	/**
	 * Read and written only through the synchronized accessors, because the worker thread writes
	 * it while the UI thread reads it.
	 */
	ExecutionSource executionSource;
	StatisticsActionHandler actionHandler;
	Thread statisticsConsumerThread;
	private List<IStatisticsUpdateListener> statisticsUpdateListener;
	private Object id;
	private SimpleDateFormat dateFormat;
	private Date date = new Date();

	/**
	 * The order matters. initGUI must create the canvas and trace before the mouse listener is
	 * attached, and the worker thread starts last so that it never sees an empty axis or canvas.
	 */
	public StatisticsXYGraph(Composite parent, String name) {
		super();
		this.title = name;
		this.dataHandler = new StatisticsDataHandler(this);
		df = new DecimalFormat(DECIMALFORMAT);
		statisticsUpdateListener = new ArrayList<IStatisticsUpdateListener>();
		dateFormat = new SimpleDateFormat("HH:mm:ss.SSS"); //$NON-NLS-1$
		initGUI(parent);
		addListener();
		startWorkerThread();
	}

	/**
	 * Initialize GUI
	 * 
	 * @param parent
	 */
	@SuppressWarnings("restriction")
	private void initGUI(Composite parent) {
		xyGraph = new XYGraph();
		logger.debug("Create new Graph-{}- Thread-{}", title, Thread.currentThread().getName()); //$NON-NLS-1$
		canvas = new Canvas(parent, SWT.NONE);
		canvas.setBackgroundMode(SWT.INHERIT_FORCE);
		canvas.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent event) {
				// Clearing the flag first makes the worker loop end even if the interrupt arrives
				// between sleeps.
				reloadThreadRunning = false;
				if (statisticsConsumerThread != null && statisticsConsumerThread.isAlive())
					statisticsConsumerThread.interrupt();

			}
		});

		GridDataFactory.fillDefaults().grab(true, true).applyTo(canvas);
		LightweightSystem lws = new LightweightSystem(canvas);
		// set the graph as the contents of the LightweightSystem
		lws.setContents(xyGraph);
		// hide the graph title and legend.
		xyGraph.setShowTitle(false);
		xyGraph.setShowLegend(false);
		// The default axes are removed and replaced with extension types. The primary fields are
		// then pointed at the new axes, so later code that reaches them through xyGraph uses the
		// extensions.
		xyGraph.removeAxis(xyGraph.primaryXAxis);
		xyGraph.removeAxis(xyGraph.primaryYAxis);
		Axis xAxisExtn = new AxisExtn(xyGraph.primaryXAxis.getTitle(), false);
		// The last argument is the y axis list size taken after the default y axis was removed, so
		// this axis gets that position as its index.
		Axis yAxisExtn = new YAxisExtn(" ", true, xyGraph.getYAxisList().size()); //$NON-NLS-1$;
		xyGraph.addAxis(xAxisExtn);
		xyGraph.addAxis(yAxisExtn);

		xyGraph.primaryXAxis = xAxisExtn;
		xyGraph.primaryYAxis = yAxisExtn;
		setxAxis(xyGraph.primaryXAxis);
		setyAxis(xyGraph.primaryYAxis);

		// create a data buffer
		setTraceDataProvider(new CircularBufferDataProvider(false));

		getxAxis().setTitle(""); //$NON-NLS-1$
		getyAxis().setShowMajorGrid(true);
		getyAxis().setTitle(""); //$NON-NLS-1$
		// -Set the lower limit to define the scale of y-axis.
		// -This range is used till some data is plotted to
		// decide the range
		getyAxis().setRange(0d, 10.0d);
		// -Format the scale tick label of y-axis.
		getyAxis().setFormatPattern("##0.0#'%'"); //$NON-NLS-1$
		// -Scale-step-Set minimum gap between major scale-steps of y axis.
		getyAxis().setMajorGridStep(1.0);
		traceExtn = new TraceExtn(title, getxAxis(), getyAxis(), getTraceDataProvider());
		traceExtn.setTraceType(Trace.TraceType.BAR);
		traceExtn.setPointStyleExtn(TraceExtn.PointStyleExtn.CUSTOM_FLAG);
		traceExtn.setPointSize(10);
		xyGraph.addTrace(traceExtn);

		canvas.addControlListener(new ControlListener() {

			public void controlResized(ControlEvent e) {
				// Bar width and flag visibility depend on pixel gaps between ticks, so a resize
				// must recompute them.
				reloadStatistics();
			}

			public void controlMoved(ControlEvent e) {

			}
		});

	}

	private void addListener() {
		xyGraph.getPlotArea().addMouseMotionListener(new StatisticsMouseListener(this));
	}

	/**
	 * Initialize the Thread to read the Data and set the Graph. Thread start on
	 * initialize will read the data and check for {@link IStatisticsDataHandler#isNewDataAvailable()} 
	 */
	private void startWorkerThread() {
		// Start Thread for consuming Data
		statisticsConsumerThread = new Thread(new Runnable() {

			public void run() {
				checkGraphState();

			}
		}, new StringBuilder("Statistics Data Consumer:").append(title).toString()); //$NON-NLS-1$
		// Set before start() so the loop condition is already true when run() begins.
		reloadThreadRunning = true;
		// A daemon thread, so it does not keep the JVM alive after the UI closes.
		statisticsConsumerThread.setDaemon(true);
		statisticsConsumerThread.start();
	}

	/**
	 * Reload the Statistics data whenever new data is available as long as
	 * {@link StatisticsXYGraph#reloadThreadRunning} is true
	 */
	void checkGraphState() {

		// Exits once reloadThreadRunning is false, either from the dispose listener or from
		// setReloadThreadRunning(false).
		while (reloadThreadRunning) {

			try {
				// Polls every 200 ms and stops waiting on new data or on shutdown. On shutdown the
				// flag is still cleared and one more reload is queued, which does nothing once the
				// canvas is disposed.
				do {
					Thread.sleep(THREAD_SLEEP_INTERVAL);
				} while (!getDataHandler().isNewDataAvailable() && reloadThreadRunning);
				// The flag is cleared before the reload is queued, so data that arrives during the
				// reload triggers one more pass.
				getDataHandler().setNewDataAvailable(false);
				if (logger.isDebugEnabled()) {
					date.setTime(System.currentTimeMillis());
					logger.debug("Reload Statistics start-Thread-[{}]-Time{}", Thread.currentThread().getName(), //$NON-NLS-1$
							dateFormat.format(date));
				}
				setExecutionSource(ExecutionSource.THREAD);
				// Widgets may only be touched on the SWT UI thread, so the reload is posted there.
				// The loop does not wait for it to finish.
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						reloadStatistics();
					}
				});
				if (logger.isDebugEnabled()) {
					date.setTime(System.currentTimeMillis());
					logger.debug("Reload Statistics End-Thread--[{}]-Time{}", Thread.currentThread().getName(), //$NON-NLS-1$
							dateFormat.format(date));
				}
			} catch (InterruptedException e) {
				// Restores the interrupt status. The loop then relies on reloadThreadRunning,
				// which the dispose listener has already cleared, to stop.
				Thread.currentThread().interrupt();

			}

		}

	}

	/**
	 * Method to reload the Graph with the Statistics Data based on X axis range
	 */
	public synchronized void reloadStatistics() {

		// Guards the asyncExec and resize paths that can arrive after disposal.
		if (canvas.isDisposed()) {
			logger.debug("Canvas disposed!!"); //$NON-NLS-1$
			return;
		}

		// The samples are fetched for the current x range. The list is locked while it is read,
		// which assumes the handler also locks it when it writes.
		List<ISample> samples = getDataHandler().getStatisticsSampleList(getxAxisRange());
		boolean enoughSpace = true;
		try{
		synchronized (samples) {
			logger.debug("Reload statistics dataLine-{}", xyGraph.getTitle()); //$NON-NLS-1$   
			getTraceDataProvider().clearTrace();
			if (samples.size() > 0) {
				getxAxis().setMajorGridStep(getDataHandler().getClassSize());
				setTraceLineWidth();
				// Set y axis range
				ISample maxSample = samples.get(0);
				updateYAxisRangeSteps(maxSample.getYValue());

				// Check the gap between x axis and flag
				enoughSpace = checkFlagSpace(samples);
				// When a flag label is wider than one tick gap, all flags are hidden rather than
				// drawn on top of each other.
				setFalgVisible(enoughSpace);
				addSamples(samples);
			}
			// Update the listeners that graph has been updated
			for (IStatisticsUpdateListener statUpdateListener : statisticsUpdateListener) {
				statUpdateListener.statisticUpdated(this);
			}

		}

		}catch (Throwable e) {
			logger.error("Major exception occoured", e);
		}
	}

	/**
	 * Based on y axis max value range-step is updated
	 * 
	 * @param yValue
	 */
	void updateYAxisRangeSteps(Double yValue) {

		// Update the step size
		int value = (int) yValue.doubleValue();
		if (value >= 0 && value < 10) {
			value = value + 1;
			yAxis.setMajorGridStep(value * 0.1);
		} else {
			value = (int) (yValue * 1.2);

			if (value >= 1 && value < 30) {
				yAxis.setMajorGridStep(value * 0.1);
			} else if (value >= 30 && value < 60) {
				yAxis.setMajorGridStep(5d);
			} else {
				yAxis.setMajorGridStep(11d);
			}
		}

		// Update the range
		yAxis.setRange(new Range(0.0, value));

	}

	/**
	 * Directly add samples in the buffer
	 * 
	 * @param samples
	 */
	synchronized void addSamples(List<ISample> samples) {
		for (ISample iSample : samples) {
			logger.debug("Add Sample to Dataprovider-Thread-{}- Sample -{}", Thread.currentThread().getName(), iSample); //$NON-NLS-1$
			getTraceDataProvider().addSample(iSample);
		}
	}

	/**
	 * Adjust the width of the line visible in the trace. To adjust the width of
	 * the line, along the x Axis width between 2 major tick step is
	 * calculated.<br>
	 * Width of {@link Trace} is set as 1/3 part of the X Axis tick step
	 */
	void setTraceLineWidth() {

		// Get the gap between the tick label
		Integer gap = getAxisTickLabelGap(getxAxis());
		logger.debug("Trace size-{}-DataLine-{}", gap, getTitle()); //$NON-NLS-1$
		if (gap != null)
			getTrace().setLineWidth(gap / 3);
	}

	/**
	 * Method calculate the gap between two major tick-Labels of Axis
	 * @param axis
	 * @return
	 */
	private Integer getAxisTickLabelGap(Axis axis) {
		// Get the non-zero tick label width
		Integer intDiff = null;
		// Forces the tick positions to be recalculated for the current size and range before they
		// are read.
		axis.updateTick();
		// Always reads the x axis tick labels, whatever axis is passed in.
		List<Integer> tickLabelPosition = getxAxis().getScaleTickLabels().getTickLabelPositions();
		// Returns null when there are fewer than two ticks; callers treat null as "no gap known".
		if (tickLabelPosition.size() > 1) {
			Integer first = tickLabelPosition.get(0);
			Integer second = tickLabelPosition.get(1);
			intDiff = second - first;
		}
		return intDiff;
	}

	/**
	 * Check the gap between the major tick label of the x axis and the flag
	 * 
	 * @param samples
	 * @return
	 */
	boolean checkFlagSpace(List<ISample> samples) {
		boolean flagSpace = true;
		// Locked on the flag bean because reloadFlag changes shared flag state that the trace also
		// uses when painting.
		synchronized (traceExtn.getFlagBean()) {
			Integer gap = getAxisTickLabelGap(getxAxis());
			if (gap != null) {
				for (ISample iSample : samples) {
					// Get the flag to be displayed
					String flagString = traceExtn.reloadFlag(iSample.getXValue(), (AxisExtn) getxAxis()).getFlagXAxisText();
					// Get the flag text and measure its width on the screen
					if (flagString != null) {
						Dimension dimXText = FigureUtilities.getTextExtents(flagString, traceExtn.getFont());
						if (dimXText.width > gap) {
							if (logger.isDebugEnabled()){
								logger.info("Gap is less than flag- Text Space-{}-Axis Gap-{}-DataLine{}", dimXText.width, gap, title); //$NON-NLS-1$	
							}
							return false;
						}
					}
				}
				// If no mismatch return true and enable visibility of flags
				return flagSpace;
			}
		}
		// When no tick gap can be measured, flags are kept visible.
		return flagSpace;
	}

	public void setTitle(String title) {
		this.title = title;
		traceExtn.setName(title);
	}

	public String getTitle() {
		return title;
	}

	public Axis getxAxis() {
		return xAxis;
	}

	public void setxAxis(Axis xAxis) {
		this.xAxis = xAxis;
	}

	public Axis getyAxis() {
		return yAxis;
	}

	public void setyAxis(Axis yAxis) {
		this.yAxis = yAxis;
	}

	public CircularBufferDataProvider getTraceDataProvider() {
		return traceDataProvider;
	}

	public void setTraceDataProvider(CircularBufferDataProvider traceDataProvider) {
		this.traceDataProvider = traceDataProvider;
	}

	public IStatisticsDataHandler getDataHandler() {
		return dataHandler;
	}

	public void setDataHandler(IStatisticsDataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	public boolean isReloadThreadRunning() {
		return reloadThreadRunning;
	}

	public void setReloadThreadRunning(boolean running) {
		this.reloadThreadRunning = running;
	}

	public Range getxAxisRange() {
		return getxAxis().getRange();
	}

	public void setxAxisRange(final  Range xAxisRange) {
		//Set X range depending upon thread
		boolean isUIThread = Display.getDefault().getThread() == Thread.currentThread();
		if (isUIThread) {
			getxAxis().setRange(xAxisRange);
		} else {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					getxAxis().setRange(xAxisRange);
				}
			});
		}
		
		
	}

	public TraceExtn getTrace() {
		return traceExtn;
	}

	public XYGraph getXyGraph() {
		return xyGraph;
	}

	/**
	 * Enable or disable visibility of flag
	 * 
	 * @param flagState
	 */
	public void setFalgVisible(boolean flagState) {
		logger.debug("Flag Visible mode set-{}-DataLine", flagState, title); //$NON-NLS-1$
		if (flagState)
			traceExtn.setPointStyleExtn(TraceExtn.PointStyleExtn.CUSTOM_FLAG);
		else
			traceExtn.setPointStyleExtn(TraceExtn.PointStyleExtn.NONE);

	}

	public synchronized ExecutionSource getExecutionSource() {
		return executionSource;
	}

	public synchronized void setExecutionSource(ExecutionSource executionSource) {
		this.executionSource = executionSource;
	}

	public DecimalFormat getDf() {
		return df;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public List<IStatisticsUpdateListener> getStatisticsUpdateListener() {
		return statisticsUpdateListener;
	}

	public synchronized void addStstisticsUpdateListener(IStatisticsUpdateListener updateListener) {
		statisticsUpdateListener.add(updateListener);
		logger.debug("Statistics update listener added-{}", getTitle()); //$NON-NLS-1$
	}

	public Object getId() {
		return id;
	}

	public synchronized void removeStstisticsUpdateListener(IStatisticsUpdateListener updateListener) {
		statisticsUpdateListener.remove(updateListener);
		logger.debug("Statistics update listener removed-{}", getTitle()); //$NON-NLS-1$
	}
	/**
	 * The argument is ignored; all listeners are removed.
	 */
	public synchronized void clearStstisticsUpdateListener(IStatisticsUpdateListener updateListener) {
		statisticsUpdateListener.clear();
		logger.debug("Statistics update listener Cleared-{}", getTitle()); //$NON-NLS-1$
	}

	public StatisticsActionHandler getActionHandler() {
		return actionHandler;
	}

	public void setActionHandler(StatisticsActionHandler actionHandler) {
		this.actionHandler = actionHandler;
	}

}
