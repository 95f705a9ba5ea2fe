/*
 * Displays a PDF with one ICEpdf controller per detail instance: the first show builds the viewer
 * panel around that controller and installs it, and each later show only opens the new bytes in
 * the same viewer. Errors are only printed, so the previous document or an empty viewer stays in
 * view.
 */
package de.ei.metafile.mfmanager.metafile.detail.file.info;

import de.ei.metafile.mfmanager.common.PDFSwingBuilder;
import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.file.FilesDetail;

import javax.swing.tree.TreePath;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;

/**
 * Shows a PDF file in the ICEpdf viewer.
 */
public class PdfDetail extends FilesDetail {

    // built on the first show; no initializer, see AbstractDetail
    SwingController controller;

    public PdfDetail(MetafileService service) {
        super(service);
    }

    @Override
    public void show(TreePath treePath) {
        super.show(treePath);
        try {
            byte[] data = getByteFromMfFile(treePath);
            // Building the panel only once keeps repeated selections from stacking new viewers and
            // controllers.
            if (controller == null) {
                controller = new SwingController();
                PDFSwingBuilder builder = new PDFSwingBuilder(controller, DocumentViewControllerImpl.ONE_PAGE_VIEW,
                        DocumentViewController.PAGE_FIT_WINDOW_WIDTH);
                showSpecificInfo(builder.buildViewerPanel());
            }
            // Offset 0 and the full length open the whole array, with the file's name passed as
            // the document description.
            controller.openDocument(data, 0, data.length, mfFile.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
