/*
 * Shows a detail pane for the selected tree node in a CardLayout. Each tree path gets one card,
 * named by TreePath.toString() and kept in a cache, alongside an empty noContent card added first.
 * showPane looks up or builds the card for a path, lets it load the node, remembers it as the
 * current pane and flips to it. Pane classes are chosen by node type and, for file nodes, by the
 * ending of the file name. The encoding methods forward to the current pane only when it is a
 * FilesDetail.
 */
package de.ei.metafile.mfmanager.metafile;

import de.ei.metafile.mfmanager.metafile.detail.AbstractDetail;
import de.ei.metafile.mfmanager.metafile.detail.BlankDetail;
import de.ei.metafile.mfmanager.metafile.detail.GeneralDetail;
import de.ei.metafile.mfmanager.metafile.detail.file.FilesDetail;
import de.ei.metafile.mfmanager.metafile.detail.file.info.P7sDetail;
import de.ei.metafile.mfmanager.metafile.detail.file.info.PdfDetail;
import de.ei.metafile.mfmanager.metafile.detail.file.info.TifDetail;
import de.ei.metafile.mfmanager.metafile.detail.file.info.TxtDetail;
import de.ei.metafile.mfmanager.metafile.detail.file.info.XmlDetail;
import de.ei.metafile.mfmanager.metafile.mfattribut.MfAttributTableDetail;

import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public class MetafileDetail extends JPanel {

    private final MetafileService service;
    /**
     * Cards keyed by TreePath.toString(). The same string is the card's CardLayout name, so cache
     * and layout have to be changed together.
     */
    private final Map<String, AbstractDetail> detailCache = new HashMap<String, AbstractDetail>();
    private AbstractDetail currentDetailPane;

    public MetafileDetail(final MetafileService service) {
        super();
        this.service = service;
        setupComponent();
    }

    public void deletePane(final TreePath treePath) {
        // The card leaves the panel with its cache entry, so a later selection of the same path
        // adds a new card under the same name in its place.
        AbstractDetail detail = detailCache.remove(treePath.toString());
        if (detail != null) {
            remove(detail);
        }
    }

    /**
     * Does nothing while no temporary metafile is loaded. For a node type without a pane, no card
     * exists under the path; CardLayout.show ignores the unknown name, so the previous card stays
     * visible and currentDetailPane is unchanged.
     */
    public void showPane(final String nodeType, final TreePath treePath) {
        if (service.getTmpMetafile() == null) {
            return;
        }
        AbstractDetail detailPane = getDetail(nodeType, treePath);
        if (detailPane != null) {
            // show is called on every selection, for cached panes as well as new ones.
            detailPane.show(treePath);
            currentDetailPane = detailPane;
        }
        CardLayout layout = (CardLayout) getLayout();
        layout.show(this, treePath.toString());
    }

    /**
     * Only FilesDetail panes take an encoding. Other panes ignore the request here, report an
     * empty encoding from getCurrentEncoding and report no support from isEncodingSupported.
     */
    public void displayCurrentNodeWithEncoding(String encoding) {
        if (currentDetailPane != null && currentDetailPane instanceof FilesDetail) {
            ((FilesDetail) currentDetailPane).refreshDisplay(encoding);
        }
    }

    public String getCurrentEncoding() {
        if (currentDetailPane != null && currentDetailPane instanceof FilesDetail) {
            return ((FilesDetail) currentDetailPane).getEncoding();
        }
        return "";
    }

    public boolean isEncodingSupported() {
        if (currentDetailPane != null && currentDetailPane instanceof FilesDetail) {
            return ((FilesDetail) currentDetailPane).isEncodingSupported();
        }
        return false;
    }

    /* ### private methods ### */

    private void setupComponent() {
        setLayout(new CardLayout());
        add(new JPanel(), "noContent"); //$NON-NLS-1$
    }

    private AbstractDetail getDetail(final String nodeType, final TreePath treePath) {
        AbstractDetail detail = detailCache.get(treePath.toString());
        if (detail == null) {
            detail = createDetail(nodeType, treePath);
        }
        return detail;
    }

    private AbstractDetail createDetail(final String nodeType, final TreePath treePath) {
        AbstractDetail detail = createDetailPanel(nodeType, treePath);
        if (detail == null) {
            return null;
        }

        // Registered under the path string in both the layout and the cache, which deletePane
        // relies on to remove both.
        add(detail, treePath.toString());
        detailCache.put(treePath.toString(), detail);

        return detail;
    }

    /**
     * Returns null for any other node type, which showPane treats as having no pane.
     */
    private AbstractDetail createDetailPanel(final String nodeType, final TreePath treePath) {
        switch (nodeType) {
        case MetafileTreeNode.NODE_GENERAL:
            return new GeneralDetail(service);
        case MetafileTreeNode.NODE_GLOBAL_ATTRIBUTES:
            return new MfAttributTableDetail(service);
        case MetafileTreeNode.NODE_FILES:
            return getFileDetail(treePath);
        default:
            return null;
        }
    }

    private AbstractDetail getFileDetail(final TreePath treePath) {
        if (isFileRootNode(treePath)) {
            return new BlankDetail(service);
        }
        String fileType = getFileType(treePath);
        return createFileDetailPanel(fileType);
    }

    /**
     * True for a node whose parent is the tree root; such a node gets a blank pane rather than a
     * file viewer.
     */
    private boolean isFileRootNode(final TreePath treePath) {
        final TreePath parentPath = treePath.getParentPath();
        final TreePath rootPath = new TreePath(service.getMetafileTreeModel().getRoot().getPath());
        return parentPath.equals(rootPath);
    }

    /**
     * TreePath.toString() ends with the last component and a closing bracket, as in [root, files,
     * Scan.PDF], so the lowercased path is matched with the bracket included; that example yields
     * pdf]. Matching is by suffix only, so a name such as notapdf also counts as PDF. Any
     * unmatched name falls back to txt.
     */
    private String getFileType(final TreePath treePath) {
        final String path = treePath.toString().toLowerCase();
        String fileType;
        if (path.endsWith("pdf]")) {
            fileType = "pdf]";
        } else if (path.endsWith("tif]")) {
            fileType = "tif]";
        } else if (path.endsWith("xml]")) {
            fileType = "xml]";
        } else if (path.endsWith("p7s]")) {
            fileType = "p7s]";
        } else {
            fileType = "txt";
        }
        return fileType;
    }

    /**
     * The bracketed keys must match the values produced by getFileType. The txt key has no bracket
     * because it is the fallback rather than a suffix.
     */
    private FilesDetail createFileDetailPanel(final String fileType) {
        switch (fileType) {
        case "pdf]":
            return new PdfDetail(service);
        case "tif]":
            return new TifDetail(service);
        case "xml]":
            return new XmlDetail(service);
        case "p7s]":
            return new P7sDetail(service);
        case "txt":
            return new TxtDetail(service);
        default:
            return null;
        }
    }

}
