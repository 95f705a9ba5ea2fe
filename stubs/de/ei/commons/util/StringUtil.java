// Replacement for the maker's de.ei.commons library, which is served nowhere: only what the
// Metafile Manager calls.
package de.ei.commons.util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null and for a text of blanks only.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
