/*
 * Builds the main metafile editing view: a toolbar of actions and an encoding box sit above a
 * split pane, with the metafile tree on the left and a card-based detail panel on the right.
 * Selecting a tree node runs valueChanged. It records the selected path and node, toggles the file
 * actions, asks the detail panel to show the matching card and syncs the encoding box with that
 * card. Toolbar buttons share one DefaultAction class, which dispatches by identity to the add,
 * delete, extract, view and save handlers. Those handlers call the MetafileService and then update
 * the tree and detail panel. The Save action stays disabled until a change is made and is disabled
 * again after a successful save.
 */
package de.ei.metafile.mfmanager.metafile;

import de.ei.commons.exception.BaseException;
import de.ei.commons.util.StringUtil;
import de.ei.metafile.MFFile;
import de.ei.metafile.mfmanager.common.Helper;
import de.ei.metafile.mfmanager.common.Messages;
import de.ei.metafile.mfmanager.common.MessagesFactory;
import de.ei.metafile.mfmanager.common.YMessageBoxError;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class MetafileComponent extends JComponent implements TreeSelectionListener, ActionListener {

    private static final ImageIcon ICON_SAVE_METAFILE = Helper.loadIcon("metafile-save-32x32.png");
    private static final ImageIcon ICON_SAVE_AS_METAFILE = Helper.loadIcon("metafile-saveAs-32x32.png");
    private static final ImageIcon ICON_ADD_FILE = Helper.loadIcon("file-add-32x32.png");
    private static final ImageIcon ICON_DELETE_FILE = Helper.loadIcon("file-delete-32x32.png");
    private static final ImageIcon ICON_EXTRACT_FILE = Helper.loadIcon("file-extract-32x32.png");
    private static final ImageIcon ICON_VIEW_FILE = Helper.loadIcon("file-view-32x32.png");

    /**
     * Choices shown in the encoding box. The empty first entry means no known encoding, and
     * getEncodingConsideringAliases returns it when nothing matches. Every other entry has to be a
     * charset name the running JVM accepts, because the constructor resolves each one with
     * Charset.forName.
     */
    private static final String[] ENCODING_LIST = {"", "UTF-8", "UTF-16", "UTF-32", "ISO-8859-1", "US-ASCII",
            "UTF-16BE", "UTF-16LE", "UTF-32BE", "UTF-32LE", "ISO-8859-2", "ISO-8859-4", "ISO-8859-5", "ISO-8859-7",
            "ISO-8859-9", "ISO-8859-13", "ISO-8859-15", "x-UTF-32BE-BOM", "x-UTF-32LE-BOM", "EBCDIC-US-037+EURO",
            "EBCDIC-DE-273+EURO", "EBCDIC-NO-277+EURO", "EBCDIC-FI-278+EURO", "EBCDIC-IT-280+EURO",
            "EBCDIC-ES-284+EURO", "EBCDIC-GB-285+EURO", "EBCDIC-FR-277+EURO", "EBCDIC-INTERNATIONAL-500+EURO",
            "EBCDIC-S-871+EURO", "EBCDIC-CP-US", "EBCDIC-CP-SE", "EBCDIC-GB", "EBCDIC-JP-KANA", "EBCDIC-CP-FR",
            "EBCDIC-CP-AR1", "EBCDIC-CP-HE", "EBCDIC-CP-BH", "EBCDIC-CP-YU", "EBCDIC-CP-IS", "EBCDIC-CP-AR2"};

    private static final Messages msg = MessagesFactory.getInstance();

    // class name without the leading "de.ei.metafile." package prefix, used as message key prefix
    private final String className = getClass().getName().substring(15);
    /**
     * Reverse lookup from a resolved Charset to its spelling in ENCODING_LIST. It is filled once
     * in the constructor and used to map charset aliases back to a list entry.
     */
    private final Map<Charset, String> charsetToEncodingMap;

    protected MetafileService service;

    private MetafileTree metafileTree;
    private MetafileDetail metafileDetail;

    /**
     * Path and node of the last non-empty selection. valueChanged leaves both unchanged when the
     * selection becomes empty, so they can still refer to a node that is no longer selected.
     */
    private TreePath selectedPath;
    private MetafileTreeNode selectedNode;

    /**
     * Created lazily by getFileChooser and shared by every dialog. The title, selection mode and
     * selected file set by one dialog therefore carry over to the next unless that dialog resets
     * them.
     */
    private JFileChooser fileChooser;
    private JComboBox<String> cbEncoding;

    protected Action actionAddFile;
    protected Action actionDeleteFile;
    protected Action actionExtractFile;
    protected Action actionOpenFileViewer;
    protected Action actionSaveMetafile;
    protected Action actionSaveAsMetafile;

    public MetafileComponent(MetafileService service) {
        super();
        this.service = service;
        this.charsetToEncodingMap = mapEncodingToCharsets();
        setupComponent();
    }

    /**
     * Skips the empty entry, since Charset.forName rejects an empty name with
     * IllegalCharsetNameException. When two list names resolve to the same Charset, the later name
     * overwrites the earlier one.
     */
    private Map<Charset, String> mapEncodingToCharsets() {
        Map<Charset, String> charsetMap = new HashMap<Charset, String>();
        for (String charsetName : ENCODING_LIST) {
            if (!charsetName.isEmpty()) {
                charsetMap.put(Charset.forName(charsetName), charsetName);
            }
        }
        return charsetMap;
    }

    private void setupComponent() {
        // Actions are created first because buildToolbar adds them to the toolbar.
        setupActions();

        setLayout(new BorderLayout());

        // Created before buildTreePane registers this component as selection listener, because
        // valueChanged calls into the detail panel.
        metafileDetail = new MetafileDetail(service);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, buildTreePane(), metafileDetail);

        add(buildToolbar(), BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Save starts disabled; it is turned on by enableSaveMetafileAction, doAddFile or
     * doDeleteMFFile. Delete, Extract and View start disabled until valueChanged sees a node
     * holding an MF file. Save As and Add are never disabled here.
     */
    private void setupActions() {
        actionSaveMetafile = new DefaultAction();
        actionSaveMetafile.putValue(Action.SHORT_DESCRIPTION, msg.getString(className + ".SaveMetafile"));
        actionSaveMetafile.setEnabled(false);

        actionSaveAsMetafile = new DefaultAction();
        actionSaveAsMetafile.putValue(Action.SHORT_DESCRIPTION, msg.getString(className + ".SaveAsMetafile"));

        actionAddFile = new DefaultAction();
        actionAddFile.putValue(Action.SHORT_DESCRIPTION, msg.getString(className + ".AddFile"));

        actionDeleteFile = new DefaultAction();
        actionDeleteFile.putValue(Action.SHORT_DESCRIPTION, msg.getString(className + ".DeleteFile"));
        actionDeleteFile.setEnabled(false);

        actionExtractFile = new DefaultAction();
        actionExtractFile.putValue(Action.SHORT_DESCRIPTION, msg.getString(className + ".ExtractFile"));
        actionExtractFile.setEnabled(false);

        actionOpenFileViewer = new DefaultAction();
        actionOpenFileViewer.putValue(Action.SHORT_DESCRIPTION, msg.getString(className + ".OpenFileViewer"));
        actionOpenFileViewer.setEnabled(false);
    }

    private JToolBar buildToolbar() {
        final JToolBar toolBar = new JToolBar();

        // In read-only mode the Save, Add and Delete buttons are left off the toolbar, but the
        // actions themselves still exist.
        if (!service.isReadOnly()) {
            toolBar.add(actionSaveMetafile).setIcon(ICON_SAVE_METAFILE);
        }
        toolBar.add(actionSaveAsMetafile).setIcon(ICON_SAVE_AS_METAFILE);
        toolBar.addSeparator();
        if (!service.isReadOnly()) {
            toolBar.add(actionAddFile).setIcon(ICON_ADD_FILE);
            toolBar.add(actionDeleteFile).setIcon(ICON_DELETE_FILE);
        }
        toolBar.add(actionExtractFile).setIcon(ICON_EXTRACT_FILE);
        toolBar.add(actionOpenFileViewer).setIcon(ICON_VIEW_FILE);

        toolBar.add(buildEncodingComponent());

        toolBar.setFloatable(false);

        return toolBar;
    }

    private JPanel buildEncodingComponent() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        panel.add(new JLabel(msg.getString(className + ".Encoding")));
        cbEncoding = new JComboBox<>(ENCODING_LIST);
        cbEncoding.addActionListener(this);
        // Stays disabled until valueChanged finds that the shown detail pane supports encodings.
        // Registering this component as listener routes selections in the box to actionPerformed.
        cbEncoding.setEnabled(false);
        panel.add(cbEncoding);
        return panel;
    }

    private MetafileTree buildTreePane() {
        metafileTree = new MetafileTree(service.getMetafileTreeModel());
        metafileTree.getTree().addTreeSelectionListener(this);
        return metafileTree;
    }

    /**
     * With no temporary metafile loaded, the detail panel shows its empty noContent card.
     * Otherwise, if nothing is selected, it selects the root's first child and expands its last
     * child. setSelectionPath fires valueChanged, which then shows that node's pane.
     */
    public void checkSelection() {
        final JTree tree = metafileTree.getTree();

        if (service.getTmpMetafile() == null) {
            ((CardLayout) metafileDetail.getLayout()).show(metafileDetail, "noContent");
        } else {
            if (tree.getSelectionPath() == null) {
                MetafileTreeNode rootNode = (MetafileTreeNode) tree.getModel().getRoot();

                tree.setSelectionPath(new TreePath(new Object[]{rootNode, rootNode.getFirstChild()}));
                tree.expandPath(new TreePath(new Object[]{rootNode, rootNode.getLastChild()}));
            }
        }
    }

    public void enableSaveMetafileAction() {
        actionSaveMetafile.setEnabled(true);
    }

    public TreePath getSelectedTreePath() {
        return selectedPath;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        // The selection can become empty, for example when the selected node is removed or
        // Ctrl+clicked. In that case no file is left to act on, and the pane is left as it was.
        MetafileTreeNode child = (MetafileTreeNode) metafileTree.getTree().getLastSelectedPathComponent();
        if (child == null) {
            actionDeleteFile.setEnabled(false);
            actionExtractFile.setEnabled(false);
            actionOpenFileViewer.setEnabled(false);
            return;
        }

        // The root node has no parent, so selecting it leaves the three file actions as they were.
        // Among the other nodes, only those holding an MF file enable Delete, Extract and View.
        if (child.getParent() != null) {
            if (child.isMfFile()) {
                actionDeleteFile.setEnabled(true);
                actionExtractFile.setEnabled(true);
                actionOpenFileViewer.setEnabled(true);
            } else {
                actionDeleteFile.setEnabled(false);
                actionExtractFile.setEnabled(false);
                actionOpenFileViewer.setEnabled(false);
            }
        }

        service.activate();

        // The event's path also serves the detail panel as both cache key and card name.
        selectedPath = event.getPath();
        selectedNode = child;

        metafileDetail.showPane(child.getType(), selectedPath);

        // The encoding state is read after showPane, so it reflects the pane that is now current.
        // setSelectedItem fires actionPerformed, where the equality check keeps this sync from
        // triggering a redisplay.
        cbEncoding.setEnabled(metafileDetail.isEncodingSupported());
        cbEncoding.setSelectedItem(getEncodingConsideringAliases(metafileDetail.getCurrentEncoding()));
    }

    /**
     * Returns the list spelling of a detail's encoding name so the combo box can select it. An
     * exact case-insensitive list match wins. Otherwise each resolved Charset's canonical name and
     * aliases are compared, so UTF8, a JDK alias of UTF-8, yields UTF-8. With no match, or for a
     * pane that reports an empty encoding, the empty first entry is returned and the box shows
     * blank.
     */
    private String getEncodingConsideringAliases(String encoding) {
        for (String encodingFromList : ENCODING_LIST) {
            if (encodingFromList.equalsIgnoreCase(encoding)) {
                return encodingFromList;
            }
        }
        for (Map.Entry<Charset, String> entry : charsetToEncodingMap.entrySet()) {
            if (entry.getKey().name().equalsIgnoreCase(encoding)) {
                return entry.getValue();
            }
            if (entry.getKey().aliases() != null) {
                for (String alias : entry.getKey().aliases()) {
                    if (alias.equalsIgnoreCase(encoding)) {
                        return entry.getValue();
                    }
                }
            }
        }
        return "";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the encoding box is registered here. A null item is skipped, and so is an item
        // equal to the pane's current encoding ignoring case, so the programmatic selection made
        // in valueChanged does not redisplay the file.
        if (e.getSource().equals(cbEncoding)) {
            final String encoding = (String) cbEncoding.getSelectedItem();
            if (encoding != null && !encoding.equalsIgnoreCase(metafileDetail.getCurrentEncoding())) {
                metafileDetail.displayCurrentNodeWithEncoding(encoding);
            }
        }
    }

    /**
     * Extracts the selected MF file to a file the user picks; cancelling the chooser does nothing.
     * When the target exists, No reopens the chooser by calling this method again, Yes overwrites
     * the file, and Cancel or closing the dialog stops. The chosen directory is stored in the
     * service before the overwrite check.
     */
    protected void saveMfFile() throws IOException {
        MFFile mfFile = getSelectedMFFile();
        if (mfFile == null) {
            return;
        }

        File file = askUserForMFFileFilenameToSave(mfFile.getName());
        if (file != null) {
            // getParent is null for a bare name such as out.txt, in which case / is stored.
            service.setDirectoryPath(file.getParent() == null ? "/" : file.getParent());
            if (file.exists()) {
                int confirmDialog = confirmFileOverwrite(file);
                if (confirmDialog == JOptionPane.NO_OPTION) {
                    saveMfFile();
                } else if (confirmDialog == JOptionPane.YES_OPTION) {
                    saveMfFile(mfFile, file);
                }
            } else {
                saveMfFile(mfFile, file);
            }
        }
    }

    /**
     * Null when no node has been selected since the component was built.
     */
    private MFFile getSelectedMFFile() {
        if (selectedNode != null) {
            return selectedNode.getMfFile();
        }
        return null;
    }

    /**
     * Preselects the MF file's own name, or newFile when that name is empty, in the chooser's
     * current directory.
     */
    private File askUserForMFFileFilenameToSave(String fileName) {
        final JFileChooser chooser = getFileChooser(getCurrentDiretory());
        chooser.setDialogTitle(msg.getString("mfmanager.metafile.detail.AbstractDetail.Extract"));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (!StringUtil.isEmpty(fileName)) {
            chooser.setSelectedFile(new File(fileName));
        } else {
            chooser.setSelectedFile(new File("newFile"));
        }
        int returnVal = chooser.showSaveDialog(MetafileComponent.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    /**
     * Falls back to the user's home directory when StringUtil reports the service's stored
     * directory as empty.
     */
    private String getCurrentDiretory() {
        String currentDirectory = service.getDirectoryPath();
        if (StringUtil.isEmpty(currentDirectory)) {
            currentDirectory = System.getProperty("user.home");
        }
        return currentDirectory;
    }

    /**
     * Returns the JOptionPane choice: YES_OPTION, NO_OPTION, CANCEL_OPTION, or CLOSED_OPTION when
     * the window is closed. The message pattern receives the file name as its first argument.
     */
    private int confirmFileOverwrite(File file) {
        Object[] messageArguments = {file.getName()};
        MessageFormat formatter = new MessageFormat(
                msg.getString("mfmanager.metafile.detail.AbstractDetail.NoUniqueName"));
        return JOptionPane.showConfirmDialog(MetafileComponent.this, formatter.format(messageArguments),
                msg.getString("mfmanager.metafile.detail.AbstractDetail.NoUniqueName.Title"),
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Wraps the chosen file as an MFFile named after its last path element, adds it to the service
     * and then to the tree, and marks the metafile as changed. A BaseException or IOException from
     * any of these steps is shown in an error box.
     */
    void doAddFile() {
        File selectedfile = askUserForFileToAdd();
        if (selectedfile != null) {
            service.setDirectoryPath(selectedfile.getParent() == null ? "/" : selectedfile.getParent());
            MFFile tmpMfFile = null;
            try {
                tmpMfFile = new MFFile(selectedfile, selectedfile.getName());
                service.addFile(tmpMfFile);
                metafileTree.addMfFileNode(tmpMfFile);
                actionSaveMetafile.setEnabled(true);
            } catch (BaseException | IOException e) {
                showError(msg.getString(className + ".AddErrorMsg", e.getMessage()));
            }
        }
    }

    private File askUserForFileToAdd() {
        final JFileChooser chooser = getFileChooser(getCurrentDiretory());
        int result = chooser.showOpenDialog(MetafileComponent.this);
        if (result == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    /**
     * Deletes the selected MF file after a yes/no confirmation. The path comes from the last
     * recorded selection and the node from the tree's current selection; the Delete action is
     * enabled only for nodes holding an MF file. On Yes the file is removed from the service, then
     * its tree node, then its cached detail card, and the metafile is marked as changed.
     */
    void doDeleteMFFile() {
        final TreePath mfFilePath = getSelectedTreePath();

        final MetafileTreeNode child = (MetafileTreeNode) metafileTree.getTree().getLastSelectedPathComponent();
        final MFFile mfFile = child.getMfFile();

        Object[] messageArguments = {mfFile.getName()};
        // UIManager entries are global Swing defaults, so these labels also apply to the Yes/No
        // buttons of later option panes in the application.
        UIManager.put("OptionPane.yesButtonText", msg.getString("mfmanager.common.yes"));
        UIManager.put("OptionPane.noButtonText", msg.getString("mfmanager.common.no"));
        MessageFormat formatter = new MessageFormat(msg.getString(className + ".DeleteItem"));

        int confirmDialog = JOptionPane.showConfirmDialog(this, formatter.format(messageArguments),
                msg.getString(className + ".DeleteFile"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (confirmDialog == JOptionPane.YES_OPTION) {
            try {
                service.deleteFile(mfFile.getName());
                metafileTree.deleteMfFileNode(mfFile);
                metafileDetail.deletePane(mfFilePath);
                actionSaveMetafile.setEnabled(true);
            } catch (BaseException | IOException e) {
                showError(msg.getString("mfmanager.common.writeError", e.getMessage()));
            }
        }
    }

    /**
     * Writes the selected MF file into the system temp directory under its base name, overwriting
     * any file of that name there, and opens it with the desktop's default application. Directory
     * parts of the stored name are dropped, so docs/a.pdf becomes a.pdf in the temp directory. A
     * name that is empty, or whose canonical location is not directly inside the temp directory
     * (such as ..), is rejected with an IOException.
     */
    void doOpenMFFileWithExternalViewer() throws IOException {
        TreePath mfFilePath = getSelectedTreePath();

        // The file is looked up through the service by path rather than taken from selectedNode.
        MFFile mfFile = service.getMFFile(mfFilePath);

        String fileName = new File(mfFile.getName()).getName();
        File tmpDir = new File(System.getProperty("java.io.tmpdir"));
        File tmpFile = new File(tmpDir, fileName);
        File canonicalParent = tmpFile.getCanonicalFile().getParentFile();
        if (fileName.isEmpty() || canonicalParent == null || !canonicalParent.equals(tmpDir.getCanonicalFile())) {
            throw new IOException("Invalid file name: " + mfFile.getName());
        }
        saveMfFile(mfFile, tmpFile);

        Desktop.getDesktop().open(tmpFile);
    }

    /**
     * Follows the same flow as saveMfFile, but for the whole metafile: No reopens the chooser, Yes
     * deletes the existing file before saving to it, and Cancel or closing stops. The chosen
     * directory becomes the service's metafile save path.
     */
    void doSaveMetafileAs() {
        File newFile = askUserForMetafileFilenameToSave();
        if (newFile == null) {
            return;
        }
        service.setMetafileSavePath(newFile.getParent() == null ? "/" : newFile.getParent());
        if (newFile.exists()) {
            int confirmDialog = confirmFileOverwrite(newFile);
            if (confirmDialog == JOptionPane.NO_OPTION) {
                doSaveMetafileAs();
            } else if (confirmDialog == JOptionPane.YES_OPTION) {
                newFile.delete();
                saveMetafileAs(newFile);
            }
        } else {
            saveMetafileAs(newFile);
        }
    }

    private File askUserForMetafileFilenameToSave() {
        return askUserForMetafileFilenameToSave(service.getMetafileSavePath());
    }

    /**
     * Preselects the metafile's current name, or newMetafile when Helper reports that name empty.
     */
    private File askUserForMetafileFilenameToSave(String savePath) {
        final JFileChooser chooser = getFileChooser(savePath);
        chooser.setDialogTitle(msg.getString(className + ".SaveAsMetafile"));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String metaFileName = service.getMetafileName();
        if (!Helper.isEmptyString(metaFileName)) {
            chooser.setSelectedFile(new File(metaFileName));
        } else {
            chooser.setSelectedFile(new File("newMetafile"));
        }
        int result = chooser.showSaveDialog(MetafileComponent.this);
        if (result == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    /**
     * Saves to the metafile's existing location through the service and disables Save until the
     * next change. On failure Save stays enabled and an error box is shown.
     */
    void doSaveMetafile() {
        try {
            service.saveMetafile();
            actionSaveMetafile.setEnabled(false);
        } catch (IOException | BaseException e) {
            showError(msg.getString("mfmanager.common.saveError", e.getMessage()));
        }
    }

    /**
     * The first call builds the chooser in path with a generic title. Later calls only move it to
     * path and keep the previous title unless the caller sets a new one.
     */
    private JFileChooser getFileChooser(String path) {
        if (fileChooser == null) {
            fileChooser = new JFileChooser(path);
            fileChooser.setDialogTitle(msg.getString("mfmanager.common.openFolder"));
        } else {
            fileChooser.setCurrentDirectory(new File(path));
        }

        return fileChooser;
    }

    /**
     * Save As clears the changed state just like Save; errors leave Save enabled.
     */
    private void saveMetafileAs(File newFile) {
        try {
            service.saveMetafile(newFile);
            actionSaveMetafile.setEnabled(false);
        } catch (IOException | BaseException e) {
            showError(msg.getString("mfmanager.common.saveError", e.getMessage()));
        }
    }

    private void saveMfFile(MFFile mfFile, File file) throws IOException {
        // try-with-resources closes the stream even when save throws. A failure is thrown to the
        // caller, and a partly written file is left on disk.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            mfFile.save(fileOutputStream);
            fileOutputStream.flush();
        }
    }

    /**
     * Shows text in the application's error box, titled with the metafile error message.
     */
    private void showError(String text) {
        new YMessageBoxError(this, msg.getString("mfmanager.MetafileManager.MetafileError"), text);
    }

    /**
     * One action class serves all toolbar buttons: actionPerformed compares itself with each
     * action field to pick the handler. A new action therefore needs both a field and a branch
     * here.
     */
    private class DefaultAction extends AbstractAction {

        public DefaultAction() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (this == actionAddFile) {
                doAddFile();
            } else if (this == actionDeleteFile) {
                doDeleteMFFile();
            } else if (this == actionSaveMetafile) {
                doSaveMetafile();
            } else if (this == actionSaveAsMetafile) {
                doSaveMetafileAs();
            } else if (this == actionExtractFile) {
                // Extraction is queued with invokeLater, so it runs after the current event
                // finishes, still on the event dispatch thread. Any exception, including the
                // IOException from saveMfFile, ends in an error box showing its message.
                Runnable doSwingWork = () -> {
                    try {
                        saveMfFile();
                    } catch (Exception ex) {
                        showError(msg.getString(className + ".ExtractErrorMsg", ex.getMessage()));
                    }
                };

                SwingUtilities.invokeLater(doSwingWork);
            } else if (this == actionOpenFileViewer) {
                try {
                    doOpenMFFileWithExternalViewer();
                } catch (IOException e1) {
                    // Viewer errors show a fixed message without the exception text, parented to
                    // the clicked button.
                    new YMessageBoxError((Component) e.getSource(), msg.getString(className + ".OpenErrorHeader"),
                            msg.getString(className + ".OpenErrorMsg"));
                }
            }
        }

    }

}
