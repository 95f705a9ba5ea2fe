package de.ei.metafile.mfmanager.common;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog over the window of a panel: subclasses add their panels, the error label and their
 * buttons to {@link #panel} in that order, then call showDialog, which returns once the dialog is
 * closed.
 */
public abstract class Dialog extends JDialog implements ActionListener {

    protected final Messages msg = MessagesFactory.getInstance();
    protected final JPanel panel = new JPanel(new MigLayout("wrap 1"));
    private final JPanel parent;
    /**
     * A blank rather than empty text, so the label keeps its line height before any error.
     */
    private final JLabel lblError = new JLabel(" ");

    public Dialog(JPanel parent, String titleKey) {
        // Blocks every window of the program, not only the owner; a panel outside any window gives
        // no owner.
        super(SwingUtilities.getWindowAncestor(parent), ModalityType.APPLICATION_MODAL);
        this.parent = parent;
        setTitle(msg.getString(titleKey));
        // Closing from the title bar disposes the dialog, which also ends the wait in showDialog.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(panel);
        lblError.setForeground(Color.RED);
    }

    protected void addPanel(JPanel content) {
        panel.add(content);
    }

    protected void addLblError() {
        panel.add(lblError);
    }

    protected void setError(String text) {
        lblError.setText(text);
        // Repacks so the dialog fits the new error text.
        pack();
    }

    protected abstract void addButtons();

    protected void showDialog() {
        pack();
        setLocationRelativeTo(parent);
        // Modal: returns only once the dialog is hidden or disposed.
        setVisible(true);
    }
}
