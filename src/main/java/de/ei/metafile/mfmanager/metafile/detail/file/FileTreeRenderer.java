/*
 * Tree cell renderer that keeps the default rendering and replaces the icon according to the
 * lower-cased ending of the node's text: pdf, tif, csv, or txt and xx.
 */
package de.ei.metafile.mfmanager.metafile.detail.file;

import de.ei.metafile.mfmanager.common.Helper;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Überschreibt {@link DefaultTreeCellRenderer}, um Icons für die {@link JTree}
 * zu erzeugen.
 */
@SuppressWarnings("serial")
public class FileTreeRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
        // Sets text, colours and the default icon, which stays in place for any other ending.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
        // Lower-casing makes Scan.PDF match pdf; endsWith checks no dot, so a name such as mypdf
        // matches too.
        String path = value.toString().toLowerCase();

        if (path.endsWith("pdf")) {
            setIcon(Helper.loadIcon("pdf.png"));
            return this;
        }
        if (path.endsWith("tif")) {
            setIcon(Helper.loadIcon("tiff.png"));
            return this;
        }
        if (path.endsWith("csv")) {
            setIcon(Helper.loadIcon("csv.png"));
            return this;
        }
        if (path.endsWith("txt") || path.endsWith("xx")) {
            setIcon(Helper.loadIcon("text.png"));
            return this;
        }

        return this;
    }
}
