/*
 * Lazily builds one Messages shared by the whole program.
 */
package de.ei.metafile.mfmanager.common;

import java.util.Locale;
import java.util.ResourceBundle;

public final class MessagesFactory {

    private static Messages instance;

    private MessagesFactory() {
    }

    /**
     * The one message bundle, in the language that PropertyReader.getMetafileLanguage gives.
     */
    public static synchronized Messages getInstance() {
        // Synchronized, so concurrent first callers still get a single instance; the language is
        // read only on this first call, and later changes to it don't apply.
        if (instance == null) {
            Locale locale = new Locale(PropertyReader.getMetafileLanguage());
            instance = new Messages(ResourceBundle.getBundle("messages", locale));
        }
        return instance;
    }
}
