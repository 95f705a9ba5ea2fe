/*
 * Lays out caption/value label pairs in a two-column grid: subclasses register pairs in
 * setupLabels, which setupComponent calls before placing them, and show scrolls the wrapping
 * scroll pane back to the top left.
 */
package de.ei.metafile.mfmanager.metafile.detail;

import de.ei.metafile.mfmanager.common.Helper;
import de.ei.metafile.mfmanager.metafile.MetafileService;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * Abstract class für die Details Anzeigepanels.
 */
public abstract class LabelDetail extends AbstractDetail {

    /**
     * Key-Value-Paar.
     */
    private static class DetailPaneEntry {

        public final JLabel key;
        public final JLabel value;

        DetailPaneEntry(JLabel key, JLabel value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Stays null until the first addDetailPaneEntry call, so a subclass that registers nothing
     * gets no rows and no filler panel.
     */
    private List<DetailPaneEntry> detailPaneEntries;
    private JScrollPane scrollPane;

    protected LabelDetail(MetafileService service) {
        super(service);
    }

    protected void addDetailPaneEntry(JLabel key, JLabel value) {
        if (detailPaneEntries == null) {
            detailPaneEntries = new ArrayList<DetailPaneEntry>();
        }
        detailPaneEntries.add(new DetailPaneEntry(key, value));
    }

    /*
     * (non-Javadoc)
     * @see
     * de.ei.metafile.mfmanager.metafile.detail.AbstractDetail#setupComponent
     * ()
     */
    @Override
    public void setupComponent() {
        // Entries must be registered before the loop below places them.
        setupLabels();
        setLayout(new GridBagLayout());
        GridBagConstraints gKey = new GridBagConstraints();
        gKey.anchor = GridBagConstraints.NORTHWEST;
        gKey.insets = new Insets(1, 10, 0, 10);
        GridBagConstraints gValue = new GridBagConstraints();
        gValue.gridx = 1;
        gValue.anchor = GridBagConstraints.NORTHWEST;
        gValue.insets = new Insets(1, 0, 0, 5);
        GridBagConstraints gRemainder = new GridBagConstraints();
        gRemainder.gridx = 2;
        gRemainder.weighty = 1;
        gRemainder.weightx = 1;
        gRemainder.fill = GridBagConstraints.BOTH;

        if (detailPaneEntries != null) {
            for (DetailPaneEntry entry : detailPaneEntries) {
                if (entry == null) {
                    continue;
                }
                // gKey.gridy starts at GridBagConstraints.RELATIVE (-1), so the first entry lands
                // in row 0; with three entries the rows are 0, 1 and 2. A null entry is skipped
                // without using a row, while a null key or value only leaves its cell empty.
                gValue.gridy = ++gKey.gridy;
                if (entry.key != null) {
                    add(entry.key, gKey);
                }
                if (entry.value != null) {
                    add(entry.value, gValue);
                }
            }
            // A weighted empty panel in column 2 below the last row takes all spare space, keeping
            // the labels packed at the top left; with three entries it sits in row 3.
            gRemainder.gridy = gKey.gridy + 1;
            add(new JPanel(), gRemainder);
        }
        scrollPane = new JScrollPane(this);
        Helper.setDefaultScrollbarUnits(scrollPane);
        scrollPane.setBorder(null);
    }

    @Override
    public void show(TreePath mfFilePath) {
        // Each new selection starts with the view at the origin.
        scrollPane.getViewport().setViewPosition(new Point(0, 0));
    }

    /**
     * Setup implemented by subclass to call
     * {@link #addDetailPaneEntry(JLabel, JLabel)} as required
     */
    protected abstract void setupLabels();
}
