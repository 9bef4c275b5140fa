/*
 * Holds the localized user-interface texts for the statistics graph as public static String
 * fields. The Eclipse NLS class fills them once, when the class is first loaded, from the
 * properties bundle named by BUNDLE_NAME. Each field's name is the key looked up in that bundle,
 * so renaming a field or its key on one side only makes NLS report the message as missing instead
 * of supplying the text. Callers read the fields directly, and no instance is ever created.
 */
package com.jalsazo.graph.statistics;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties files, resolved on the class path with locale suffixes tried
	 * first. For example, messages_de.properties is tried before the plain messages.properties, so
	 * the files must sit in this package path.
	 */
	private static final String BUNDLE_NAME = "com.jalsazo.graph.statistics.messages"; //$NON-NLS-1$
	/**
	 * Every text field must stay public, static and non-final, because NLS assigns the values by
	 * reflection during class initialization.
	 */
	public static String DataLineTabComposite_LowerBoundary;

	public static String DataLineTabComposite_Maximum;

	public static String DataLineTabComposite_Mean;

	public static String DataLineTabComposite_Minimum;

	public static String DataLineTabComposite_NumberOfClassed;

	public static String DataLineTabComposite_OutletCutoff;

	public static String DataLineTabComposite_StandardDevation;

	public static String DataLineTabComposite_UpperBoundary;

	public static String GraphSpinnerListener_Invalid;

	public static String GraphSpinnerListener_Class;

	public static String GraphSpinnerListener_UpperBoundary;

	public static String GraphSpinnerListener_OutletCutoff;

	public static String GraphSpinnerListener_LowerBoundary;

	public static String GraphTextListener_InputNoOfClasses_Alert;

	public static String LinearScaleTickLabelsExtn_Error_LogRange;

	public static String LinearScaleTickLabelsExtn_Error_MinMaxRange;

	public static String StatisticsActionHandler_CSVImportErrorText;

	public static String StatisticsActionHandler_CSVImportErrorTitle;

	public static String StatisticsActionHandler_Export_Dialog_Text;

	public static String StatisticsActionHandler_Import_Dialog_Text;

	public static String StatisticsComposite_TabTitle_Detail;

	public static String StatisticsDataHandler_LoerBoundaryText;

	public static String StatisticsDataHandler_MaximumText;

	public static String StatisticsDataHandler_MeanText;

	public static String StatisticsDataHandler_MinimumText;

	public static String StatisticsDataHandler_NumberOfClass_Text;

	public static String StatisticsDataHandler_OutLineCutoff_Text;

	public static String StatisticsDataHandler_StandardDeviationText;

	public static String StatisticsDataHandler_UpperBoundayText;

	public static String StatisticsDetailComposite_Column_Property;

	public static String StatisticsDetailComposite_Column_Value;

	public static String StatisticsDetailComposite_ROW_LostSample;

	public static String StatisticsDetailComposite_Row_lowerBoundary;

	public static String StatisticsDetailComposite_Row_Max;

	public static String StatisticsDetailComposite_Row_Mean;

	public static String StatisticsDetailComposite_Row_Min;

	public static String StatisticsDetailComposite_Row_NoClasses;

	public static String StatisticsDetailComposite_Row_OutLineCutOff;

	public static String StatisticsDetailComposite_Row_StandardDev;

	public static String StatisticsDetailComposite_Row_UpperBounday;

	public static String StatisticsMenuFactory_ClearText;

	public static String StatisticsMenuFactory_ExportCSV_Text;

	public static String StatisticsMenuFactory_iMPORTCSV_Text;
	
	public static String StatisticsMenuFactory_Setting_Text;

	public static String StatisticsMenuFactory_SnapshotText;

	public static String StatisticsMenuFactory_Text_Pause;

	public static String StatisticsMenuFactory_Text_Start;

	public static String StatisticsMenuFactory_Text_Stop;

	public static String StatisticsSettingDialog_Dialog_Title;

	public static String StatisticsSettiongDialog_AlertClassCountText;

	public static String StatisticsSettiongDialog_AlertLoerboundaryText;

	public static String StatisticsSettiongDialog_AlertNumberOfclassText;
	public static String StatisticsSettiongDialog_AlertOutlineCutoffText;
	
	public static String StatisticsSettiongDialog_AlertUppboundaryText;
	public static String StatisticsSettiongDialog_ErrorDialogText;
	public static String StatisticsSettiongDialog_LoerboundaryText;
	public static String StatisticsSettiongDialog_numberofclass_Text;
	
	
	public static String StatisticsSettiongDialog_Outlinecutoff;

	public static String StatisticsSettiongDialog_Setup_Text;

	public static String StatisticsSettiongDialog_UpperBoundaryText;

	public static String StatisticsToolbarFactory_SettingText;

	public static String StatisticsToolbarFactory_Tooltip_Pause;

	public static String StatisticsToolbarFactory_Tooltip_Start;

	public static String StatisticsToolbarFactory_Tooltip_Stop;
		
	public static String StatisticsSettingDialog_lblAuto_text;
	
	public static String StatisticsSettingDialog_btnCheckButton_toolTipText;
	
	public static String ChangeRangeDialog_Button_Apply;
	
	public static String ChangeRangeDialog_Button_Cancel;
	
	public static String StatisticsSettingDialog_color;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class a pure holder of static fields.
	 */
	private Messages() {
	}
}
