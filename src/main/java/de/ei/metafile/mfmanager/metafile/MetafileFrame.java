/*
 * Edits one metafile in an internal desktop frame, using a temporary working copy. The constructor
 * copies the target file into a temp file, opening it read-write, and then builds the attribute
 * table model, the tree model and the component view from that copy. Every edit method changes the
 * temp metafile, writes it back to the temp file and sets the changed flag. A save copies the temp
 * file's bytes over the target or a new file, opens and saves that copy, and then clears the flag.
 * Closing asks about unsaved changes, and the closed handler closes the working copy and deletes
 * the temp file.
 */
package de.ei.metafile.mfmanager.metafile;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFAttribut;
import de.ei.metafile.MFFile;
import de.ei.metafile.Metafile;
import de.ei.metafile.mfmanager.MetafileManager;
import de.ei.metafile.mfmanager.basic.BasicDesktopManager;
import de.ei.metafile.mfmanager.basic.BasicInternalFrame;
import de.ei.metafile.mfmanager.common.Helper;
import de.ei.metafile.mfmanager.common.Messages;
import de.ei.metafile.mfmanager.common.MessagesFactory;
import de.ei.metafile.mfmanager.common.MfAttributTableModel;
import de.ei.metafile.mfmanager.common.YMessageBoxError;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.TreePath;

public class MetafileFrame extends BasicInternalFrame implements MetafileService {

    private static final ImageIcon ICON_APPLICATION = Helper.loadIcon("metafile-viewer-16x16.png");    // NOI18N
    /**
     * Shared by every frame and visible to the package; it supplies the localized texts for
     * dialogs and error boxes.
     */
    static final Messages msg = MessagesFactory.getInstance();

    private final MetafileManager metafileManager;
    private final MfAttributTableModel mfAttributTableModel;
    private final MetafileTreeModel metafileTreeModel;
    /**
     * The working copy that every edit and every model reads and writes; the target file changes
     * only when a save copies the temp file over it.
     */
    private final Metafile tmpMetafile;
    private final File tmpFile;

    private String directoryPath;
    private String metafileSavePath;
    private String metafileFullPath;
    private String metafileName;
    private MetafileComponent metafileComponent;
    /**
     * Set true by each edit method and by saveTmpMetafile, set false only after a save completes,
     * and read by the closing handler to decide whether to ask.
     */
    private boolean changed = false;

    public MetafileFrame(BasicDesktopManager desktopManager,
                         MetafileManager metafileManager,
                         String metafileSavePath,
                         String directoryPath,
                         String metafileName,
                         String metafileFullPath)
            throws IOException, BaseException {
        // The frame title is the full path of the target; saveMetafile(File) replaces it with the
        // new path.
        super(desktopManager, metafileFullPath);
        setFrameIcon(ICON_APPLICATION);
        this.metafileManager = metafileManager;
        this.metafileSavePath = metafileSavePath;
        this.directoryPath = directoryPath;
        this.metafileFullPath = metafileFullPath;
        this.metafileName = metafileName;

        // edits are made on a temporary copy until the metafile is saved
        this.tmpFile = File.createTempFile("JAMES", ".mf");
        try {
            // copyToTmpFile writes into tmpFile, so tmpFile must already be created by the line
            // above.
            this.tmpMetafile = new Metafile(copyToTmpFile(), "rw");
            this.tmpMetafile.save(true);
        } catch (IOException | BaseException e) {
            // a metafile that does not open leaves no working copy behind
            closeMetafile();
            tmpFile.delete();
            throw e;
        }

        // Both models are built from the temp metafile, so the views show unsaved edits and never
        // the target file directly.
        mfAttributTableModel = new MfAttributTableModel(tmpMetafile.getAttributList());
        metafileTreeModel = new MetafileTreeModel(tmpMetafile);

        // Runs last because it creates MetafileComponent with this frame, and by then all models
        // are assigned.
        setupInternalFrame();
    }

    @Override
    public void activate() {
        desktopManager.getDesktopPane().setSelectedFrame(this);
    }

