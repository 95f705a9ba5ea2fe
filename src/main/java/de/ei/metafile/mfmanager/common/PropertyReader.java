/*
 * Looks up GUI settings by key. An external "metafile_gui" set loaded through Properties is
 * checked first, and the "metafile_gui_default" bundle packaged in the jar is the fallback.
 * Loading happens lazily on the first lookup. If the external set cannot be loaded, only the jar
 * bundle is used. The language and row color getters cache their results in static fields, so the
 * first value they compute is kept for the life of the class.
 */
package de.ei.metafile.mfmanager.common;

import de.ei.commons.util.Properties;

import java.awt.Color;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyReader {
	
	private static final Logger logger = LoggerFactory.getLogger(PropertyReader.class);
	
	// Resource bundle from jar
	private static final ResourceBundle resBundle = ResourceBundle.getBundle("metafile_gui_default");
    
	// Resource bundle from configpath
    private static Properties propResBundle = null;
    
	private static String metafileLanguage = null;  // Language of metafile
	private static Color alternateRowsColor = null; // Row background color for alternating rows in metafile table
	
    /**
     * Set even when loading the external set failed, so init runs at most once and a failed load
     * is not retried.
     */
    private static boolean initialized = false;
	
	private static void init() {
		
    	try {
    		
			// Any exception here is swallowed and leaves propResBundle null.
			propResBundle = Properties.getInstance("metafile_gui");
			
			logger.debug("Read metafile_gui");

		} catch (Exception e) {
			
		}
    	
    	initialized = true;
    	
	}

	/**
	 * Returns null when the key is in neither source. A key missing from the external set falls
	 * through to the jar bundle.
	 */
	private static String getValue(String key) {
		
		if (!initialized) {
			
			init();
			
		}
		
		
    	String val = null;

		if (propResBundle != null) {
			
			try {
				
				val = propResBundle.getString(key);
				
				logger.debug("Read value for {} from external metafile_gui.properties: {}", key, val);
				
	    	} catch (MissingResourceException e) {
	    		
	    	}
			
		}
    	
		if (val == null) {
			
			try {
				
				val = resBundle.getString(key);
				
				logger.debug("Read value for {} from internal metafile_gui.properties: {}", key, val);
				
			} catch (MissingResourceException e) {
				
			}
			
		}
		
		return val;
		
	}
	
	public static String getMetafileLanguage() {
		
		if (metafileLanguage == null) {
			
			// Keeps the first two characters in lower case, for example "DE_de" becomes "de".
			metafileLanguage = getValue("metafile.manager.language").toLowerCase().substring(0, 2);
			
		}
		return metafileLanguage;
		
	}
	
	public static Color getAlternateRowsColor() {
		
		if (alternateRowsColor == null) {
			
			// The color comes from this fixed string, not from the property sources.
			String rgbstring = "230,245,240";

			String rgb[] = rgbstring.split(",");
			
			if (rgb.length != 3) {
				
				return null;  // Invalid RGB value
				
			}
			
	        float hsb[] = new float[3];
	        // Converting to HSB and back gives a Color with about the same RGB, here 230, 245 and
	        // 240.
	        Color.RGBtoHSB(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]), hsb);
	        alternateRowsColor = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
	        
		}
		return alternateRowsColor;

	}
	
}
