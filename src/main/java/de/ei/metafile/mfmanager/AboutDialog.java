package de.ei.metafile.mfmanager;

import de.ei.metafile.mfmanager.common.Helper;
import de.ei.metafile.mfmanager.common.Messages;
import de.ei.metafile.mfmanager.common.MessagesFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class AboutDialog extends JDialog {
  private static final Messages msg = MessagesFactory.getInstance();
  private JButton btnOk;

  /**
   * The order matters: setupControls creates btnOk, which setupComponent then adds to the layout.
   */
  public AboutDialog(JFrame parent) {
    super(parent);
    setupControls();
    setupComponent();
  }

  private void setupComponent() {
    setModal(true);
    setTitle(msg.getString("mfmanager.common.about"));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // This size holds only until pack() below recomputes the size from the content.
    setSize(400, 250);

    Container contentPane = getContentPane();
    contentPane.setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets(10, 5, 0, 5);
    gc.gridx = 0;
    // With gridx fixed at 0 and gridy RELATIVE, each added component goes in the row below the
    // previous one, giving a single column.
    gc.gridy = GridBagConstraints.RELATIVE;
    gc.anchor = GridBagConstraints.CENTER;
    gc.weightx = 1.0;
    JLabel label = new JLabel(msg.getString("mfmanager.common.program"));
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    contentPane.add(label, gc);
    // The layout copies the constraints, insets included, on each add, so changing gc.insets here
    // affects only the components added after this line.
    gc.insets.top = 5;
    contentPane.add(new JLabel(msg.getString("mfmanager.common.version") + " " + Constants.APP_VERSION), gc);
    // The release line fills the message's placeholders with the revision and date from Constants.
    contentPane.add(new JLabel(msg.getString("mfmanager.common.release", Constants.APP_REVISION, Constants.APP_DATE)), gc);
    contentPane.add(new JLabel(msg.getString("mfmanager.common.copyright")), gc);
    gc.weighty = 0.0;
    gc.insets.top = 20;
    gc.insets.bottom = 5;
    gc.fill = GridBagConstraints.NONE;
    contentPane.add(btnOk, gc);
    Dimension size = contentPane.getPreferredSize();
    // Adds 100 pixels of width to the computed size so the text lines do not touch the dialog's
    // edges.
    size.width += 100;
    contentPane.setPreferredSize(size);
    // pack() replaces the 400x250 set above; the dialog is centered on its packed size.
    pack();
    Helper.centerOnParentWindow(this, getOwner());
    setResizable(false);
  }

  private void setupControls() {
    btnOk = new JButton(msg.getString("mfmanager.common.ok"));
    btnOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // The dialog is hidden and then disposed, which releases its native resources, so each
        // About request builds a new dialog.
        AboutDialog.this.setVisible(false);
        AboutDialog.this.dispose();
      }
    });
  }

}
