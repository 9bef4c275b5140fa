/*
 * Exposes a StatisticsXYGraph's statistics as properties for the Eclipse Properties view, reading
 * and writing them through the graph's data handler. Mean, maximum, minimum and standard deviation
 * are read-only. The cutoff, class count and upper and lower boundaries can be edited as text.
 * Read values are turned into strings by formatUIValue. Edited text is checked by the validator on
 * its descriptor, then passed to setPropertyValue; both parse it with parseInput in the default
 * locale. Cutoff and class-count edits are written to the handler and followed by a
 * reloadStatistics on the graph, while boundary edits are only stored in the handler.
 */
package com.jalsazo.graph.statistics.data;

import com.jalsazo.graph.statistics.Messages;
import com.jalsazo.graph.statistics.StatisticsXYGraph;
import com.jalsazo.graph.statistics.util.StatisticsUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource2;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsPropertySource implements IPropertySource2 
{

	static final Logger logger = LoggerFactory.getLogger(StatisticsPropertySource.class);
	
	/**
	 * Rebuilt on every getPropertyDescriptors call. The four editable entries are the same
	 * instances each time, so the validators attached in the constructor stay on them.
	 */
	private ArrayList<PropertyDescriptor> descriptors; 
	/**
	 * Property ids matched with equals in getPropertyValue and setPropertyValue, so each id must
	 * stay identical in the descriptors and in both lookups.
	 */
	public static final String ID_MEAN = "Mean"; 
	public static final String ID_MIN = "Minimum"; 
	public static final String ID_MAX = "Maximum"; 
	public static final String ID_STANDARD_Daviation = "StandardDaviation"; 
	public static final String ID_OUTLINE_CUTOFF = "outlineCutoff";
	public static final String ID_NUMBER_CLASS = "NumberOfClass"; 
	public static final String ID_UPPER_BOUNDARY = "UpdderBoundary"; 
	public static final String ID_LOWER_BOUNDARY = "LowerBoundary"; 
	
	public static final String ID_LABEL_MEAN = Messages.DataLineTabComposite_Mean; 
	public static final String ID_LABEL_MIN = Messages.DataLineTabComposite_Minimum; 
	public static final String ID_LABEL_MAX = Messages.DataLineTabComposite_Maximum; 
	public static final String ID_LABEL_STANDARD_Daviation = Messages.DataLineTabComposite_StandardDevation; 
	public static final String ID_LABEL_OUTLINE_CUTOFF = Messages.DataLineTabComposite_OutletCutoff;
	public static final String ID_LABEL_NUMBER_CLASS = Messages.DataLineTabComposite_NumberOfClassed; 
	public static final String ID_LABEL_UPPER_BOUNDARY = Messages.DataLineTabComposite_UpperBoundary; 
	public static final String ID_LABEL_LOWER_BOUNDARY = Messages.DataLineTabComposite_LowerBoundary; 
	
	/**
	 * Kept as fields so addValidator can attach validators to these exact instances and
	 * getDescriptors can re-add them.
	 */
	private TextPropertyDescriptor pdOutlineCutoff;
	private TextPropertyDescriptor pdClassCount;
	private TextPropertyDescriptor pdMin;
	private TextPropertyDescriptor pdMax;
		
	/**
	 * Taken from the graph once in the constructor; every read and write below goes to this
	 * handler, even if the graph later returns another one.
	 */
	IStatisticsDataHandler dataHandler;
	private StatisticsXYGraph statisticXYGraph;
	
	// alert
	private static final String MESSBOXTITLE  = Messages.GraphSpinnerListener_Invalid;
	
	/**
	 * Fallback pattern with up to four fraction digits: 3.14159 becomes "3.1416" and 2.0 becomes
	 * "2".
	 */
	private String default_decimal_format = "####.####";
	
	public StatisticsPropertySource(StatisticsXYGraph statisticXYGraph){
		this.statisticXYGraph = statisticXYGraph;
		this.dataHandler = statisticXYGraph.getDataHandler();
		descriptors = new ArrayList<PropertyDescriptor>();
		
		pdOutlineCutoff = new TextPropertyDescriptor(ID_OUTLINE_CUTOFF, ID_LABEL_OUTLINE_CUTOFF);
		pdClassCount = new TextPropertyDescriptor(ID_NUMBER_CLASS, ID_LABEL_NUMBER_CLASS);
		pdMin = new TextPropertyDescriptor(ID_LOWER_BOUNDARY, ID_LABEL_LOWER_BOUNDARY);
		pdMax = new TextPropertyDescriptor(ID_UPPER_BOUNDARY, ID_LABEL_UPPER_BOUNDARY);
		
		// Must run after the four descriptors above exist, since it sets a validator on each.
		addValidator();
	}
	
	@Override
	public Object getEditableValue() {
		// The source itself is the edited value.
		return this;
	}
	
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() 
	{
		// Clearing first stops repeated calls from piling up duplicates. Each call yields eight
		// descriptors in the order mean, max, min, deviation, cutoff, class count, upper, lower.
		descriptors.clear();
		return getDescriptors().toArray(new IPropertyDescriptor[descriptors.size()]);		
	}
	
	
	@Override
	public Object getPropertyValue(Object propKey) 
	{
		// Each value comes back as a formatted string, and an unknown key yields null. The integer
		// class count is widened to double so it shares the formatter, e.g. 10 becomes "10" with
		// the fallback pattern.
		if (propKey.equals(ID_MEAN)) 
		{
			return formatUIValue(dataHandler.getMean());
		} 
		else if (propKey.equals(ID_MAX))
		{
			return formatUIValue(dataHandler.getMax());
		}
		else if (propKey.equals(ID_MIN))
		{
			return formatUIValue(dataHandler.getMin());
		}
		else if (propKey.equals(ID_STANDARD_Daviation))
		{
			return formatUIValue(dataHandler.getStandardDeviation());
		}
		else if (propKey.equals(ID_OUTLINE_CUTOFF))
		{
			return formatUIValue(dataHandler.getOutletCutOff());
		}
		else if (propKey.equals(ID_NUMBER_CLASS))
		{
			return formatUIValue(dataHandler.getClassCount().doubleValue());
		}
		else if (propKey.equals(ID_UPPER_BOUNDARY))
		{
			return formatUIValue(dataHandler.getUpperBoundary());
		}
		else if (propKey.equals(ID_LOWER_BOUNDARY))
		{
			return formatUIValue(dataHandler.getLowerBoundary());
		}
		return null;
	}

	@Override
	public void resetPropertyValue(Object id) {
		// not supported - no use
	}
	
	@Override
	public void setPropertyValue(Object propKey, Object value) 
	{
		if (propKey.equals(ID_OUTLINE_CUTOFF))
		{
			// The text is parsed again because a validator only returns a message; text that does
			// not parse leaves the handler unchanged.
			Number number = parseInput(value.toString());
			if (number != null)
			{
				dataHandler.setOutletCutOff(number.doubleValue());
				updateStatistics();
			}
			return;
		}
		if (propKey.equals(ID_NUMBER_CLASS))
		{
			Number number = parseInput(value.toString());
			if (number != null)
			{
				// The validator has already limited input to whole numbers 1 to 100. The class
				// size is read only after setClassCount, and it becomes the x-axis major grid
				// step.
				dataHandler.setClassCount(number.intValue());
				statisticXYGraph.getxAxis().setMajorGridStep(dataHandler.getClassSize());
				updateStatistics();
			} 
			return;
		}
		if (propKey.equals(ID_UPPER_BOUNDARY))
		{
			Number number = parseInput(value.toString());
			if (number != null)
			{
				// Boundaries are only stored; no reloadStatistics call follows here.
				dataHandler.setUpperBoundary(number.doubleValue());
			} 
			return;
		}
		if (propKey.equals(ID_LOWER_BOUNDARY))
		{
			Number number = parseInput(value.toString());
			if (number != null)
			{
				dataHandler.setLowerBoundary(number.doubleValue());
			} 
			return;
		}

	}
	
	@Override
	public boolean isPropertyResettable(Object id) {
		// not supported - no use
		return false;
	}
	
	@Override
	public boolean isPropertySet(Object id) {
		// not supported - no use
		return false;
	}
	
	/********************************************** private section ***********************************************/
	
	private List<PropertyDescriptor> getDescriptors() 
	{
		// Plain PropertyDescriptor offers no cell editor, which keeps these four read-only; they
		// are new instances on each call.
		descriptors.add(new PropertyDescriptor(ID_MEAN, ID_LABEL_MEAN));
		descriptors.add(new PropertyDescriptor(ID_MAX, ID_LABEL_MAX));
		descriptors.add(new PropertyDescriptor(ID_MIN, ID_LABEL_MIN));
		descriptors.add(new PropertyDescriptor(ID_STANDARD_Daviation, ID_LABEL_STANDARD_Daviation));
		
		descriptors.add(pdOutlineCutoff);
		descriptors.add(pdClassCount);
		descriptors.add(pdMax);
		descriptors.add(pdMin);
		
		return descriptors;
	}
	
	/**
	 * A validator returns null to accept a value and a message string to reject it.
	 */
	private void addValidator()
	{
		//outlet cut off 
		pdOutlineCutoff.setValidator(new ICellEditorValidator() {

			@Override
			public String isValid(Object value) {
				
				Number inValue = parseInput(value.toString());
				// Accepts 0 through 100 inclusive: 0 and 100 pass, while -0.5 and 100.5 get the
				// cutoff message.
				if (inValue != null && !(inValue.doubleValue() < 0) && !(inValue.doubleValue() > 100))
				{
					return null;
				}
				return Messages.GraphSpinnerListener_OutletCutoff; //label
			}
		});
		
		// class count
		pdClassCount.setValidator(new ICellEditorValidator() {

			@Override
			public String isValid(Object value) {
				Number inValue = parseInput(value.toString());
				
				// must be integer
				if (inValue != null )
				{
					// parseInput alone would read "2.5" as 2.5, so Integer.parseInt is the
					// whole-number check. "2.5" gets the number-of-classes alert, and "0" or "150"
					// get the range message.
					if ( validateInteger(value.toString()) )
					{
						int intValue = inValue.intValue();
						if (intValue >= 1 && intValue <= 100)
						{
							return null;
						}
						else
						{
							return Messages.GraphSpinnerListener_Class; //label
						}	
					}
					else
					{
						return Messages.GraphTextListener_InputNoOfClasses_Alert; //label
					}
					
				}
				return Messages.GraphTextListener_InputNoOfClasses_Alert; //label
			}
		});
		
		// max
		pdMax.setValidator(new ICellEditorValidator() {

			@Override
			public String isValid(Object value) {
				Number inValue = parseInput(value.toString());
				// The upper boundary must be strictly above the handler's current lower boundary:
				// with lower 10, "10" fails and "10.1" passes.
				if (inValue != null && !(inValue.doubleValue() <= dataHandler.getLowerBoundary()))
				{
					return null;
				}
				return Messages.GraphSpinnerListener_UpperBoundary; //label
			}
		});
		
		// min
		pdMin.setValidator(new ICellEditorValidator() {

			@Override
			public String isValid(Object value) {
				Number inValue = parseInput(value.toString());
				// The lower boundary must be strictly below the handler's current upper boundary:
				// with upper 50, "50" fails and "49.9" passes.
				if (inValue != null && !(inValue.doubleValue() >= dataHandler.getUpperBoundary()))
				{
					return null;
				}
				return Messages.GraphSpinnerListener_LowerBoundary; //label
			}
		});
	}
	
	void displayAlert(String message)
	{
		// Opens a modal error box on the active workbench window's shell, titled MESSBOXTITLE;
		// open returns once the box is closed.
		Shell shell = PlatformUI.getWorkbench().
	               getActiveWorkbenchWindow().getShell();
		MessageBox messageBox = new MessageBox(shell,SWT.ICON_ERROR);
		messageBox.setMessage(message);
		messageBox.setText(MESSBOXTITLE);
		messageBox.open();
	}
	
	Number parseInput(String input)
	{
		Number value = null;
		try
		{
			// Uses the default locale, so "1,5" reads as 1.5 where the comma is the decimal mark.
			// parse reads a leading number and ignores any trailing text, so "12abc" gives 12.
			// Text with no leading number throws, is logged, and null is returned.
			NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
			value = nf.parse(input);
		} catch (Exception e)
		{
			logger.error("Input Error::{} {}", input + "--", e.getMessage());
		}
		return value;
	}
	
	boolean validateInteger(String input)
	{
		try {
			// Strict whole-number check: "7" and "+7" pass, while "7.0", " 7" and "1,000" fail.
			Integer.parseInt(input);
			return true;
		} 
		catch (Exception e)
		{
			return false;
		}
	}
	
	private void updateStatistics()
	{				
		statisticXYGraph.reloadStatistics();
				
	}
		
	private String formatUIValue(Double value)
	{	
		// The pattern is chosen per value by StatisticsUtil; a null or empty pattern falls back to
		// the default.
		String pattern = StatisticsUtil.getNumberFormatPattern(value);
		if (pattern == null || pattern.equals(""))
		{
			return new DecimalFormat(default_decimal_format).format(value);
		}
		else
			return new DecimalFormat(pattern).format(value);
	}
	
}