    /**
     * Used by the close dialog, so it catches errors and shows them instead of throwing; on
     * failure the changed flag stays true.
     */
    public void doSaveMetafile() {
        try {
            // The temp file's bytes overwrite the target first, and only then is that copy opened
            // and saved; try-with-resources closes it even when save throws.
            try ( Metafile m = new Metafile(copyFromTmpFile(new File(metafileFullPath)), "rw")) {
                m.save();
            }
            // Reached only if both the copy and the save succeeded, which the closing handler
            // checks to decide whether to dispose.
            changed = false;
        } catch (IOException | BaseException ex) {
            new YMessageBoxError(this, msg.getString("mfmanager.MetafileManager.MetafileError"),
                    msg.getString("mfmanager.common.saveError", ex.getMessage()));
        }
    }

    public boolean getChanged() {
        return changed;
    }

    @Override
    public String getDirectoryPath() {
        return directoryPath;
    }

    @Override
    public MetafileComponent getMetafileComponent() {
        return metafileComponent;
    }

    @Override
    public String getMetafileName() {
        return metafileName;
    }

    @Override
    public String getMetafileSavePath() {
        return metafileSavePath;
    }

    @Override
    public MetafileTreeModel getMetafileTreeModel() {
        return metafileTreeModel;
    }

    @Override
    public MfAttributTableModel getMfAttributTableModel() {
        return mfAttributTableModel;
    }

    @Override
    public Metafile getTmpMetafile() {
        return tmpMetafile;
    }

    @Override
    public boolean isReadOnly() {
        // A frame opened for editing is never read-only.
        return false;
    }

    private void setChanged(boolean change) {
        this.changed = change;
    }

