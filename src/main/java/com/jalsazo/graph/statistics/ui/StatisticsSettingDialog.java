/*
 * Presents a modal settings dialog for a statistics graph where the user edits the outline cutoff,
 * the number of classes, the lower and upper boundaries, auto mode and the trace colour. Fields
 * are pre-filled from the graph's data handler and trace when the dialog area is built. The Apply
 * and OK buttons both run validateInput and then write the values back to the data handler, the x
 * axis and the trace; OK then closes the dialog. While the dialog is open it listens to the data
 * handler and mirrors boundary changes into the boundary fields, switching to the UI thread when
 * needed. It stops listening in close.
 */
package com.jalsazo.graph.statistics.ui;

import com.jalsazo.graph.statistics.Messages;
import com.jalsazo.graph.statistics.StatisticsXYGraph;
import com.jalsazo.graph.statistics.action.StatisticsActionHandler;
import com.jalsazo.graph.statistics.data.StatisticsDataHandler;
import com.jalsazo.graph.statistics.extn.TraceExtn;
import com.jalsazo.graph.statistics.util.StatisticsUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsSettingDialog extends Dialog implements PropertyChangeListener {
	private Text outlineText;
	private Text classCountText;
    /**
     * Package-private boundary fields, also written from propertyChange when the data handler
     * reports new boundary values.
     */
    Text upperboundaryText;
    Text lowerBoundaryText;
    private StatisticsXYGraph statisticsXYGraph;
	Shell parentShell;
	/**
	 * Fallback DecimalFormat pattern for formatUIValue when StatisticsUtil gives no pattern; it
	 * prints up to four fraction digits, so 3.14159 shows as "3.1416".
	 */
	private String default_decimal_format = "####.####";
	private static final String MESSBOXTITLE = Messages.StatisticsSettiongDialog_ErrorDialogText;
	private static Logger logger = LoggerFactory.getLogger(StatisticsSettingDialog.class);
	StatisticsActionHandler statisticsActionHandler;
	private StatisticsDataHandler statisticsDataHandler;
	Button btnAuto;
	private ColorSelector colorSelector;
	/**
	 * Create the dialog.
	 * @param parentShell
	 * @param statisticsXYGraph
	 */
	public StatisticsSettingDialog(Shell parentShell,StatisticsXYGraph statisticsXYGraph) {
		// The data handler cast assumes the graph's data handler is a StatisticsDataHandler; any
		// other type fails here with a ClassCastException before the dialog opens.
		super(parentShell);
		// Close and title only, so the shell gets no minimise or maximise buttons.
		this.setShellStyle(SWT.CLOSE | SWT.TITLE);
		this.parentShell = parentShell;
		this.statisticsXYGraph = statisticsXYGraph;
		this.statisticsActionHandler = statisticsXYGraph.getActionHandler();
		this.statisticsDataHandler = (StatisticsDataHandler) this.statisticsXYGraph.getDataHandler();
	}
	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		parent.getShell().setText(Messages.StatisticsSettingDialog_Dialog_Title);
		Composite container = (Composite) super.createDialogArea(parent);
		
		Group grpSetting = new Group(container, SWT.SHADOW_ETCHED_IN);
		grpSetting.setLayout(new GridLayout(3, false));
		GridData gd_grpSetting = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_grpSetting.heightHint = 191;
		gd_grpSetting.widthHint = 203;
		grpSetting.setLayoutData(gd_grpSetting);
		grpSetting.setText(Messages.StatisticsSettiongDialog_Setup_Text);
		Label lblOutlineCutoff = new Label(grpSetting, SWT.NONE);
		GridData gd_lblOutlineCutoff = new GridData( SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lblOutlineCutoff.widthHint = 109;
		gd_lblOutlineCutoff.heightHint = 17;
		lblOutlineCutoff.setLayoutData( gd_lblOutlineCutoff);
		lblOutlineCutoff.setText(Messages.StatisticsSettiongDialog_Outlinecutoff);
		outlineText = new Text(grpSetting, SWT.BORDER);
		outlineText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		// Boundaries and the cutoff are shown through formatUIValue, and the class count through
		// toString, so the dialog opens with the handler's current values.
		outlineText.setText(formatUIValue(statisticsDataHandler.getOutletCutOff()));
	
		Label lblClassCount = new Label(grpSetting, SWT.NONE);
		lblClassCount.setText(Messages.StatisticsSettiongDialog_numberofclass_Text);
		classCountText = new Text(grpSetting, SWT.BORDER);
		classCountText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		classCountText.setText(statisticsDataHandler.getClassCount().toString());
		
		Label lblUpperBoundary = new Label(grpSetting, SWT.NONE);
		lblUpperBoundary.setText(Messages.StatisticsSettiongDialog_UpperBoundaryText);
		upperboundaryText = new Text(grpSetting, SWT.BORDER);
		upperboundaryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		upperboundaryText.setText(formatUIValue(statisticsDataHandler.getUpperBoundary()));
		
		Label lblLowerBoundary = new Label(grpSetting, SWT.NONE);
		lblLowerBoundary.setText(Messages.StatisticsSettiongDialog_LoerboundaryText);
		lowerBoundaryText = new Text(grpSetting, SWT.BORDER);
		lowerBoundaryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		lowerBoundaryText.setText(formatUIValue(statisticsDataHandler.getLowerBoundary()));
		
		Label lblAuto = new Label(grpSetting, SWT.NONE);
		lblAuto.setText(Messages.StatisticsSettingDialog_lblAuto_text);
		
		btnAuto = new Button(grpSetting, SWT.CHECK);
		btnAuto.setToolTipText(Messages.StatisticsSettingDialog_btnCheckButton_toolTipText);
		// The checkbox sets auto state on the action handler as soon as it is toggled, not on
		// Apply or OK, so Cancel leaves the new state in place. The boundary fields are disabled
		// in auto mode because validation and apply skip them then.
		btnAuto.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnAuto.getSelection()) {
					upperboundaryText.setEnabled(false);
					lowerBoundaryText.setEnabled(false);
					statisticsActionHandler.setAutoState(true);
				}else {
					statisticsActionHandler.setAutoState(false);
					upperboundaryText.setEnabled(true);
					lowerBoundaryText.setEnabled(true);					
				}		
			}
		});
		GridData gd_btnAuto = new GridData( SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_btnAuto.heightHint = 25;
		gd_btnAuto.widthHint = 80;
		btnAuto.setLayoutData(gd_btnAuto);
		// empty cell to fill the row
		new Label(grpSetting, SWT.NONE);
		
		Label lblColor = new Label(grpSetting, SWT.NONE);
		lblColor.setText(Messages.StatisticsSettingDialog_color);
		
		colorSelector = new ColorSelector(grpSetting);
		// The selector starts at the trace's current RGB; OK and Apply compare against it to
		// decide whether the trace colour must change.
		colorSelector.setColorValue(statisticsXYGraph.getTrace().getTraceColor().getRGB());
		// Both calls need the widgets above to exist: autoModeSetup disables the boundary fields
		// and registerListener lets propertyChange write into them.
		autoModeSetup();
		registerListener();
		return container;
	}
	
	@Override
	protected void okPressed() {
		// Nothing is written unless every field passes validation; on failure an alert is shown
		// and the dialog stays open.
		if(validateInput()) {
			String outlineCutoff = outlineText.getText();
			if(outlineCutoff.length() > 0)
				statisticsXYGraph.getDataHandler().setOutletCutOff(parseInput(outlineCutoff).doubleValue());
			
			String classCount = classCountText.getText();
			if(classCount.length() > 0) {
				Integer count = Integer.valueOf(classCount);
				if(count != statisticsXYGraph.getDataHandler().getClassCount()) {
					statisticsXYGraph.getDataHandler().setClassCount(count);
					// A new class count changes the class size, so the x axis major grid step is
					// reset to match it.
					statisticsXYGraph.getxAxis().setMajorGridStep(statisticsXYGraph.getDataHandler().getClassSize());
					
				}
			}
			
			// Boundaries are only written in manual mode; in auto mode the fields are disabled and
			// ignored.
			if(!statisticsActionHandler.isAutoState()) {
				Double upperValue = null;
				Double lowerValue = null;
				
				// An empty field falls back to the handler's current value, so setBoundaries
				// always gets both numbers.
				if(lowerBoundaryText.getText().length() == 0)
					lowerValue = statisticsXYGraph.getDataHandler().getLowerBoundary();
				else
					lowerValue = parseInput(lowerBoundaryText.getText()).doubleValue();
				 
				if(upperboundaryText.getText().length() == 0)
					upperValue = statisticsXYGraph.getDataHandler().getUpperBoundary();
				else
					upperValue = parseInput(upperboundaryText.getText()).doubleValue();
				
				statisticsXYGraph.getDataHandler().setBoundaries(lowerValue, upperValue);
			}
			
			TraceExtn trace = statisticsXYGraph.getTrace();
			// Only a changed RGB replaces the trace colour, and the Color comes from the shared
			// XYGraphMediaFactory instead of being created here.
			if(!colorSelector.getColorValue().equals(trace.getTraceColor().getRGB())) {
				RGB colorValue = colorSelector.getColorValue();
				Color color = XYGraphMediaFactory.getInstance().getColor(colorValue);
				trace.setTraceColor(color);
			}
			
			// Closes the dialog through the JFace default, which reaches the overridden close and
			// removes the listener.
			super.okPressed();
		}
	}
	
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Apply is created before OK and Cancel, so it sits first in the button bar, and it does
		// not close the dialog.
		final Button applyBn = createButton(parent, 22,
				Messages.ChangeRangeDialog_Button_Apply, false);
		applyBn.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				applyButtonClicked();	
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				Messages.ChangeRangeDialog_Button_Cancel, false);
	}

	/**
	 * Runs the same validate-and-write steps as okPressed but keeps the dialog open, so the user
	 * can see the effect and go on editing.
	 */
	protected void applyButtonClicked() {			
			if(validateInput()) {
			String outlineCutoff = outlineText.getText();
			if(outlineCutoff.length() > 0)
				statisticsXYGraph.getDataHandler().setOutletCutOff(parseInput(outlineCutoff).doubleValue());
			
			String classCount = classCountText.getText();
			if(classCount.length() > 0) {
				Integer count = Integer.valueOf(classCount);
				if(count != statisticsXYGraph.getDataHandler().getClassCount()) {
					statisticsXYGraph.getDataHandler().setClassCount(count);
					statisticsXYGraph.getxAxis().setMajorGridStep(statisticsXYGraph.getDataHandler().getClassSize());
				}
			}
			
			if(!statisticsActionHandler.isAutoState()) {
				Double upperValue = null;
				Double lowerValue = null;
	
				if(lowerBoundaryText.getText().length() == 0)
					lowerValue = statisticsXYGraph.getDataHandler().getLowerBoundary();
				else
					lowerValue = parseInput(lowerBoundaryText.getText()).doubleValue();
	 
				if(upperboundaryText.getText().length() == 0)
					upperValue = statisticsXYGraph.getDataHandler().getUpperBoundary();
				else
					upperValue = parseInput(upperboundaryText.getText()).doubleValue();
				
				statisticsXYGraph.getDataHandler().setBoundaries(lowerValue, upperValue);
			}
			
			TraceExtn trace = statisticsXYGraph.getTrace();
			if(!colorSelector.getColorValue().equals(trace.getTraceColor().getRGB())) {
				RGB colorValue = colorSelector.getColorValue();
				Color color = XYGraphMediaFactory.getInstance().getColor(colorValue);
				trace.setTraceColor(color);
			}			
			
		}
	}
	
	@Override
	public boolean close() {
		// Without this the data handler would keep calling propertyChange on a closed dialog whose
		// widgets are disposed.
		statisticsDataHandler.removePropertyChangeListener(this);
		return super.close();
	}
	
	protected boolean isResizable() {
		return true;
	}
	
	
	/**
	 * Checks each field in order and stops at the first failure with an alert. An empty cutoff or
	 * class count counts as "leave unchanged". The cutoff must lie between 0 and 100 inclusive, so
	 * "150" fails. The class count must parse as an int between 1 and 100, so "2.5" fails
	 * validateInteger and "0" fails the range check. In manual mode both boundaries must parse and
	 * upper must exceed lower, so lower 5 with upper 5 fails.
	 */
	private boolean validateInput() {
		//Validation for outline cutoff
		String outlineCutoff = outlineText.getText();
		if(outlineCutoff.length() > 0) {
			Number inValue = parseInput(outlineCutoff);
			if(inValue == null || inValue.doubleValue() < 0 || inValue.doubleValue() > 100) {
				displayAlert(Messages.StatisticsSettiongDialog_AlertOutlineCutoffText);
				outlineText.setFocus();
				return false;
			}
		}		
		
		//Validation of Number Of Classes
		String classCount = classCountText.getText();
		if(classCount.length() > 0) {
			Number inValue = parseInput(classCount);
			if(inValue == null || !validateInteger(classCount)) {
				displayAlert(Messages.StatisticsSettiongDialog_AlertNumberOfclassText);
				return false;
			}
			int intValue = inValue.intValue();
			if(intValue < 1 || intValue > 100) {
				displayAlert(Messages.StatisticsSettiongDialog_AlertClassCountText);
				classCountText.setFocus();
				return false;
			}
		}
		
		//Validation for Upper and LowerBoundary
		if(!statisticsActionHandler.isAutoState()) {
			String upperBoundary = upperboundaryText.getText();
			String lowerBoundary = lowerBoundaryText.getText();
			Number upperBoundaryinValue = null;
			Number lowerBoundaryinValue = null;
			
			
			// An empty boundary stays null here, so in manual mode either field left blank is
			// rejected by the null check below.
			if(upperBoundary.length() > 0) upperBoundaryinValue = parseInput(upperBoundary);
			if(lowerBoundary.length() > 0) lowerBoundaryinValue = parseInput(lowerBoundary);
			
			if(upperBoundaryinValue == null || lowerBoundaryinValue == null) {
				displayAlert(Messages.StatisticsSettiongDialog_AlertUppboundaryText);
				return false;
			}
			if(upperBoundaryinValue.doubleValue() <= lowerBoundaryinValue.doubleValue()) {
				displayAlert(Messages.StatisticsSettiongDialog_AlertUppboundaryText);
				return false;
			}
			
		}
		return true;
		
	}
	
	private void registerListener() {
		statisticsDataHandler.addPropertyChangeListener(this);
	}
	
	void displayAlert(String message) {
		MessageBox messageBox = new MessageBox(parentShell, SWT.ICON_ERROR);
		messageBox.setMessage(message);
		messageBox.setText(MESSBOXTITLE);
		messageBox.open();
	}
	
	/**
	 * Parses with the default-locale NumberFormat, so the decimal separator follows the locale.
	 * NumberFormat.parse reads the longest numeric prefix, so "12abc" gives 12. Text with no
	 * leading number, or any other exception, is logged and returns null.
	 */
	Number parseInput(String input) {
		Number value = null;
		try{
			NumberFormat nf = NumberFormat.getInstance();
			 value = nf.parse(input);
		}catch(Exception e) {
			logger.error("Input Error::{} {}",input+"--",e.getMessage());
		}
		return value;
	}
	
	/**
	 * Stricter than parseInput: Integer.parseInt rejects fractions, grouping separators and values
	 * outside the int range, so "1,000" fails here even if the locale parses it.
	 */
	boolean validateInteger(String input) {
		boolean result = true;
		try {
			Integer.parseInt(input);
		} catch (Exception e) {
			result = false;
		}
		return result;		
	}
	
	/**
	 * Uses the value-specific pattern from StatisticsUtil when it is non-empty, otherwise
	 * default_decimal_format.
	 */
	String formatUIValue(Double value) {
		String pattern =StatisticsUtil.getNumberFormatPattern(value);
		if(pattern != null && !pattern.equals(""))
			return new DecimalFormat(pattern).format(value);
		else
			return new DecimalFormat(default_decimal_format).format(value);
	}
	
	/**
	 * Only the auto-on case needs handling, because new check buttons start unselected and text
	 * fields start enabled.
	 */
	private void autoModeSetup() {
		if(statisticsActionHandler.isAutoState()) {
			btnAuto.setSelection(true);
			upperboundaryText.setEnabled(false);
			lowerBoundaryText.setEnabled(false);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
			// Only boundary change events from a StatisticsDataHandler carrying a Double update
			// the dialog; other properties and payloads are ignored.
			if(evt.getPropertyName().equals(StatisticsDataHandler.UPPER_BOUNDARY_VALUE_CHANGE)) {
				if(evt.getSource() instanceof StatisticsDataHandler && evt.getNewValue() instanceof Double) {
					final Double value = (Double)evt.getNewValue();
					// SWT widgets may only be touched on the display thread, so events fired
					// elsewhere are posted with asyncExec.
					boolean isUIThread = Display.getDefault().getThread() == Thread.currentThread();
					if(isUIThread)
						upperboundaryText.setText(formatUIValue(value));
					else {
						Display.getDefault().asyncExec(new Runnable() {
							
							public void run() {
								// The dialog may close before the posted runnable runs, so the
								// field is checked for disposal first.
								if(!upperboundaryText.isDisposed()) upperboundaryText.setText(formatUIValue(value));
								
							}
						});
					}
				}				
			}
			// Handles the lower boundary in the same way as the upper boundary above.
			if(evt.getPropertyName().equals(StatisticsDataHandler.LOWER_BOUNDARY_VALUE_CHANGE)) {
				if(evt.getSource() instanceof StatisticsDataHandler && evt.getNewValue() instanceof Double) {
					final Double value = (Double)evt.getNewValue();
					boolean isUIThread = Display.getDefault().getThread() == Thread.currentThread();
					if(isUIThread)
						lowerBoundaryText.setText(formatUIValue(value));
					else {
						Display.getDefault().asyncExec(new Runnable() {
							
							public void run() {
								if(!lowerBoundaryText.isDisposed()) lowerBoundaryText.setText(formatUIValue(value));
								
							}
						});
					}
					
				}
			}
	}
}
