// Replacement for the maker's metafile library (de.ei.metafile), which is served nowhere: only
// what the Metafile Manager calls.
package de.ei.metafile;

import java.nio.charset.StandardCharsets;

public final class Util {

    private Util() {
    }

    /**
     * The text of an attribute value stored as ISO-8859-1 bytes.
     */
    public static String fromISO88591(byte[] value) {
        return new String(value, StandardCharsets.ISO_8859_1);
    }
}