    @Override
    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
        // The manager also stores this directory as its file save path, so its later file dialogs
        // start there.
        metafileManager.setFileSavePath(directoryPath);
    }

    private void setMetafileFullPath(String metafileFullPath) {
        this.metafileFullPath = metafileFullPath;
        // Keeps the manager's metafile chooser pointing at the current file after a Save As.
        metafileManager.setMetafileChooserPath(metafileFullPath);
    }

    @Override
    public void setMetafileSavePath(String metafileSavePath) {
        this.metafileSavePath = metafileSavePath;
    }

    private void setMetafileName(String metafileName) {
        this.metafileName = metafileName;
    }

    @Override
    public void addFile(MFFile mfFile) throws BaseException, IOException {
        // Each edit method works the same way: it changes the temp metafile, writes it to the temp
        // file, and only then marks the frame changed, so an exception from either step leaves the
        // flag as it was.
        tmpMetafile.addFile(mfFile);
        tmpMetafile.save();
        setChanged(true);
    }

    @Override
    public void deleteFile(String name) throws BaseException, IOException {
        tmpMetafile.delFile(name);
        tmpMetafile.save();
        setChanged(true);
    }

    @Override
    public void deleteGlobalAttribute(String name) throws BaseException, IOException {
        tmpMetafile.delAttribut(name);
        tmpMetafile.save();
        setChanged(true);
    }

    @Override
    public void addGlobalAttribute(MFAttribut mfAttribut) throws BaseException, IOException {
        tmpMetafile.addAttribut(mfAttribut);
        tmpMetafile.save();
        setChanged(true);
    }

    @Override
    public MFFile getMFFile(TreePath treePath) {
        return metafileTreeModel.getMfFile(treePath);
    }

    @Override
    public void saveTmpMetafile() throws BaseException, IOException {
        // For changes made directly on the object returned by getTmpMetafile; it writes them to
        // the temp file and marks the frame changed.
        tmpMetafile.save();
        setChanged(true);
    }

    @Override
    public void saveMetafile() throws BaseException, IOException {
        // Unlike doSaveMetafile, errors propagate to the caller, and the changed flag stays set
        // because setChanged is not reached.
        try ( Metafile m = new Metafile(copyFromTmpFile(new File(metafileFullPath)), "rw")) {
            m.save();
        }
        setChanged(false);
    }

    @Override
    public void saveMetafile(File newFile) throws BaseException, IOException {
        // Save As: once newFile is written, the path, name and title switch to it, so later plain
        // saves target newFile, while directoryPath and metafileSavePath stay unchanged.
        try ( Metafile m = new Metafile(copyFromTmpFile(newFile), "rw")) {
            m.save();
        }
        setChanged(false);
        setMetafileFullPath(newFile.getPath());
        setMetafileName(newFile.getName());
        setTitle(newFile.getPath());
    }

    @Override
    protected void setupInternalFrame() {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        metafileComponent = new MetafileComponent(this);
        contentPane.add(metafileComponent, BorderLayout.CENTER);

        // Closing asks about unsaved changes; the frame is only disposed when the user answers No,
        // or Yes and the save succeeds, while Cancel, dismissing the dialog or a failed save leaves
        // DO_NOTHING_ON_CLOSE in place so the frame stays open.
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                metafileComponent.checkSelection();
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                try {
                    // The temp metafile is closed and its file deleted before the frame leaves the
                    // desktop pane; a failure is only printed, and the removal is skipped.
                    closeMetafile();
                    getDesktopManager().getParentFrame().getDesktopPane().remove(e.getInternalFrame());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                // An earlier Cancel or failed save left DO_NOTHING_ON_CLOSE set; a frame without
                // changes closes.
                setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
                if (getChanged()) {
                    setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
                    Object[] messageArguments = {getMetafileName()};
                    // UIManager.put changes the default button labels for every option pane
                    // created afterwards in the application, not only for this dialog.
                    UIManager.put("OptionPane.yesButtonText", msg.getString("mfmanager.common.yes"));
                    UIManager.put("OptionPane.noButtonText", msg.getString("mfmanager.common.no"));
                    UIManager.put("OptionPane.cancelButtonText", msg.getString("mfmanager.common.cancel"));
                    // The file name is filled into the placeholder of the localized question text.
                    MessageFormat formatter = new MessageFormat(msg.getString("mfmanager.common.changed"));
                    int confirmDialog = JOptionPane.showConfirmDialog(MetafileFrame.this, formatter.format(messageArguments), msg.getString("mfmanager.common.save.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (confirmDialog == JOptionPane.NO_OPTION) {
                        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
                    }
                    if (confirmDialog == JOptionPane.YES_OPTION) {
                        doSaveMetafile();
                        if (!getChanged()) {
                            setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
                        }
                    }
                }
            }
        });

        super.setupInternalFrame();
    }

    void closeMetafile() throws IOException, BaseException {
        // tmpMetafile is null only when construction failed before the working copy opened.
        if (tmpMetafile != null) {
            tmpMetafile.close();
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    /**
     * Errors are thrown, so the constructor never goes on with an empty or partial temp file.
     */
    private File copyToTmpFile() throws IOException, BaseException {
        File file = new File(metafileFullPath);
        // A target that does not exist yet is first created as an empty metafile, so a new file
        // name can be opened like an existing one.
        if (!file.exists()) {
            try ( Metafile m = new Metafile(file, "rw")) {
                m.save();
            }
        }
        try ( InputStream in = new FileInputStream(file);  OutputStream out = new FileOutputStream(tmpFile)) {
            // read may return fewer bytes than the buffer holds, so only bytes_read bytes are
            // written; a 100000-byte file copies as 65536 and then 34464 bytes, and -1 ends the
            // loop.
            byte[] buf = new byte[65536];
            int bytes_read;
            while ((bytes_read = in.read(buf)) != -1) {
                out.write(buf, 0, bytes_read);
            }
        }
        return tmpFile;
    }

    /**
     * Overwrites newFile completely with the temp file's bytes; an I/O error is thrown, so the
     * caller does not take a possibly truncated newFile for saved.
     */
    private File copyFromTmpFile(File newFile) throws IOException {
        // FileOutputStream truncates newFile before the first write, so when newFile is the
        // target, its old content is gone as soon as the copy starts.
        try ( InputStream in = new FileInputStream(tmpFile);  OutputStream out = new FileOutputStream(newFile)) {
            byte[] buf = new byte[65536];
            int bytes_read;
            while ((bytes_read = in.read(buf)) != -1) {
                out.write(buf, 0, bytes_read);
            }
        }
        return newFile;
    }
}
