package de.ei.metafile.mfmanager.common;

import net.miginfocom.swing.MigLayout;

public final class LayoutFactory {

    private LayoutFactory() {
    }

    /**
     * Layout of a dialog's fields: one column, each field placed by its own constraints.
     */
    public static MigLayout createDialogLayout() {
        // Only a 10-pixel margin on every side.
        return new MigLayout("insets 10");
    }
}
