// Replacement for the maker's metafile library (de.ei.metafile), which is served nowhere: only
// what the Metafile Manager calls.
package de.ei.metafile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A file held in a metafile: its bytes and its attributes. A file taken from disk gets the
 * reserved attributes NAME, TIME, LENGTH and MD5SUM.
 */
public class MFFile {

    static final List<String> RESERVED = Arrays.asList("NAME", "TIME", "LENGTH", "MD5SUM");

    private final String name;
    private final byte[] content;
    private final Map<String, MFAttribut> attributes = new LinkedHashMap<>();

    public MFFile(File file, String name) throws IOException {
        this(name, Files.readAllBytes(file.toPath()), new ArrayList<>());
        addAttribut(new MFAttribut("NAME", name));
        addAttribut(new MFAttribut("TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()))));
        addAttribut(new MFAttribut("LENGTH", String.valueOf(content.length)));
        addAttribut(new MFAttribut("MD5SUM", md5Hex(content)));
    }

    MFFile(String name, byte[] content, Collection<MFAttribut> attributes) {
        this.name = name;
        this.content = content;
        for (MFAttribut attribut : attributes) {
            addAttribut(attribut);
        }
    }

    public String getName() {
        return name;
    }

    public long getLength() {
        return content.length;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(content);
    }

    public void save(OutputStream out) throws IOException {
        out.write(content);
    }

    /**
     * A new list each call; with withReserved false the reserved attributes are left out.
     */
    public List<MFAttribut> getAttributList(boolean withReserved) {
        List<MFAttribut> list = new ArrayList<>();
        for (MFAttribut attribut : attributes.values()) {
            if (withReserved || !RESERVED.contains(attribut.getName())) {
                list.add(attribut);
            }
        }
        return list;
    }

    /**
     * Replaces an attribute of the same name.
     */
    public void addAttribut(MFAttribut attribut) {
        attributes.put(attribut.getName(), attribut);
    }

    public void delAttribut(String attributName) {
        attributes.remove(attributName);
    }

    byte[] getContent() {
        return content;
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
