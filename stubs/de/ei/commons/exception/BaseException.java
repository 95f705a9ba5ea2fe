// Replacement for the maker's de.ei.commons library, which is served nowhere: only what the
// Metafile Manager calls.
package de.ei.commons.exception;

/**
 * Checked exception of the maker's libraries.
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
