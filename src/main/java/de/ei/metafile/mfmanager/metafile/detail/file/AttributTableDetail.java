/*
 * Shows the attributes of the file selected in the metafile tree as a sorted, single-selection
 * table, with an add/edit/delete toolbar when the service is not read-only and a right-click menu
 * to copy a name or value. show rebuilds the table model from the selected MFFile each time, while
 * the selection listener, mouse listener and actions are created once. The selection listener
 * keeps selectedMFAttribut current and enables edit and delete only for names outside the four
 * reserved ones. Each change goes through DefaultAction, which updates the table model and the
 * MFFile, saves the temporary metafile and calls refresh.
 */
package de.ei.metafile.mfmanager.metafile.detail.file;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFAttribut;
import de.ei.metafile.MFFile;
import de.ei.metafile.mfmanager.common.Helper;
import de.ei.metafile.mfmanager.common.MfAttributTableModel;
import de.ei.metafile.mfmanager.common.MfAttributeRenderer;
import de.ei.metafile.mfmanager.common.TableColumnAdjuster;
import de.ei.metafile.mfmanager.common.YMessageBoxError;
import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.AbstractDetail;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.TreePath;

/**
 * MFAttribut detail panel.
 */
@SuppressWarnings("serial")
public class AttributTableDetail extends AbstractDetail implements ListSelectionListener {

    /**
     * Loaded once per class and set on the toolbar buttons; the actions themselves carry only
     * tooltip text.
     */
    private static final ImageIcon ICON_ADD_ATTRIBUTE = Helper.loadIcon("attribute-add-32x32.png");
    private static final ImageIcon ICON_EDIT_ATTRIBUTE = Helper.loadIcon("attribute-edit-32x32.png");
    private static final ImageIcon ICON_DELETE_ATTRIBUTE = Helper.loadIcon("attribute-delete-32x32.png");

    // Row height, computed once from the table's default
    private int rowHeight = 0;

    // Gui fields
    protected JTable attributeTable;
    /**
     * Replaced on every show; it is null only before the first show, which is how show tells its
     * first call apart.
     */
    protected MfAttributTableModel attributeModel;
    /**
     * Kept so valueChanged can map a sorted view row back to its model row.
     */
    private TableRowSorter<TableModel> attributeSorter;
    // Actions (toolbar and popup menu)
    protected Action actionAddAttribute;
    protected Action actionEditAttribute;
    protected Action actionDeleteAttribute;
    protected Action actionCopyName;
    protected Action actionCopyValue;
    // Merker auf die zurzeit markierte Attribut
    protected MFAttribut selectedMFAttribut;
    // Merker auf die zurzeit markierte Datei
    protected MFFile mfFile;
    // Adjuster für die Spaltebreite
    protected TableColumnAdjuster columnAdjuster;

    /**
     * setupComponent runs inside this call through the AbstractDetail constructor; the fields it
     * sets have no initializers, so they keep their values.
     */
    public AttributTableDetail(MetafileService service) {
        super(service);
    }

