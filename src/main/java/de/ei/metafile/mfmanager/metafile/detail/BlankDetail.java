/*
 * Detail panel with no entries: show only scrolls back to the origin through LabelDetail and
 * prints any exception instead of passing it on.
 */
package de.ei.metafile.mfmanager.metafile.detail;

import de.ei.metafile.mfmanager.metafile.MetafileService;

import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class BlankDetail extends LabelDetail {

    public BlankDetail(MetafileService service) {
        super(service);
    }

    @Override
    protected void setupLabels() {
        // no labels
    }

    @Override
    public void show(TreePath mfFilePath) {
        try {
            super.show(mfFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
