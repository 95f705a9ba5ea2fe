/*
 * Builds a dialog for entering an attribute name and value, used both to add a new attribute (name
 * editable, fields empty) and to edit an existing one (name fixed, fields filled). The constructor
 * lays out the panel, shows the dialog and records in yes whether save was hit, so callers read
 * isYes and the two getters right after construction.
 */
package de.ei.metafile.mfmanager.metafile.mfattribut;

import de.ei.metafile.MFAttribut;
import de.ei.metafile.Util;
import de.ei.metafile.mfmanager.common.Helper;
import de.ei.metafile.mfmanager.common.LayoutFactory;
import de.ei.metafile.mfmanager.common.SaveCancelDialog;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MfAttributDialog extends SaveCancelDialog {
   
   private JTextField fldName;
   private JTextField fldValue;
   
   private JPanel panelMfAttribut;

   /**
    * Set to true only when isHitSave reports true after showDialog returns; stays false when the
    * dialog is cancelled.
    */
   private boolean yes = false;

   public MfAttributDialog(JPanel parent) {
      super(parent, "mfmanager.common.add");
      initDialog(null, true);
   }

   public MfAttributDialog(JPanel parent, MFAttribut mfAttribut) {
      super(parent, "mfmanager.common.edit");
      initDialog(mfAttribut, false);
   }

   public boolean isYes() {
      return yes;
   }
   
   /**
    * modus true means add, so the name field stays editable; false means edit, where the name is
    * shown but cannot be changed, so an edit keeps the attribute's name.
    */
   private void initDialog(MFAttribut mfAttribut, boolean modus) {
      panelMfAttribut = new JPanel(LayoutFactory.createDialogLayout());
      
      JLabel lblName  = new JLabel(msg.getString("mfmanager.common.name") + ":");
      JLabel lblValue  = new JLabel(msg.getString("mfmanager.common.value") + ":");
      fldName = new JTextField(30);
      fldName.setEditable(modus);
      fldValue  = new JTextField(30);

      if (mfAttribut != null) {
         fldName.setText(mfAttribut.getName());
         // The stored value passes through Util.fromISO88591 before display, while
         // getMfAttributValue returns the field text as typed.
         fldValue.setText(Util.fromISO88591(mfAttribut.getValue()));
      }

      panelMfAttribut.add(lblName,  "newline,width pref!");
      panelMfAttribut.add(fldName,  "newline,width pref!");
      panelMfAttribut.add(lblValue,  "newline,width pref!");
      panelMfAttribut.add(fldValue,  "newline,width pref!");

      finishInitDialog();
   }
   
   /**
    * The panel, error label and buttons are added before showDialog, and yes is read from
    * isHitSave only after it returns.
    */
   private void finishInitDialog() {
      addPanel(panelMfAttribut);
      addLblError();
      addButtons();

      
      // zeigt den Dialog an
      showDialog();
      
      if (isHitSave()) {
         yes = true;
      }
      
   }
   
   protected String getMfAttributName() {
      return fldName.getText();
   }

   protected String getMfAttributValue() {
      return fldValue.getText();
   }
   
   @Override
   protected boolean verifyFields() {
      String name = fldName.getText();
      String value = fldValue.getText();
      // Both-empty is tested first so one combined message replaces the name error alone; for
      // example name "" with value "x" gives noName, and both "" gives noNameValue.
      if (Helper.isEmptyString(name) && Helper.isEmptyString(value)) {
         setError(msg.getString("mfmanager.common.noNameValue"));
         return false;
      } else if (Helper.isEmptyString(name)) {
         setError(msg.getString("mfmanager.common.noName"));
         return false;
      } else if (Helper.isEmptyString(value)) {
         setError(msg.getString("mfmanager.common.noValue"));
         return false;
      }
      
      return true;
   }
}