    @Override
    public void setupComponent() {
        // Actions first: buildToolbar adds them to the toolbar, so they must exist before it runs.
        setupActions();
        setLayout(new BorderLayout());
        // Attributes Table
        attributeTable = new JTable();
        // Column widths come from the TableColumnAdjuster after each model change instead of being
        // stretched to the viewport.
        attributeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        columnAdjuster = new TableColumnAdjuster(attributeTable);
        attributeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Table Panel (Name and Values)
        JScrollPane scrollPane = new JScrollPane(attributeTable);
        // In read-only mode only the table is added; the copy actions of the popup menu stay
        // available.
        if (!getService().isReadOnly()) {
            add(buildToolbar(), BorderLayout.NORTH);
        }
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * JToolBar.add(Action) returns the created button, whose icon is set right away; the bar is
     * fixed in place.
     */
    private JToolBar buildToolbar() {
        JToolBar toolBar = new JToolBar();
        toolBar.add(actionAddAttribute).setIcon(ICON_ADD_ATTRIBUTE);
        toolBar.addSeparator();
        toolBar.add(actionEditAttribute).setIcon(ICON_EDIT_ATTRIBUTE);
        toolBar.addSeparator();
        toolBar.add(actionDeleteAttribute).setIcon(ICON_DELETE_ATTRIBUTE);
        toolBar.addSeparator();
        toolBar.setFloatable(false);
        return toolBar;
    }

    /**
     * Add is enabled from the start; edit and delete stay disabled until valueChanged sees an
     * editable row selected. Toolbar actions get only a tooltip, while the copy actions get a NAME
     * so their popup items show text.
     */
    private void setupActions() {
        actionAddAttribute = new DefaultAction();
        actionAddAttribute.putValue(Action.SHORT_DESCRIPTION, msg.getString("mfmanager.common.add"));
        actionEditAttribute = new DefaultAction();
        actionEditAttribute.putValue(Action.SHORT_DESCRIPTION, msg.getString("mfmanager.common.edit"));
        actionEditAttribute.setEnabled(false);
        actionDeleteAttribute = new DefaultAction();
        actionDeleteAttribute.putValue(Action.SHORT_DESCRIPTION, msg.getString("mfmanager.common.delete"));
        actionDeleteAttribute.setEnabled(false);
        actionCopyName = new DefaultAction();
        actionCopyName.putValue(Action.NAME, msg.getString("mfmanager.common.copyName"));
        actionCopyValue = new DefaultAction();
        actionCopyValue.putValue(Action.NAME, msg.getString("mfmanager.common.copyValue"));
    }

    /*
     * (non-Javadoc)
     * @see
     * de.ei.metafile.mfmanager.metafile.detail.AbstractDetail#show(javax
     * .swing.tree.TreePath)
     */
    @Override
    public void show(TreePath mfFilePath) {
        // The file comes from the metafile component's current tree selection.
        TreePath metafileTreePath = getService().getMetafileComponent().getSelectedTreePath();
        mfFile = getMetafileTreeDataModel().getMfFile(metafileTreePath);
        // The listeners are added on the first show only; later shows reuse them.
        final boolean firstShow = attributeModel == null;

        // Das Table-Model wird bei jedem Aufruf mit den Attributen der aktuellen Datei neu erzeugt
        attributeModel = new MfAttributTableModel(mfFile.getAttributList(true));
        // setModel keeps the table's selection model, so the listener added on the first show
        // stays attached to later models.
        attributeTable.setModel(attributeModel);

        // Sorter
        attributeSorter = new TableRowSorter<TableModel>(attributeModel);
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        attributeSorter.setSortKeys(sortKeys);
        attributeTable.setRowSorter(attributeSorter);

        if (firstShow) {
            attributeTable.getSelectionModel().addListSelectionListener(this);
        }

        // Renderer, header font, row height and column widths are reapplied for each new model.
        attributeTable.setDefaultRenderer(String.class, new MfAttributeRenderer());
        attributeTable.getTableHeader().setFont(new Font(Font.MONOSPACED, Font.BOLD, 12));
        setRowHeight();
        columnAdjuster.adjustColumns();
        
        // The mouse listener is added only once, so a right click opens a single popup.
        if (!firstShow) {
            return;
        }
        attributeTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A right click first selects the row under the pointer, so valueChanged updates
                // selectedMFAttribut and the copy actions act on that row.
                if (SwingUtilities.isRightMouseButton(e)) {
                    Point p = e.getPoint();
                    int rowNumber = attributeTable.rowAtPoint(p);
                    ListSelectionModel model = attributeTable.getSelectionModel();
                    model.setSelectionInterval(rowNumber, rowNumber);
                    JPopupMenu popup = createPopUp();
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * The default height plus 2 pixels is computed on the first call only and reused afterwards; a
     * default of 16 gives 18 on every show instead of growing by 2 each time.
     */
    private void setRowHeight() {
        if (rowHeight == 0) {
            rowHeight = attributeTable.getRowHeight() + 2;
        }
        attributeTable.setRowHeight(rowHeight);
    }

    /**
     * A new menu is built per right click; its two items take their text from the copy actions'
     * NAME.
     */
    public JPopupMenu createPopUp() {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem copyName = new JMenuItem();
        copyName.setAction(actionCopyName);
        JMenuItem copyValue = new JMenuItem();
        copyValue.setAction(actionCopyValue);
        popupMenu.add(copyName);
        popupMenu.add(copyValue);
        return popupMenu;
    }

    /**
     * One action class serves all five actions; actionPerformed picks the operation by comparing
     * itself to the action fields.
     */
    private class DefaultAction extends AbstractAction {
        public DefaultAction() {
        }

        /*
         * (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * )
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                if (this == actionAddAttribute) {
                    addAttribute();
                } else if (this == actionEditAttribute) {
                    editAttribute();
                } else if (this == actionDeleteAttribute) {
                    deleteAttribute();
                } else if (this == actionCopyName) {
                    copyAttributeNameToClipboard();
                } else if (this == actionCopyValue) {
                    copyAttributeValueToClipboard();
                }
            } catch (IOException | BaseException ex) {
                // IOException and BaseException are shown in an error box; other exceptions are
                // not caught here.
                new YMessageBoxError(AttributTableDetail.this, msg.getString("mfmanager.MetafileManager.MetafileError"),
                        msg.getString("mfmanager.common.writeError", ex.getMessage()));
            }
        }

        /**
         * Both copy operations do nothing while no attribute has been selected.
         */
        private void copyAttributeValueToClipboard() {
            if (selectedMFAttribut != null) {
                Helper.copyToClipboard(selectedMFAttribut.getValueAsString());
            }
        }

        private void copyAttributeNameToClipboard() {
            if (selectedMFAttribut != null) {
                Helper.copyToClipboard(selectedMFAttribut.getName());
            }
        }

        /**
         * Order: table model first, then the MFFile; then the temporary metafile is saved and
         * refresh resets the selection and enables saving.
         */
        private void deleteAttribute() throws BaseException, IOException {
            if (selectedMFAttribut != null) {
                attributeModel.deleteAttribute(selectedMFAttribut);
                mfFile.delAttribut(selectedMFAttribut.getName());
                getService().saveTmpMetafile();
                refresh();
            }
        }

        private void editAttribute() throws BaseException, IOException {
            if (selectedMFAttribut != null) {
                // AttributeDialog shows itself and records whether Save was hit inside its
                // constructor, so isYes can be read right after construction.
                AttributeDialog dialog = new AttributeDialog(AttributTableDetail.this, selectedMFAttribut);

                if (dialog.isYes()) {
                    // The name field is read-only in edit mode, so the new MFAttribut carries the
                    // selected attribute's name into updateAttribute and addAttribut.
                    MFAttribut mfAttribut = new MFAttribut(dialog.getMfAttributName(), dialog.getMfAttributValue());
                    attributeModel.updateAttribute(mfAttribut);
                    mfFile.addAttribut(mfAttribut);
                    getService().saveTmpMetafile();
                    refresh();
                }
            }
        }

        private void addAttribute() throws BaseException, IOException {
            // Opens the dialog in add mode with an empty, editable name field.
            AttributeDialog dialog = new AttributeDialog(AttributTableDetail.this);

            if (dialog.isYes()) {
                MFAttribut mfAttribut = new MFAttribut(dialog.getMfAttributName(), dialog.getMfAttributValue());
                attributeModel.insertAttribute(mfAttribut);
                mfFile.addAttribut(mfAttribut);
                getService().saveTmpMetafile();
                refresh();
            }
        }
    }

    protected void refresh() {
        // Clearing the selection and disabling edit and delete leaves no selected target for the
        // next action; the column widths are recomputed for the changed values.
        attributeTable.clearSelection();
        actionEditAttribute.setEnabled(false);
        actionDeleteAttribute.setEnabled(false);
        getService().getMetafileComponent().enableSaveMetafileAction();
        columnAdjuster.adjustColumns();
    }

    /**
     * If attributeTable has selection, update
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Only the final event of a selection change is handled.
        if (e.getValueIsAdjusting()) {
            return;
        }

        int idx = attributeTable.getSelectedRow();

        if (idx != -1) {
            // The selected row is a view index; the sorter maps it to the model, for example view
            // row 0 can be model row 3 after sorting.
            selectedMFAttribut = attributeModel.doGetValueAt(attributeSorter.convertRowIndexToModel(idx));
            String name = selectedMFAttribut.getName();
            // The four reserved names stay read-only, matching the check in
            // AttributeDialog.verifyFields.
            if (isNotEditableAttribute(name)) {
                actionEditAttribute.setEnabled(false);
                actionDeleteAttribute.setEnabled(false);
            } else {
                actionEditAttribute.setEnabled(true);
                actionDeleteAttribute.setEnabled(true);
            }
        } else {
            actionEditAttribute.setEnabled(false);
            actionDeleteAttribute.setEnabled(false);
        }
    }

    /**
     * The comparison is case-sensitive, so time is editable while TIME is not.
     */
    private boolean isNotEditableAttribute(String name) {
        return ("NAME".equals(name) || "TIME".equals(name) || "LENGTH".equals(name) || "MD5SUM".equals(name));
    }
}
