/*
 * Sizes the columns once per adjustColumns call: each gets the widest preferred width among its
 * header and all its rendered cells, plus fixed padding. It must be called again after the data
 * changes, and it only sets preferred widths, which the table's resize mode may still change.
 */
package de.ei.metafile.mfmanager.common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sets each column of a table to the width its header and cells need.
 */
public class TableColumnAdjuster {

    private static final int SPACING = 10;

    private final JTable table;

    public TableColumnAdjuster(JTable table) {
        this.table = table;
    }

    public void adjustColumns() {
        for (int column = 0; column < table.getColumnCount(); column++) {
            TableColumn tableColumn = table.getColumnModel().getColumn(column);
            TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
            if (headerRenderer == null) {
                // Columns without their own header renderer are measured with the header's default
                // renderer.
                headerRenderer = table.getTableHeader().getDefaultRenderer();
            }
            // Row -1 tells the renderer it is drawing the header.
            int width = headerRenderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1, column)
                    .getPreferredSize().width;
            for (int row = 0; row < table.getRowCount(); row++) {
                // prepareRenderer applies the table's own setup to the cell, so the measured width
                // matches what is drawn.
                Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                width = Math.max(width, cell.getPreferredSize().width);
            }
            // For example, a header 40 wide and a widest cell 85 wide give a preferred width of
            // 95.
            tableColumn.setPreferredWidth(width + SPACING);
        }
    }
}
