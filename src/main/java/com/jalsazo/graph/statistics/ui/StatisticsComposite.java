/*
 * Lays out the statistics view: a hidden toolbar row on top and, below it, a vertical sash that
 * holds the graph and, on request, a details tab. The constructor only creates the widget; initUI
 * must follow to build the children and the graph. createDetailsComposite may then be called once
 * to add the details pane beneath the graph.
 */
package com.jalsazo.graph.statistics.ui;

import com.jalsazo.graph.statistics.Messages;
import com.jalsazo.graph.statistics.StatisticsXYGraph;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Statistics Composite
 *
 */
public class StatisticsComposite extends Composite {

	private Composite toolbarComposite;
	private StatisticsXYGraph statisticXYGraph;
	private SashForm sashForm;
	private Composite detailsTab;
	private StatisticsDetailComposite detailComposite;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	StatisticsComposite(Composite parent, int style) {
		super(parent, style);

	}

	public void initUI(Composite parent, String name) {
		GridLayout thisLayout = new GridLayout();
		thisLayout.horizontalSpacing = 0;
		thisLayout.marginWidth = 0;
		thisLayout.marginHeight = 0;
		thisLayout.verticalSpacing = 0;
		this.setLayout(thisLayout);
		// Grid data set here only takes effect when this composite's parent uses a GridLayout.
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		toolbarComposite = new Composite(this, SWT.NONE);
		GridLayout compLayout = new GridLayout();
		compLayout.horizontalSpacing = 0;
		compLayout.marginWidth = 0;
		compLayout.marginHeight = 0;
		compLayout.verticalSpacing = 0;
		compLayout.numColumns = 2;
		GridData toolsLData = new GridData();
		toolsLData.horizontalAlignment = SWT.FILL;
		toolsLData.grabExcessHorizontalSpace = true;
		toolsLData.verticalAlignment = SWT.FILL;
		toolbarComposite.setLayoutData(toolsLData);
		toolbarComposite.setLayout(compLayout);
		// Setting exclude after setLayoutData still applies, since the same GridData object is
		// shared; the row stays hidden until StatisticsComponent clears the flag when it creates a
		// toolbar.
		toolsLData.exclude = true;

		Composite compositstat = new Composite(this, SWT.NONE);
		GridLayout compositeGraphLayout = new GridLayout();
		compositeGraphLayout.makeColumnsEqualWidth = true;
		GridData compositeGraphLayoutLData = new GridData(SWT.FILL, SWT.FILL, true, true);
		compositeGraphLayoutLData.grabExcessHorizontalSpace = true;
		compositeGraphLayoutLData.horizontalAlignment = SWT.FILL;
		compositeGraphLayoutLData.verticalAlignment = SWT.FILL;
		compositeGraphLayoutLData.grabExcessVerticalSpace = true;
		compositstat.setLayoutData(compositeGraphLayoutLData);
		compositstat.setLayout(compositeGraphLayout);

		// The sash stacks its children vertically; the graph composite is its first child and the
		// details tab, if created, its second.
		sashForm = new SashForm(compositstat, SWT.VERTICAL | SWT.MULTI);
		FillLayout layoutSashForm = new FillLayout(SWT.HORIZONTAL);
		sashForm.setLayout(layoutSashForm);
		GridData gd_sashForm = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashForm.setLayoutData(gd_sashForm);

		Composite componentComposite = new Composite(sashForm, SWT.NONE);
		GridLayout layoutcomponentComposite = new GridLayout(1, false);
		layoutcomponentComposite.marginHeight = 0;
		layoutcomponentComposite.marginWidth = 0;
		layoutcomponentComposite.verticalSpacing = 0;
		componentComposite.setLayout(layoutcomponentComposite);

		// The graph is built inside the first sash child, so getStatisticXYGraph returns null
		// until initUI has run.
		statisticXYGraph = new StatisticsXYGraph(componentComposite, name);
	}

	/**
	 * @return the toolbarComposite
	 */
	public Composite getToolbarComposite() {
		return toolbarComposite;
	}

	/**
	 * @return the statisticXYGraph
	 */
	public StatisticsXYGraph getStatisticXYGraph() {
		return statisticXYGraph;
	}

	/**
	 * Creates the details tab below the graph; may only be called once.
	 */
	public void createDetailsComposite() {
		// A second call would add a third sash child and no longer match the two weights set
		// below, so it is rejected.
		if (detailsTab != null) {
			throw new IllegalArgumentException("detailsTab already created");
		}
		detailsTab = new Composite(sashForm, SWT.NONE);
		GridLayout layoutsetUpcomposite = new GridLayout(1, false);
		layoutsetUpcomposite.marginHeight = 0;
		layoutsetUpcomposite.marginWidth = 0;
		layoutsetUpcomposite.verticalSpacing = 0;
		detailsTab.setLayout(layoutsetUpcomposite);

		CTabFolder tabFolder = new CTabFolder(detailsTab, SWT.BORDER);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Display.getCurrent is non-null only on the UI thread, so this method must be called
		// there.
		tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));

		CTabItem tbtmDetails = new CTabItem(tabFolder, SWT.NONE);
		tbtmDetails.setText(Messages.StatisticsComposite_TabTitle_Detail);
		tbtmDetails.setControl(createDetailsComposite(tabFolder));

		tabFolder.setSelection(tbtmDetails);
		sashForm.SASH_WIDTH = 5;
		// With the graph and the details tab as the two sash children, weights 50 and 20 give the
		// graph 50/70, about 71 percent of the height, and the details 20/70, about 29 percent.
		int[] weights = new int[] { 50, 20 };
		sashForm.setWeights(weights);

	}

	/**
	 * @param parent
	 * @return {@linkplain StatisticsDetailComposite}
	 */
	public StatisticsDetailComposite createDetailsComposite(Composite parent) {

		// Each call replaces the stored detail composite, which getDetailsComposite returns.
		detailComposite = new StatisticsDetailComposite(parent, SWT.NONE, statisticXYGraph);

		return detailComposite;
	}

	public StatisticsDetailComposite getDetailsComposite() {
		return detailComposite;
	}

}
