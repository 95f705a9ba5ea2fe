/*
 * Builds an ICEpdf viewer panel with a reduced toolbar. buildViewerPanel creates a JPanel and
 * fills it through buildContents in embeddable mode, which puts one combined toolbar at the north
 * and the utility and document split pane in the center. buildCompleteToolBar adds a sub-toolbar
 * for each section whose show property in the inherited properties manager is true. The utility
 * section holds only open and print buttons, and the open button is left out when embedded. A
 * toolbar that ends up with no components is turned into null, so callers skip it.
 */
package de.ei.metafile.mfmanager.common;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.util.PropertiesManager;

public class PDFSwingBuilder extends SwingViewBuilder
{
	public PDFSwingBuilder(SwingController viewerController, int documentViewType, int documentPageFitMode)
	{
		super(viewerController, documentViewType, documentPageFitMode);
	}
	
	public void buildContents(Container containter, boolean embeddableComponent)
	{
		containter.setLayout(new BorderLayout());
		
		// Build and add the tool bar component
		JToolBar toolbar = buildCompleteToolBar(embeddableComponent);
		
		// The toolbar is null when every section was switched off, and then nothing is placed
		// north.
		if (toolbar != null)
		{
			containter.add(toolbar, BorderLayout.NORTH);
		}
		
		// Build and add the utility and document split pane
		final JSplitPane utilAndDocSplit = buildUtilityAndDocumentSplitPane(embeddableComponent);
		
		if (utilAndDocSplit != null)
			containter.add(utilAndDocSplit, BorderLayout.CENTER);
	}

	public JToolBar buildCompleteToolBar(boolean embeddableComponent)
	{
		JToolBar toolbar = new JToolBar();
		
		// Every section is added to this one bar, so the order of the checks below is the order of
		// the sections in the bar.
		commonToolBarSetup(toolbar, false);
		
		// Runs before the property checks, which all read the inherited propertiesManager.
		doubleCheckPropertiesManager();
		
		if (PropertiesManager.checkAndStoreBooleanProperty(propertiesManager, PropertiesManager.PROPERTY_SHOW_TOOLBAR_UTILITY))
		{
			addToToolBar(toolbar, buildUtilityToolBar(embeddableComponent, propertiesManager));
		}
		
		if (PropertiesManager.checkAndStoreBooleanProperty(propertiesManager, PropertiesManager.PROPERTY_SHOW_TOOLBAR_PAGENAV))
		{
			addToToolBar(toolbar, buildPageNavigationToolBar());
		}
		
		if (PropertiesManager.checkAndStoreBooleanProperty(propertiesManager, PropertiesManager.PROPERTY_SHOW_TOOLBAR_ZOOM))
		{
			addToToolBar(toolbar, buildZoomToolBar());
		}
		
		if (PropertiesManager.checkAndStoreBooleanProperty(propertiesManager, PropertiesManager.PROPERTY_SHOW_TOOLBAR_FIT))
		{
			addToToolBar(toolbar, buildFitToolBar());
		}
		
		if (PropertiesManager.checkAndStoreBooleanProperty(propertiesManager, PropertiesManager.PROPERTY_SHOW_TOOLBAR_ROTATE))
		{
			addToToolBar(toolbar, buildRotateToolBar());
		}
		
		if (PropertiesManager.checkAndStoreBooleanProperty(propertiesManager, PropertiesManager.PROPERTY_SHOW_TOOLBAR_TOOL))
		{
			addToToolBar(toolbar, buildToolToolBar());
		}
		
		// An empty bar becomes null, so buildContents adds nothing north and the controller is not
		// handed an empty toolbar.
		if (toolbar.getComponentCount() == 0)
		{
			toolbar = null;
		}

		// Registration is skipped when there is no controller or no toolbar; the toolbar is still
		// returned.
		if (viewerController != null && toolbar != null)
		{
			viewerController.setCompleteToolBar(toolbar);
		}
		
		return toolbar;
	}

	public JToolBar buildUtilityToolBar(boolean embeddableComponent, PropertiesManager pm)
	{
		 JToolBar toolbar = new JToolBar();
		 
		 commonToolBarSetup(toolbar, false);
		
		// The open button is only offered when the viewer is not embedded; buildViewerPanel always
		// passes true, so its panel never shows it.
		if (!embeddableComponent && PropertiesManager.checkAndStoreBooleanProperty(pm, PropertiesManager.PROPERTY_SHOW_UTILITY_OPEN))
		{
			addToToolBar(toolbar, buildOpenFileButton());
		}
		
		if (PropertiesManager.checkAndStoreBooleanProperty(pm, PropertiesManager.PROPERTY_SHOW_UTILITY_PRINT))
		{
			addToToolBar(toolbar, buildPrintButton());
		}
		
		// With neither button shown this returns null rather than an empty bar.
		if( toolbar.getComponentCount() == 0 )
		{
			return null;
		}
		return toolbar;
	}
	
	public JPanel buildViewerPanel()
	{
		JPanel panel = new JPanel();
		// Passing true marks the panel as embeddable, which drops the open-file button.
		buildContents(panel, true);
		return panel;
	}
}
