/*
 * Dialog for one attribute: the constructor builds the name and value fields, shows the dialog and
 * records whether Save was hit, so callers read isYes and the field texts once construction
 * returns. In add mode the name is editable and both fields start empty; in edit mode the name is
 * fixed and the value is pre-filled. verifyFields rejects empty input and the reserved names.
 */
package de.ei.metafile.mfmanager.metafile.detail.file;

import de.ei.metafile.MFAttribut;
import de.ei.metafile.Util;
import de.ei.metafile.mfmanager.common.Helper;
import de.ei.metafile.mfmanager.common.LayoutFactory;
import de.ei.metafile.mfmanager.common.SaveCancelDialog;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog für das bearbeiten den aktuellen {@link MFAttribut}.
 */
@SuppressWarnings("serial")
public class AttributeDialog extends SaveCancelDialog {

    private JTextField fldName;
    private JTextField fldValue;
    private JPanel panelMfAttribut;
    /**
     * Set only when isHitSave reports Save after showDialog returns.
     */
    private boolean yes = false;

    /**
     * MFAttribute's Erzeugen Dialog
     * 
     * @param parent
     */
    public AttributeDialog(JPanel parent) {
        // Title from the add message key; no attribute is given and the name stays editable.
        super(parent, "mfmanager.common.add");
        initDialog(null, true);
    }

    /**
     * MFAttribute's modify Dialog
     * 
     * @param parent
     * @param mfAttribut
     */
    public AttributeDialog(JPanel parent, MFAttribut mfAttribut) {
        // Title from the edit message key; the name field is filled and locked so the attribute
        // keeps its name.
        super(parent, "mfmanager.common.edit");
        initDialog(mfAttribut, false);
    }

    public boolean isYes() {
        return yes;
    }

    /**
     * Initialisiert die Attribute's Dialog.
     * 
     * @param mfAttribut
     *            current MfAttribute
     * @param modus
     *            true : new attribute, name editable; false : existing attribute
     */
    private void initDialog(MFAttribut mfAttribut, boolean modus) {
        panelMfAttribut = new JPanel(LayoutFactory.createDialogLayout());

        JLabel lblName = new JLabel(msg.getString("mfmanager.common.name") + ":");
        JLabel lblValue = new JLabel(msg.getString("mfmanager.common.value") + ":");

        // Both fields are 30 columns wide; the name field is editable only when modus is true.
        fldName = new JTextField(30);
        fldName.setEditable(modus);
        fldValue = new JTextField(30);

        if (mfAttribut != null) {
            fldName.setText(mfAttribut.getName());
            // The stored value is passed through Util.fromISO88591 before it is shown for editing.
            fldValue.setText(Util.fromISO88591(mfAttribut.getValue()));
        }

        // Each label and field starts a new row at its preferred width.
        panelMfAttribut.add(lblName, "newline,width pref!");
        panelMfAttribut.add(fldName, "newline,width pref!");
        panelMfAttribut.add(lblValue, "newline,width pref!");
        panelMfAttribut.add(fldValue, "newline,width pref!");

        finishInitDialog();
    }

    /**
     * Finishing the dialog settings und display
     */
    private void finishInitDialog() {
        // Panel, error label and buttons must be added before showDialog; isHitSave is checked
        // only after it returns.
        addPanel(panelMfAttribut);
        addLblError();
        addButtons();
        showDialog();
        if (isHitSave()) {
            yes = true;
        }
    }

    /**
     * Return die MfAttribut's Name
     * 
     * @return MfAttribut's Name
     */
    protected String getMfAttributName() {
        return fldName.getText();
    }

    /**
     * Return die MfAttribut's Value
     * 
     * @return MfAttribute's Value
     */
    protected String getMfAttributValue() {
        return fldValue.getText();
    }

    /*
     * (non-Javadoc)
     * @see de.ei.metafile.mfmanager.common.SaveCancelDialog#verifyFields()
     */
    @Override
    protected boolean verifyFields() {
        // Checks run in order and the first failure sets the error text: an empty name and value
        // gives noNameValue, while name TIME with value x passes the empty checks and fails as
        // restrictedAttribute.
        String name = fldName.getText();
        String value = fldValue.getText();

        if (Helper.isEmptyString(name) && Helper.isEmptyString(value)) {
            setError(msg.getString("mfmanager.common.noNameValue"));
            return false;
        }
        if (Helper.isEmptyString(name)) {
            setError(msg.getString("mfmanager.common.noName"));
            return false;
        }

        if (Helper.isEmptyString(value)) {
            setError(msg.getString("mfmanager.common.noValue"));
            return false;
        }

        // Same four reserved names as in AttributTableDetail; the comparison is case-sensitive.
        if ("NAME".equals(name) || "TIME".equals(name) || "LENGTH".equals(name) || "MD5SUM".equals(name)) {
            setError(msg.getString("mfmanager.common.restrictedAttribute", name));
            return false;
        }

        return true;
    }
}
