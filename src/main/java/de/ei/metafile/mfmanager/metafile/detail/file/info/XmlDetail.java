/*
 * Shows XML as text by first asking a StAX reader for the encoding that the parser finds at the
 * document start, then decoding all of the raw bytes with it. Only the start is parsed, so
 * malformed content further on still displays.
 */
package de.ei.metafile.mfmanager.metafile.detail.file.info;

import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.file.FilesDetail;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.swing.tree.TreePath;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Shows an XML file as text, in the encoding that the document itself gives.
 */
public class XmlDetail extends FilesDetail {

    public XmlDetail(MetafileService service) {
        super(service);
    }

    @Override
    public void show(TreePath treePath) {
        super.show(treePath);
        try {
            byte[] data = getByteFromMfFile(treePath);
            // The whole array is decoded with the found charset, so bytes that don't match it come
            // out garbled rather than failing.
            showText(new String(data, encodingOf(data)));
        } catch (Exception e) {
            e.printStackTrace();
            showText(msg.getString("mfmanager.metafile.detail.file.FilesDetail.NotReadable"));
        }
    }

    private static Charset encodingOf(byte[] data) {
        try {
            // Creating the reader parses only the document start, which is enough to learn the
            // encoding.
            XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new ByteArrayInputStream(data));
            String encoding = reader.getEncoding();
            reader.close();
            // getEncoding may be null when the parser cannot tell, and UTF-8 is then used.
            return encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
        } catch (XMLStreamException | IllegalArgumentException e) {
            return StandardCharsets.UTF_8;
        }
    }
}
