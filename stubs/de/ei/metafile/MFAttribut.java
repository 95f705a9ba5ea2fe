// Replacement for the maker's metafile library (de.ei.metafile), which is served nowhere: only
// what the Metafile Manager calls.
package de.ei.metafile;

import java.nio.charset.StandardCharsets;

/**
 * A named attribute; the metafile keeps its value as ISO-8859-1 bytes.
 */
public class MFAttribut {

    private final String name;
    private final byte[] value;

    public MFAttribut(String name, String value) {
        this(name, value.getBytes(StandardCharsets.ISO_8859_1));
    }

    MFAttribut(String name, byte[] value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public byte[] getValue() {
        return value.clone();
    }

    public String getValueAsString() {
        return Util.fromISO88591(value);
    }
}
