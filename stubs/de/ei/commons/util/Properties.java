// Replacement for the maker's de.ei.commons library, which is served nowhere: only what the
// Metafile Manager calls.
package de.ei.commons.util;

import de.ei.commons.exception.BaseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;

/**
 * Properties read from the configuration folder: the file {@code name + ".properties"} in the
 * folder that the system property {@code configpath} names.
 */
public class Properties {

    public static final String CONFIG_PATH = "configpath";

    private final String name;
    private final java.util.Properties values = new java.util.Properties();

    private Properties(String name) {
        this.name = name;
    }

    /**
     * Throws where no configuration folder is set or it holds no such file.
     */
    public static Properties getInstance(String name) throws BaseException {
        String folder = System.getProperty(CONFIG_PATH);
        if (StringUtil.isEmpty(folder)) {
            throw new BaseException("No configuration folder set: system property " + CONFIG_PATH);
        }
        File file = new File(folder, name + ".properties");
        Properties properties = new Properties(name);
        try (InputStream in = new FileInputStream(file)) {
            properties.values.load(in);
        } catch (IOException e) {
            throw new BaseException("Cannot read " + file, e);
        }
        return properties;
    }

    public String getString(String key) {
        String value = values.getProperty(key);
        if (value == null) {
            throw new MissingResourceException("No value for " + key + " in " + name, name, key);
        }
        return value;
    }
}
