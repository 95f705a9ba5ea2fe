/*
 * Runs the main window, which holds metafiles in internal frames. main starts the window on the
 * Swing event thread. The constructor loads the saved chooser and save paths, builds the actions,
 * hooks the macOS application menu when running on that system, and builds the File menu. Every
 * menu entry is a DefaultAction whose actionPerformed picks a handler by comparing itself with the
 * action fields. Opening or creating a file ends in openMetafileFromFile, which builds a
 * MetafileFrame and keeps activeFrame current through the frame's activation events. activeFrame
 * decides whether Close and Save are enabled, and both paths are written back to user preferences
 * on quit.
 */
package de.ei.metafile.mfmanager;

import de.ei.commons.exception.BaseException;
import de.ei.commons.util.StringUtil;
import de.ei.metafile.mfmanager.basic.BasicDesktopManager;
import de.ei.metafile.mfmanager.basic.BasicFrame;
import de.ei.metafile.mfmanager.common.Helper;
import de.ei.metafile.mfmanager.metafile.MetafileFrame;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class MetafileManager extends BasicFrame {

  /**
   * Shared type for all six menu actions; actionPerformed dispatches by identity against the
   * action fields, so a new action needs its own branch there or triggering it does nothing.
   */
  private class DefaultAction extends AbstractAction {
    DefaultAction(String name) {
      super(name);
    }

    DefaultAction(String name, Icon icon) {
      super(name, icon);
    }

    public void actionPerformed(ActionEvent e) {
      if (this == actionOpenFile) {
        doOpenMetaFile();
      } else if (this == actionNewFile) {
        doCreateMetafile();
      } else if (this == actionCloseFile) {
        doCloseMetaFile();
      } else if (this == actionSaveFile) {
        doSaveMetaFile();
      } else if (this == actionQuit) {
        doQuit();
      } else if (this == actionAbout) {
        doAbout();
      }
    }
  }

  // icons
  private static final ImageIcon ICON_OPEN_FILE = Helper.loadIcon("openFolder16x16.png");
  private static final ImageIcon ICON_NEW_FILE = Helper.loadIcon("addMetafile16x16.png");
  private static final ImageIcon ICON_SAVE_FILE = Helper.loadIcon("save-icon-16x16.png");

  /**
   * Shared by all windows; it numbers the suggested names of new files and goes up each time the
   * create dialog opens, even when the dialog is cancelled.
   */
  private static int count = 1;
  /**
   * Drops the first 15 characters of the class name, so "de.ei.metafile.mfmanager.MetafileManager"
   * becomes "mfmanager.MetafileManager", the prefix of this window's message keys.
   */
  final String className = this.getClass().getName().substring(15);

  Action actionOpenFile;
  Action actionNewFile;
  Action actionCloseFile;
  Action actionSaveFile;
  Action actionQuit;
  Action actionAbout;

  /**
   * Starts empty and is replaced in loadSettings, falling back to the home directory; it is the
   * chooser's starting directory and is passed to each MetafileFrame.
   */
  private String metafileChooserPath = "";
  private JFileChooser metaFileChooser;
  private String fileSavePath;
  private boolean isMacOSX;
  /**
   * The metafile frame that is currently active, or null; set only through setActiveFrame so the
   * Close and Save actions stay in step with it.
   */
  private MetafileFrame activeFrame;

  public MetafileManager() {
    setTitle("Metafile Manager");
    detectOperatingSystemMacOSX();
    loadSettings();
    // Actions must exist before MacOSX is hooked in and before setupMenu puts them into the menu;
    // settings load first so the paths are set before any dialog opens.
    setupActions();
    if (isMacOSX) {
      new MacOSX(this);
    }
    setupMenu();
  }

  public static void main(String[] args) {
    // The window is built and shown on the event dispatch thread, as Swing requires.
    SwingUtilities.invokeLater(() -> new MetafileManager().setVisible(true));
  }

  public String getMetafileChooserPath() {
    return metafileChooserPath;
  }

  /**
   * Builds a frame for the file on the desktop, giving it the current chooser and save paths, and
   * makes it the active frame; loading errors surface as BaseException or IOException to the
   * caller.
   */
  public MetafileFrame openMetafileFromFile(File file) throws BaseException, IOException {
    MetafileFrame frame = new MetafileFrame(
        desktopManager,
        this,
        metafileChooserPath,
        fileSavePath,
        file.getName(),
        file.getPath());
    // Activating the frame makes it active; deactivating clears activeFrame, which disables Close
    // and Save until another frame is activated.
    frame.addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameActivated(InternalFrameEvent e) {
        JInternalFrame active = e.getInternalFrame();
        if (active instanceof MetafileFrame) {
          setActiveFrame((MetafileFrame) active);
        } else {
          setActiveFrame(null);
        }
      }

      @Override
      public void internalFrameDeactivated(InternalFrameEvent e) {
        setActiveFrame(null);
      }
    });
    try {
      // The frame opens maximized; if a listener vetoes that, it stays at its normal size.
      frame.setMaximum(true);
    } catch (PropertyVetoException e1) {
      // ignore
    }
    // Set directly so Close and Save are enabled at once, without waiting for an activation event.
    setActiveFrame(frame);
    return frame;
  }

  public void setFileSavePath(String fileSavePath) {
    this.fileSavePath = fileSavePath;
  }

  public void setMetafileChooserPath(String metafileChooserPath) {
    this.metafileChooserPath = metafileChooserPath;
  }

  //
  // Protected methods
  //

  protected BasicDesktopManager createDesktopManager() {
    return new DesktopManager(this);
  }

  @Override
  protected void doQuit() {
    saveSettings();
    super.doQuit();
  }

  //
  // Internal methods
  //

  void doAbout() {
    new AboutDialog(this).setVisible(true);
  }

  void doCloseMetaFile() {
    // With no active frame this does nothing; the menu item is disabled in that state as well.
    if (activeFrame != null) {
      this.activeFrame.doDefaultCloseAction();
    }
  }

  void doCreateMetafile() {
    // Set file name used in new metafile chooser
    try {
      JFileChooser fileChooser = getMetaFileChooser();
      fileChooser.setDialogTitle(msg.getString(className + ".CreateMetafile"));
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // Suggests a name such as newMetafile1.mf, then newMetafile2.mf on the next attempt, in the
      // current directory until the chooser sets its own.
      File newFile = new File("newMetafile" + count++ + ".mf");
      fileChooser.setSelectedFile(newFile);

      if (!Helper.isEmptyString(metafileChooserPath)) {
        fileChooser.setCurrentDirectory(new File(metafileChooserPath));
      }
      int returnVal = fileChooser.showSaveDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        newFile = fileChooser.getSelectedFile();
        // The directory the user ended in becomes the starting directory next time and is saved on
        // quit.
        metafileChooserPath = fileChooser.getCurrentDirectory().getAbsolutePath();
        if (newFile.exists()) {
          Object[] messageArguments = { newFile.getName() };
          MessageFormat formatter = new MessageFormat(
              msg.getString("mfmanager.metafile.detail.AbstractDetail.NoUniqueName"));
          int confirmDialog = JOptionPane.showConfirmDialog(this, formatter.format(messageArguments),
              msg.getString("mfmanager.metafile.detail.AbstractDetail.NoUniqueName.Title"),
              JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
          // No reopens the whole dialog by calling this method again, which suggests the next
          // numbered name.
          if (confirmDialog == JOptionPane.NO_OPTION) {
            doCreateMetafile();
            return;
          }
          // Yes deletes the existing file before it is opened; any other answer, such as cancel or
          // closing the prompt, keeps the file and opens it as it is.
          if (confirmDialog == JOptionPane.YES_OPTION) {
            newFile.delete();
          }
        }
        openMetafileFromFile(newFile);
      }
    } catch (Exception ex) {
      // Every failure in this flow, not just loading errors, is reported against the file selected
      // in the shared chooser.
      showOpenError(metaFileChooser.getSelectedFile(), ex);
    }
  }

  void doOpenMetaFile() {
    JFileChooser fileChooser = getMetaFileChooser();
    fileChooser.setDialogTitle(msg.getString("mfmanager.common.openFolder"));
    // Always starts in the remembered directory, which loadSettings set to at least the home
    // directory.
    fileChooser.setCurrentDirectory(new File(getMetafileChooserPath()));
    int result = fileChooser.showOpenDialog(this);
    if (result == JFileChooser.APPROVE_OPTION) {
      // Repaints at once so the area under the closed chooser is redrawn before the file loads.
      repaintNow();
      File file = fileChooser.getSelectedFile();
      setMetafileChooserPath(fileChooser.getCurrentDirectory().getAbsolutePath());
      try {
        openMetafileFromFile(file);
      } catch (BaseException | IOException ex) {
        showOpenError(file, ex);
      }
    }
  }

  void doSaveMetaFile() {
    if (activeFrame != null) {
      this.activeFrame.doSaveMetafile();
    }
  }

  /**
   * The single place where activeFrame changes; Close and Save are enabled exactly when a frame is
   * given.
   */
  void setActiveFrame(MetafileFrame frame) {
    activeFrame = frame;
    if (frame == null) {
      actionCloseFile.setEnabled(false);
      actionSaveFile.setEnabled(false);
    } else {
      actionCloseFile.setEnabled(true);
      actionSaveFile.setEnabled(true);
    }
  }

  //
  // private methods
  //

  private void detectOperatingSystemMacOSX() {
    String osname = System.getProperty("os.name");
    // Only the exact string "Mac OS X" counts; any other value leaves the standard menu layout in
    // use.
    isMacOSX = osname.equals("Mac OS X");
  }

  /**
   * Tells the user that the file did not open: as no metafile when it is not loaded as one, or
   * with the reason of the error.
   */
  private void showOpenError(File file, Exception ex) {
    // A BaseException yields the "not a metafile" text after the file name; any other exception
    // yields the OpenError message with the file name and the exception's message.
    String text = ex instanceof BaseException
        ? file.getName() + " " + msg.getString(className + ".IsNotMetaFile")
        : msg.getString(className + ".OpenError", file.getName(), ex.getMessage());
    JOptionPane.showMessageDialog(this, text, msg.getString(className + ".MetafileError"), JOptionPane.ERROR_MESSAGE);
  }

  private JFileChooser getMetaFileChooser() {
    // Built once and reused, so the chooser keeps its directory and selection between the open and
    // create dialogs.
    if (metaFileChooser == null) {
      metaFileChooser = new JFileChooser(metafileChooserPath);
      // These UIManager entries are global defaults for the labels of every file chooser in the
      // application, filled from the message bundle.
      UIManager.put("FileChooser.saveInLabelText", msg.getString("mfmanager.common.saveIn"));
      UIManager.put("FileChooser.openDialogTitleText", msg.getString("mfmanager.common.openFolder"));
      UIManager.put("FileChooser.acceptAllFileFilterText", msg.getString("mfmanager.common.allFile"));
      UIManager.put("FileChooser.lookInLabelText", msg.getString("mfmanager.common.lookIn"));
      UIManager.put("FileChooser.openButtonText", msg.getString("mfmanager.common.open"));
      UIManager.put("FileChooser.cancelButtonText", msg.getString("mfmanager.common.cancel"));
      UIManager.put("FileChooser.fileNameLabelText", msg.getString("mfmanager.common.fileName"));
      UIManager.put("FileChooser.filesOfTypeLabelText", msg.getString("mfmanager.common.typeFiles"));
      UIManager.put("FileChooser.fileNameHeaderText", msg.getString("mfmanager.common.fileName"));
      UIManager.put("FileChooser.newFolderButtonText", msg.getString("mfmanager.common.createNewFolder"));
      UIManager.put("FileChooser.saveButtonText", msg.getString("mfmanager.common.save"));
      // Reinstalls the chooser's UI so it takes up the labels set above, which were put in after
      // it was constructed.
      SwingUtilities.updateComponentTreeUI(metaFileChooser);
    }
    return metaFileChooser;
  }

  private void loadSettings() {
    // Reads from the user preferences node for this class's package, keeping the current value
    // when the key is missing.
    Preferences preferences = Preferences.userNodeForPackage(this.getClass());
    metafileChooserPath = preferences.get("metafileChooserPath", metafileChooserPath);
    if (StringUtil.isEmpty(metafileChooserPath)) {
      // Falls back to the user's home directory when StringUtil.isEmpty reports the path empty;
      // the save path below does the same.
      metafileChooserPath = System.getProperty("user.home");
    }
    fileSavePath = preferences.get("fileSavePath", fileSavePath);
    if (StringUtil.isEmpty(fileSavePath)) {
      fileSavePath = System.getProperty("user.home");
    }
  }

  private void repaintNow() {
    JComponent contentPane = (JComponent) getContentPane();
    // paintImmediately paints synchronously instead of queueing a repaint, so the window redraws
    // before the blocking load that follows.
    contentPane.paintImmediately(0, 0, contentPane.getWidth(), contentPane.getHeight());
    JMenuBar menuBar = getJMenuBar();
    menuBar.paintImmediately(0, 0, menuBar.getWidth(), menuBar.getHeight());
  }

  private void saveSettings() {
    Preferences preferences = Preferences.userNodeForPackage(this.getClass());
    // Stores both paths under the same keys that loadSettings reads.
    preferences.put("metafileChooserPath", metafileChooserPath);
    preferences.put("fileSavePath", fileSavePath);
  }

  private void setupActions() {
    actionOpenFile = new DefaultAction(
        msg.getString("mfmanager.common.openFolder"),
        ICON_OPEN_FILE);
    actionNewFile = new DefaultAction(
        msg.getString(className + ".CreateMetafile"),
        ICON_NEW_FILE);
    actionCloseFile = new DefaultAction(
        msg.getString(className + ".CloseFile"));
    actionSaveFile = new DefaultAction(
        msg.getString(className + ".SaveFile"),
        ICON_SAVE_FILE);
    actionQuit = new DefaultAction(
        msg.getString(className + ".Close"),
        Helper.ICON_EMPTY);
    actionAbout = new DefaultAction(
        msg.getString("mfmanager.common.about"),
        Helper.ICON_EMPTY);

    // Close and Save start disabled until a frame becomes active.
    actionCloseFile.setEnabled(false);
    actionSaveFile.setEnabled(false);
  }

  private void setupMenu() {
    JMenuBar menuBar = new JMenuBar();

    JMenu menuFile = new JMenu(msg.getString(className + ".File"));

    // The accelerators use the platform's menu shortcut key, so O, W and S pair with Command on
    // macOS and Control elsewhere.
    menuFile.add(actionOpenFile).setAccelerator(
        KeyStroke.getKeyStroke(
            KeyEvent.VK_O,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    menuFile.add(actionNewFile);
    menuFile.addSeparator();
    menuFile.add(actionCloseFile).setAccelerator(
        KeyStroke.getKeyStroke(
            KeyEvent.VK_W,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    menuFile.addSeparator();
    menuFile.add(actionSaveFile).setAccelerator(
        KeyStroke.getKeyStroke(
            KeyEvent.VK_S,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    // On macOS, About and Quit are left out because the application menu reaches them through the
    // MacOSX handler.
    if (!isMacOSX) {
      menuFile.addSeparator();
      menuFile.add(actionAbout);
      menuFile.addSeparator();
      menuFile.add(actionQuit);
    }

    menuBar.add(menuFile);
    menuBar.add(menuWindow);
    setJMenuBar(menuBar);
  }

}
