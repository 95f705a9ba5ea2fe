// Replacement for the maker's metafile library (de.ei.metafile), which is served nowhere: only
// what the Metafile Manager calls. Its file format is this replacement's own.
package de.ei.metafile;

import de.ei.commons.exception.BaseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A container file holding global attributes and files, each file with its own attributes. The
 * file stays open until close(); a file that does not exist or is empty starts an empty
 * metafile.
 */
public class Metafile implements AutoCloseable {

    private static final String MAGIC = "EI-METAFILE";
    private static final int VERSION = 1;

    private final File file;
    private final RandomAccessFile raf;
    private final Map<String, MFAttribut> attributes = new LinkedHashMap<>();
    private final Map<String, MFFile> files = new LinkedHashMap<>();

    public Metafile(File file, String mode) throws IOException, BaseException {
        this.file = file;
        this.raf = new RandomAccessFile(file, mode);
        try {
            if (raf.length() > 0) {
                byte[] data = new byte[(int) raf.length()];
                raf.readFully(data);
                read(new DataInputStream(new ByteArrayInputStream(data)));
            }
        } catch (IOException | RuntimeException e) {
            raf.close();
            throw new BaseException(file.getName() + " is not a metafile", e);
        }
    }

    public String getName() {
        return file.getName();
    }

    /**
     * A new list of the metafile's own MFFile objects.
     */
    public List<MFFile> getFileList() {
        return new ArrayList<>(files.values());
    }

    /**
     * A new list each call.
     */
    public List<MFAttribut> getAttributList() {
        return new ArrayList<>(attributes.values());
    }

    /**
     * Replaces a file of the same name.
     */
    public void addFile(MFFile mfFile) {
        files.put(mfFile.getName(), mfFile);
    }

    public void delFile(String name) {
        files.remove(name);
    }

    /**
     * Replaces an attribute of the same name.
     */
    public void addAttribut(MFAttribut attribut) {
        attributes.put(attribut.getName(), attribut);
    }

    public void delAttribut(String name) {
        attributes.remove(name);
    }

    public void save() throws IOException {
        save(false);
    }

    /**
     * Writes the whole metafile to its file; with sync true it also forces it onto the device.
     */
    public void save(boolean sync) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(MAGIC);
        out.writeInt(VERSION);
        writeAttributes(out, attributes.values());
        out.writeInt(files.size());
        for (MFFile mfFile : files.values()) {
            writeBytes(out, mfFile.getName().getBytes(StandardCharsets.UTF_8));
            writeAttributes(out, mfFile.getAttributList(true));
            writeBytes(out, mfFile.getContent());
        }
        raf.seek(0);
        raf.write(bytes.toByteArray());
        raf.setLength(bytes.size());
        if (sync) {
            raf.getFD().sync();
        }
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }

    private void read(DataInputStream in) throws IOException {
        if (!MAGIC.equals(in.readUTF()) || in.readInt() != VERSION) {
            throw new IOException("unknown format");
        }
        for (MFAttribut attribut : readAttributes(in)) {
            addAttribut(attribut);
        }
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String name = new String(readBytes(in), StandardCharsets.UTF_8);
            List<MFAttribut> fileAttributes = readAttributes(in);
            addFile(new MFFile(name, readBytes(in), fileAttributes));
        }
        if (in.read() != -1) {
            throw new IOException("data after the last file");
        }
    }

    private static void writeAttributes(DataOutputStream out, Collection<MFAttribut> list) throws IOException {
        out.writeInt(list.size());
        for (MFAttribut attribut : list) {
            writeBytes(out, attribut.getName().getBytes(StandardCharsets.UTF_8));
            writeBytes(out, attribut.getValue());
        }
    }

    private static List<MFAttribut> readAttributes(DataInputStream in) throws IOException {
        int count = in.readInt();
        List<MFAttribut> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String name = new String(readBytes(in), StandardCharsets.UTF_8);
            list.add(new MFAttribut(name, readBytes(in)));
        }
        return list;
    }

    private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0 || length > in.available()) {
            throw new IOException("bad length " + length);
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }
}
