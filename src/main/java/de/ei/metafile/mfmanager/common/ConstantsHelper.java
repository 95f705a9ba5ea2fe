/*
 * Loads a properties resource next to a class into an AppInfo, whose getters each read one key
 * with an empty-string default. Each getAppInfo call reads the resource anew; nothing is cached.
 */
package de.ei.metafile.mfmanager.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the version, revision and date that the build writes into app-info.properties beside a
 * class.
 */
public final class ConstantsHelper {

    public static final class AppInfo {
        private final Properties values;

        private AppInfo(Properties values) {
            this.values = values;
        }

        /**
         * Each getter falls back to the empty string when its key is absent, so callers never get
         * null.
         */
        public String getVersion() {
            return values.getProperty("version", "");
        }

        public String getRevision() {
            return values.getProperty("revision", "");
        }

        public String getScmDate() {
            return values.getProperty("date", "");
        }
    }

    private ConstantsHelper() {
    }

    public static AppInfo getAppInfo(Class<?> type) {
        Properties values = new Properties();
        // The relative name resolves against the package of the given class, so the file must sit
        // in that package; a null stream means there is no such file.
        try (InputStream in = type.getResourceAsStream("app-info.properties")) {
            // Without the resource, values stays empty and every getter answers the empty string.
            if (in != null) {
                values.load(in);
            }
        } catch (IOException e) {
            // A read failure is only printed; an AppInfo is still returned, with whatever entries
            // were loaded before the failure.
            e.printStackTrace();
        }
        return new AppInfo(values);
    }
}
