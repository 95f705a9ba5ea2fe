/*
 * Renders a file as text in a chosen encoding: show loads the selected file's bytes through the
 * base class, then display decodes the stored bytes and splits them with X12Reader. refreshDisplay
 * stores a new encoding from the toolbar and redraws from the same bytes, so a change of encoding
 * needs no reload.
 */
package de.ei.metafile.mfmanager.metafile.detail.file.info;

import de.ei.metafile.mfmanager.common.X12Reader;
import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.file.FilesDetail;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.swing.tree.TreePath;

/**
 * Shows a file as text, one X12 segment a line, in the encoding picked in the toolbar; the blank
 * entry stands for the platform's default encoding.
 */
public class TxtDetail extends FilesDetail {

    private static final String DEFAULT_ENCODING = "UTF-8";

    // no initializer, see AbstractDetail
    private String encoding;

    public TxtDetail(MetafileService service) {
        super(service);
    }

    @Override
    public void show(TreePath treePath) {
        super.show(treePath);
        try {
            // The returned bytes are not used here; display reads the data again through
            // getBytesFromMFFile.
            getByteFromMfFile(treePath);
        } catch (Exception e) {
            // A load failure is only printed and display still runs, so its own read attempt
            // decides what is shown.
            e.printStackTrace();
        }
        display();
    }

    @Override
    public void refreshDisplay(String fileEncoding) {
        encoding = fileEncoding;
        display();
    }

    @Override
    public String getEncoding() {
        // Until refreshDisplay runs, encoding is null, and UTF-8 is both reported and used.
        return encoding == null ? DEFAULT_ENCODING : encoding;
    }

    @Override
    public boolean isEncodingSupported() {
        return true;
    }

    private void display() {
        String name = getEncoding();
        // Charset.forName runs before the try, so an unsupported name is not turned into the
        // not-readable text.
        Charset charset = name.isEmpty() ? Charset.defaultCharset() : Charset.forName(name);
        StringBuilder text = new StringBuilder();
        try {
            X12Reader reader = new X12Reader(new InputStreamReader(new ByteArrayInputStream(getBytesFromMFFile()), charset));
            // readSegment returns null at the end; three segments, for example, give three lines,
            // each ending in a newline.
            for (String segment = reader.readSegment(); segment != null; segment = reader.readSegment()) {
                text.append(segment).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Segments read before the failure stay, and the not-readable text is appended after
            // them.
            text.append(msg.getString("mfmanager.metafile.detail.file.FilesDetail.NotReadable"));
        }
        showText(text.toString());
    }
}
