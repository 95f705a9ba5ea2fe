/*
 * Shows the global attributes of a metafile in a single-selection, sortable table and lets the
 * user add, edit or delete them, or copy a name or value. setupComponent must run first to build
 * the table, column adjuster and actions; show then attaches the model from MetafileService on its
 * first call only. Selection changes keep selectedMFAttribut and the enabled state of edit and
 * delete in step. All five actions share one DefaultAction class that dispatches on identity, and
 * each write updates the table model and the service, then refresh clears the selection and
 * enables saving the metafile.
 */
package de.ei.metafile.mfmanager.metafile.mfattribut;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFAttribut;
import de.ei.metafile.mfmanager.common.Helper;
import de.ei.metafile.mfmanager.common.MfAttributTableModel;
import de.ei.metafile.mfmanager.common.MfAttributeRenderer;
import de.ei.metafile.mfmanager.common.TableColumnAdjuster;
import de.ei.metafile.mfmanager.common.YMessageBoxError;
import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.AbstractDetail;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.BorderFactory;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.TreePath;

/**
 * Panel zur Anzeige der Attribute
 */
public class MfAttributTableDetail extends AbstractDetail  implements ListSelectionListener {

   /**
    * Loaded once per class and used only on the toolbar buttons.
    */
   private static final ImageIcon ICON_ADD_ATTRIBUTE = Helper.loadIcon("attribute-add-32x32.png");
   private static final ImageIcon ICON_EDIT_ATTRIBUTE = Helper.loadIcon("attribute-edit-32x32.png");
   private static final ImageIcon ICON_DELETE_ATTRIBUTE = Helper.loadIcon("attribute-delete-32x32.png");
   
   /**
    * Created in show together with the model; needed to map a selected view row back to a model
    * row once sorting reorders rows.
    */
   private TableRowSorter<TableModel> attributeSorter;
   protected MfAttributTableModel attributeModel;
   protected JTable attributeTable;
   protected Action actionAddAttribute;
   protected Action actionEditAttribute;
   protected Action actionDeleteAttribute;
   protected Action actionCopyName;
   protected Action actionCopyValue;

   protected TableColumnAdjuster columnAdjuster;

   /**
    * Set by valueChanged on each non-empty selection and not reset when the selection clears; null
    * only until the first row is selected.
    */
   protected MFAttribut selectedMFAttribut;
   
   public MfAttributTableDetail(final MetafileService service) {
      super(service);
   }
   
