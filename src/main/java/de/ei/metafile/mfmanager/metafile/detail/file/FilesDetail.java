package de.ei.metafile.mfmanager.metafile.detail.file;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFFile;
import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.AbstractDetail;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JSplitPane;
import javax.swing.tree.TreePath;

/**
 * Abstract class to display file's details
 */
public abstract class FilesDetail extends AbstractDetail {

    // central MFAttribut's info Panel
    protected AttributTableDetail attributTableDetail;
    // file's specific supplement info
    protected JPanel specificInfo;
    // current MFFile
    protected MFFile mfFile;

    public FilesDetail(MetafileService service) {
        super(service);
    }

    /*
     * (non-Javadoc)
     * @see
     * de.ei.metafile.mfmanager.metafile.detail.AbstractDetail#setupComponent
     * ()
     */
    @Override
    public void setupComponent() {
        buildCommonInfo();
        buildSpecificInfo();
        setLayout(new BorderLayout());
        // Both panels must exist before the split pane is built, which is why the two build calls
        // come first.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, attributTableDetail, specificInfo);
        add(splitPane, BorderLayout.CENTER);
        // The divider sits at half of the attribute panel's preferred height.
        splitPane.setDividerLocation(attributTableDetail.getPreferredSize().height / 2);
    }

    /**
     * MFAttribut Detail Panel standard for all file types
     */
    private void buildCommonInfo() {
        attributTableDetail = new AttributTableDetail(getService());
    }

    /**
     * Supplement panel for specific file
     */
    private void buildSpecificInfo() {
        specificInfo = new JPanel();
        specificInfo.setLayout(new BorderLayout());
    }

    /*
     * (non-Javadoc)
     * @see
     * de.ei.metafile.mfmanager.metafile.detail.AbstractDetail#show(javax
     * .swing.tree.TreePath)
     */
    @Override
    public void show(TreePath treePath) {
        // Only the attribute table is refreshed here; subclasses fill specificInfo.
        attributTableDetail.show(treePath);
    }

    /**
     * Shows the component in specificInfo, in place of what it showed before.
     */
    protected void showSpecificInfo(JComponent component) {
        specificInfo.removeAll();
        specificInfo.add(component, BorderLayout.CENTER);
        specificInfo.revalidate();
        specificInfo.repaint();
    }

    /**
     * Shows the text read-only in specificInfo.
     */
    protected void showText(String text) {
        JTextArea textArea = new JTextArea(text);
        textArea.setEditable(false);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        showSpecificInfo(new JScrollPane(textArea));
    }

    /**
     * Refresh the content display with the given encoding. Specific
     * implementation is made by sub-class.
     * 
     * @param fileEncoding
     *            The file encoding
     */
    public void refreshDisplay(String fileEncoding) {
    }

    /**
     * return the encoding for file
     * 
     * @return encoding
     */
    public String getEncoding() {
        // An empty string means no encoding; subclasses that support encodings override this
        // together with isEncodingSupported.
        return "";
    }

    /**
     * Test whether display support encoding selection or not
     * 
     * @return true or false
     */
    public boolean isEncodingSupported() {
        return false;
    }

    /**
     * Looks up the MFFile for the given path and stores it as current file.
     * 
     * @param mfFilePath
     *            the selected {@link TreePath} in the Metafile tree.
     */
    protected void findMFFile(TreePath mfFilePath) {
        mfFile = getMetafileTreeDataModel().getMfFile(mfFilePath);
    }

    /**
     * {@link MFFile} aus dem Metafile und liest der Inhalt in einen {@link Byte} Array ein.
     * 
     * @param mfFilePath
     *            the selected {@link TreePath} in the Metafile tree.
     * @return die von {@link MFFile} in den {@link Byte} Array geschriebene Daten
     * 
     * @throws IOException
     *             exception fur Probleme während des die Auswahl in den ByteArray.
     * @throws BaseException
     *             exception für bestehende Metafile-Probleme.
     */
    protected byte[] getByteFromMfFile(TreePath mfFilePath) throws IOException, BaseException {
        findMFFile(mfFilePath);

        return getBytesFromMFFile();
    }

    /**
     * Returns null when no file is selected; callers must check for it.
     */
    protected byte[] getBytesFromMFFile() throws BaseException, IOException {
        if (mfFile == null) {
            return null;
        }

        // The buffer size comes from the stored length; the cast to int cuts off lengths over 2
        // GB.
        byte[] buf = new byte[(int) mfFile.getLength()];

        // use try with resources
        try (InputStream in = mfFile.getInputStream()) {
            // read until the buffer is full or the stream ends
            int off = 0;
            int n;
            // read can return fewer bytes than asked, so it loops; if the stream ends early, the
            // rest of the buffer stays zero.
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) != -1) {
                off += n;
            }
        }

        return buf;
    }
}
