/*
 * Base panel for the detail views: the constructor stores the service and its tree model, then
 * calls setupComponent, so each subclass builds its widgets during construction and fills them in
 * show(TreePath). msg and the two label factories give subclasses a shared look for captions and
 * values.
 */
package de.ei.metafile.mfmanager.metafile.detail;

import de.ei.metafile.mfmanager.common.Messages;
import de.ei.metafile.mfmanager.common.MessagesFactory;
import de.ei.metafile.mfmanager.common.YLabel;
import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.MetafileTreeModel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

/**
 * Basisklasse für die Anzeigepaneele der Metafile-Details.
 */
@SuppressWarnings("serial")
public abstract class AbstractDetail extends JPanel {

    /**
     * Foreground colour of the value labels made by highlightLabel.
     */
    private static final Color COLOR_HIGHLIGHT = new Color(128, 0, 0);
    private final MetafileService service;
    private final MetafileTreeModel metafileTreeModel;
    protected final Messages msg = MessagesFactory.getInstance();

    /**
     * setupComponent runs here, before any subclass field initializer, so a subclass field set in
     * setupComponent must have no initializer or it would be overwritten afterwards; msg is
     * already set at this point, since this class's own initializers run first.
     */
    public AbstractDetail(MetafileService service) {
        this.service = service;
        metafileTreeModel = service.getMetafileTreeModel();
        setupComponent();
    }

    public MetafileService getService() {
        return service;
    }

    public MetafileTreeModel getMetafileTreeDataModel() {
        return metafileTreeModel;
    }

    /**
     * Das {@link JComponent} used für die Anzeige des
     * Managers.
     */
    public abstract void setupComponent();

    /**
     * Zeigt sich mit dem Pfad für einen ausgewählten {@link MFFile} oder ein @link {@link MetafileTreeNode} .
     * 
     * @param mfFilePath
     */
    public abstract void show(TreePath mfFilePath);

    /**
     * Starts empty; subclasses set its text in show.
     */
    protected YLabel highlightLabel() {
        YLabel label = new YLabel("");
        label.setForeground(COLOR_HIGHLIGHT);
        return label;
    }

    protected YLabel normalLabel(String text) {
        YLabel label = new YLabel(text);
        label.setFont(new Font(Font.SERIF, Font.BOLD, 12));
        return label;
    }
}
