/*
 * Adapts a list of MFAttribut to a two-column JTable model, writing inserts, updates and deletes
 * straight into that list and firing the matching row events so the table redraws. Update and
 * delete find their row by name, taking the first match in list order.
 */
package de.ei.metafile.mfmanager.common;

import de.ei.metafile.MFAttribut;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of attributes, a row each: name and value. The model edits the list it is given.
 */
public class MfAttributTableModel extends AbstractTableModel {

    /**
     * Static, so every model shares the one Messages instance for its column titles.
     */
    private static final Messages msg = MessagesFactory.getInstance();

    private final List<MFAttribut> attributes;

    public MfAttributTableModel(List<MFAttribut> attributes) {
        this.attributes = attributes;
    }

    @Override
    public int getRowCount() {
        return attributes.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        // Any column other than 0 gets the value title, as getValueAt treats any other index as
        // the value.
        return msg.getString(column == 0 ? "mfmanager.common.name" : "mfmanager.common.value");
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        MFAttribut attribut = attributes.get(row);
        return column == 0 ? attribut.getName() : attribut.getValueAsString();
    }

    /**
     * Gives the MFAttribut object itself, not a cell value; an out-of-range row throws from the
     * list.
     */
    public MFAttribut doGetValueAt(int row) {
        return attributes.get(row);
    }

    public void insertAttribute(MFAttribut attribut) {
        attributes.add(attribut);
        // The attribute is appended, so it is always the last row: with 3 rows before, the event
        // covers row 3 only.
        fireTableRowsInserted(attributes.size() - 1, attributes.size() - 1);
    }

    /**
     * Replaces the attribute of the same name.
     */
    public void updateAttribute(MFAttribut attribut) {
        int row = indexOf(attribut.getName());
        // An unknown name changes nothing and fires no event.
        if (row != -1) {
            attributes.set(row, attribut);
            fireTableRowsUpdated(row, row);
        }
    }

    public void deleteAttribute(MFAttribut attribut) {
        int row = indexOf(attribut.getName());
        if (row != -1) {
            // Removing by index shifts later rows up; the single-row delete event lets the table
            // follow that shift.
            attributes.remove(row);
            fireTableRowsDeleted(row, row);
        }
    }

    private int indexOf(String name) {
        for (int row = 0; row < attributes.size(); row++) {
            // Exact, case-sensitive match; with duplicate names only the first one is ever updated
            // or removed.
            if (attributes.get(row).getName().equals(name)) {
                return row;
            }
        }
        return -1;
    }
}
