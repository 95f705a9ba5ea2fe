/*
 * Decodes the selected file's bytes with the first ImageIO reader that claims them and stacks
 * every page as a label in a vertical box inside a scroll pane. When no reader matches or decoding
 * fails, the shared not-readable text is shown instead.
 */
package de.ei.metafile.mfmanager.metafile.detail.file.info;

import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.file.FilesDetail;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * Shows the pages of a TIFF file, one below the other.
 */
public class TifDetail extends FilesDetail {

    public TifDetail(MetafileService service) {
        super(service);
    }

    @Override
    public void show(TreePath treePath) {
        super.show(treePath);
        // The stream wraps the in-memory bytes, and try-with-resources closes it on every path,
        // the early return included.
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(getByteFromMfFile(treePath)))) {
            // Readers are chosen by probing the data, not by file name, so any format ImageIO can
            // decode is shown.
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                showText(msg.getString("mfmanager.metafile.detail.file.FilesDetail.NotReadable"));
                return;
            }
            ImageReader reader = readers.next();
            // setInput has to come before getNumImages and read, because both need the source.
            reader.setInput(in);
            Box pages = Box.createVerticalBox();
            // getNumImages(true) lets the reader scan the whole input for the count; a three-page
            // file yields pages 0, 1 and 2.
            for (int page = 0; page < reader.getNumImages(true); page++) {
                pages.add(new JLabel(new ImageIcon(reader.read(page))));
            }
            // All pages are held as icons in the box, so memory grows with the page count.
            reader.dispose();
            showSpecificInfo(new JScrollPane(pages));
        } catch (Exception e) {
            e.printStackTrace();
            showText(msg.getString("mfmanager.metafile.detail.file.FilesDetail.NotReadable"));
        }
    }
}
