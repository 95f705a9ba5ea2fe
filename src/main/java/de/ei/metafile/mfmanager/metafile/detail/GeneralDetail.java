/*
 * Summary panel for the whole metafile: three caption/value rows show its name, the number of
 * global attribute rows and the number of files, re-read on each show.
 */
package de.ei.metafile.mfmanager.metafile.detail;

import de.ei.metafile.mfmanager.common.YLabel;
import de.ei.metafile.mfmanager.metafile.MetafileService;

import javax.swing.tree.TreePath;

/**
 * Panel-Klasse für das Metafile-Hauptpanel
 */
@SuppressWarnings("serial")
public class GeneralDetail extends LabelDetail {

    /**
     * Message-key prefix: the class's full name with its first 15 characters dropped, followed by
     * one key suffix per caption.
     */
    private static final String className = GeneralDetail.class.getName().substring(15);

    private YLabel lblMetafileName;
    private YLabel lblGolablAttributsCount;
    private YLabel lblFilesCount;

    public GeneralDetail(MetafileService service) {
        super(service);
    }

    @Override
    protected void setupLabels() {
        addDetailPaneEntry(normalLabel(msg.getString(className + ".MetafileName")), lblMetafileName = highlightLabel());
        addDetailPaneEntry(normalLabel(msg.getString(className + ".GolablAttributsCount")), lblGolablAttributsCount = highlightLabel());
        addDetailPaneEntry(normalLabel(msg.getString(className + ".FilesCount")), lblFilesCount = highlightLabel());
    }

    @Override
    public void show(TreePath mfFilePath) {
        try {
            // Values are read from the service on every show; any exception is printed and the
            // remaining updates are skipped.
            lblMetafileName.setText(getService().getMetafileName());
            lblGolablAttributsCount.setText(getService().getMfAttributTableModel().getRowCount());
            lblFilesCount.setText(getMetafileTreeDataModel().getFilesSize());
            super.show(mfFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
