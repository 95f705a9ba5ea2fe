/*
 * Static helpers for the Swing screens: icon loading from the classpath, a blank placeholder icon,
 * string emptiness, window placement, scroll speed and clipboard copy. None of them keep state
 * between calls.
 */
package de.ei.metafile.mfmanager.common;

import de.ei.commons.util.StringUtil;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public final class Helper {

    /**
     * Fully transparent 16x16 image, since new TYPE_INT_ARGB pixels start at zero alpha; it keeps
     * an icon's space without drawing anything.
     */
    public static final ImageIcon ICON_EMPTY = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    private Helper() {
    }

    /**
     * Loads an icon from the icons folder of the resources; null where there is none.
     */
    public static ImageIcon loadIcon(String name) {
        // The leading slash makes the path absolute from the classpath root rather than relative
        // to this class's package.
        URL url = Helper.class.getResource("/icons/" + name);
        return url == null ? null : new ImageIcon(url);
    }

    public static boolean isEmptyString(String text) {
        return StringUtil.isEmpty(text);
    }

    public static void centerOnParentWindow(Window window, Window parent) {
        window.setLocationRelativeTo(parent);
    }

    public static void setDefaultScrollbarUnits(JScrollPane scrollPane) {
        // Each arrow click or wheel notch then moves 16 pixels, in both directions.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
    }

    public static void copyToClipboard(String text) {
        StringSelection selection = new StringSelection(text);
        // The selection is also given as the owner, so the clipboard's lost-ownership notice goes
        // to it and nothing else has to track it.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
