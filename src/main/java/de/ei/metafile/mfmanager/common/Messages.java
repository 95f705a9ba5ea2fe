package de.ei.metafile.mfmanager.common;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The program's texts from one message bundle.
 */
public class Messages {

    private final ResourceBundle bundle;

    Messages(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public String getString(String key) {
        // A missing key throws MissingResourceException instead of giving null.
        return bundle.getString(key);
    }

    /**
     * The text of the key with its MessageFormat placeholders filled from args.
     */
    public String getString(String key, Object... args) {
        // Numbers and dates in args are formatted for the bundle's locale.
        return new MessageFormat(getString(key), bundle.getLocale()).format(args);
    }
}