   @Override
   public void setupComponent() {
      // Actions must exist before buildToolbar reads them.
      setupActions();

      setLayout(new BorderLayout());
      
      attributeTable = new JTable();
      // With auto-resize off, TableColumnAdjuster sets the column widths and the scroll pane
      // scrolls horizontally when they exceed the view.
      attributeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      columnAdjuster = new TableColumnAdjuster(attributeTable);
      attributeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      JScrollPane scrollPane = new JScrollPane(this.attributeTable);

      // Toolbar
      if (!getService().isReadOnly()) {
         add(buildToolbar(), BorderLayout.NORTH);
      }

      add(scrollPane, BorderLayout.CENTER);

      setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
            "",
            TitledBorder.LEADING, 
            TitledBorder.DEFAULT_POSITION, 
            new Font(Font.SERIF, Font.PLAIN, 20),
            Color.BLACK));
   }

   private JToolBar buildToolbar() {
      JToolBar toolBar = new JToolBar();
      
      // JToolBar.add(Action) returns the created button, so the icon goes on the button rather
      // than on the action.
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
    * Add starts enabled; edit and delete start disabled until valueChanged sees a selected row.
    * Toolbar actions get only a tooltip, while the copy actions get a NAME that becomes the menu
    * item text.
    */
   private void setupActions() {
      this.actionAddAttribute    = new DefaultAction();
      actionAddAttribute.putValue(Action.SHORT_DESCRIPTION, msg.getString("mfmanager.common.add"));
      this.actionEditAttribute   = new DefaultAction();
      actionEditAttribute.putValue(Action.SHORT_DESCRIPTION, msg.getString("mfmanager.common.edit"));
      this.actionEditAttribute.setEnabled(false);
      this.actionDeleteAttribute   = new DefaultAction();
      actionDeleteAttribute.putValue(Action.SHORT_DESCRIPTION, msg.getString("mfmanager.common.delete"));
      this.actionDeleteAttribute.setEnabled(false);
      this.actionCopyName        = new DefaultAction();
      actionCopyName.putValue(Action.NAME, msg.getString("mfmanager.common.copyName"));
      this.actionCopyValue       = new DefaultAction();
      actionCopyValue.putValue(Action.NAME, msg.getString("mfmanager.common.copyValue"));
   }

   @Override
   public void show(TreePath treePath) {
      // The null check makes this setup run once: later calls for other tree paths leave model,
      // sorter, renderer and listeners untouched, so nothing is registered twice.
      if (attributeModel == null) {
         this.attributeModel = getService().getMfAttributTableModel();
         attributeTable.setModel(attributeModel);
         this.attributeSorter = new TableRowSorter<TableModel>(attributeModel);
         List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
         // Initial order is ascending on column 0.
         sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
         attributeSorter.setSortKeys(sortKeys);
         attributeTable.setRowSorter(attributeSorter);
         attributeTable.getSelectionModel().addListSelectionListener(this);

         attributeTable.setDefaultRenderer(String.class, new MfAttributeRenderer());
         attributeTable.getTableHeader().setFont(new Font(Font.MONOSPACED, Font.BOLD, 12));
         attributeTable.setRowHeight(attributeTable.getRowHeight() + 2);
         columnAdjuster.adjustColumns();
         
         attributeTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A right-click first selects the row under the pointer so the copy actions apply
                // to that row.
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
   }

   /**
    * A new popup is built on each right-click; both items use the shared actions, so copying goes
    * through DefaultAction.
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
   
   
   @Override
   public void valueChanged(ListSelectionEvent e) {
      // Intermediate events while the selection is still adjusting are skipped; only the final
      // state updates the actions.
      if (e.getValueIsAdjusting() == false) {
         int idx = attributeTable.getSelectedRow();
         if (idx != -1) {
            // getSelectedRow is a view index; converting through the sorter reads the right model
            // row, for example the first visible row after sorting may be model row 2.
            selectedMFAttribut = attributeModel.doGetValueAt(attributeSorter.convertRowIndexToModel(idx));
            actionEditAttribute.setEnabled(true);
            actionDeleteAttribute.setEnabled(true);
         } else {
            actionEditAttribute.setEnabled(false);
            actionDeleteAttribute.setEnabled(false);
         }
      }
   }

   /**
    * One action class for all five actions; actionPerformed tells them apart by comparing this
    * with each action field.
    */
   private class DefaultAction extends AbstractAction {
      public DefaultAction() {
         super();
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformed(final ActionEvent e) {
         // IOException and BaseException from the model or service are shown in an error box
         // instead of propagating out of the event handler.
         try {
            if (this == actionAddAttribute) {
               // isYes is set inside the constructor once showDialog returns, so it is checked
               // right after construction.
               MfAttributDialog dialog = new MfAttributDialog(MfAttributTableDetail.this);
               if (dialog.isYes()) {
                  addGlobalAttribute(dialog);
               }
            } else if (this == actionEditAttribute) {
               if (selectedMFAttribut != null) {
                  MfAttributDialog dialog = new MfAttributDialog(MfAttributTableDetail.this, selectedMFAttribut);
                  if (dialog.isYes()) {
                     updateGlobalAttribute(dialog);
                  }
               }
            } else if (this == actionDeleteAttribute) {
               deleteGlobalAttribute();
            } else if (this == actionCopyName) {
               copyGlobalAttributeNameToClipboard();
            } else if (this == actionCopyValue) {
               copyGlobalAttributeValueToClipboard();
            } 
         } catch (IOException | BaseException ex) {
            new YMessageBoxError(MfAttributTableDetail.this, msg.getString("mfmanager.MetafileManager.MetafileError"),
                  msg.getString("mfmanager.common.writeError", ex.getMessage()));
         }
      }

      private void copyGlobalAttributeValueToClipboard() {
         if (selectedMFAttribut != null) {
            Helper.copyToClipboard(selectedMFAttribut.getValueAsString());
         }
      }

      private void copyGlobalAttributeNameToClipboard() {
         if (selectedMFAttribut != null) {
            Helper.copyToClipboard(selectedMFAttribut.getName());
         }
      }
      
      private void deleteGlobalAttribute() throws BaseException, IOException {
         if (selectedMFAttribut != null) {
            // The model row is removed first, then the service deletes by name; an exception from
            // the service skips refresh.
            attributeModel.deleteAttribute(selectedMFAttribut);
            getService().deleteGlobalAttribute(selectedMFAttribut.getName());
            refresh();
         }
      }

      private void updateGlobalAttribute(MfAttributDialog dialog) throws IOException, BaseException {
         // Built from the dialog text; the name field is read-only when editing, so it carries the
         // original name, and the service stores the change through addGlobalAttribute.
         MFAttribut mfAttribut = new MFAttribut(dialog.getMfAttributName(), dialog.getMfAttributValue());
         attributeModel.updateAttribute(mfAttribut);
         getService().addGlobalAttribute(mfAttribut);
         refresh();
      }

      private void addGlobalAttribute(MfAttributDialog dialog)
            throws IOException, BaseException {
         // Inserted into the table model first, then handed to the service; if either throws,
         // refresh is skipped and the error box is shown.
         MFAttribut mfAttribut = new MFAttribut(dialog.getMfAttributName(), dialog.getMfAttributValue());
         attributeModel.insertAttribute(mfAttribut);
         getService().addGlobalAttribute(mfAttribut);
         refresh();
      }
   }
   
   /**
    * Clearing the selection leaves edit and delete disabled until a row is picked again; the
    * metafile's save action is enabled since data changed, and column widths are re-fitted to the
    * new content.
    */
   protected void refresh() {
      attributeTable.clearSelection();
      actionEditAttribute.setEnabled(false);
      actionDeleteAttribute.setEnabled(false);
      getService().getMetafileComponent().enableSaveMetafileAction();
      columnAdjuster.adjustColumns();
   }
}
