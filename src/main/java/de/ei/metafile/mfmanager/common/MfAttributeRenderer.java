/*
 * Cell renderer that lets the default renderer set text and colours, then replaces the background
 * of unselected cells: odd view rows get the configured colour, even rows the table's own.
 */
package de.ei.metafile.mfmanager.common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shades every second row in PropertyReader's alternate rows colour.
 */
public class MfAttributeRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Runs first so value, font and selection colours are in place before the background is
        // changed.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            setBackground(row % 2 == 1 ? PropertyReader.getAlternateRowsColor() : table.getBackground());
        }
        return this;
    }
}
