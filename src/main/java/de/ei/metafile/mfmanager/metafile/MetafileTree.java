/*
 * Shows a MetafileTreeModel in a scrollable JTree that allows a single selection and hides its
 * root. Adding and deleting file nodes go through the model, which returns the path to select. The
 * tree then scrolls to that path, selects it and expands the files node.
 */
package de.ei.metafile.mfmanager.metafile;

import de.ei.metafile.MFFile;
import de.ei.metafile.mfmanager.metafile.detail.file.FileTreeRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MetafileTree extends JPanel {

    private static final Dimension treeMinimumSize = new Dimension(100, 150);
    private static final Dimension treePreferredSize = new Dimension(250, 150);

    private final MetafileTreeModel metafileTreeModel;

    private JTree tree;

    public MetafileTree(MetafileTreeModel metafileTreeModel) {
        this.metafileTreeModel = metafileTreeModel;
        setLayout(new BorderLayout());
        setupComponent();
    }

    private void setupComponent() {
        JScrollPane treeScrollPane = new JScrollPane(buildTree());
        treeScrollPane.setMinimumSize(treeMinimumSize);
        treeScrollPane.setPreferredSize(treePreferredSize);
        add(treeScrollPane, BorderLayout.CENTER);
    }

    private JTree buildTree() {
        tree = new JTree(metafileTreeModel);
        tree.setCellRenderer(new FileTreeRenderer());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root is hidden but its handles show, so the three section nodes appear as top
        // entries that can be expanded.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        return tree;
    }

    public void addMfFileNode(MFFile mfFile) {
        TreePath path = metafileTreeModel.addMfFileNode(mfFile);
        expandNodePath(path);
    }

    public void deleteMfFileNode(MFFile mfFile) {
        TreePath path = metafileTreeModel.deleteMfFile(mfFile);
        // The model returns null when no file node with that name exists, and then the selection
        // stays as it was.
        if (path != null) {
            expandNodePath(path);
        }
    }

    protected void expandNodePath(TreePath path) {
        tree.scrollPathToVisible(path);
        tree.setSelectionPath(path);
        // Expands the files node, so a file node just added under it shows even when that section
        // was collapsed.
        tree.expandPath(new TreePath(metafileTreeModel.getFileTreeNodeRoot().getPath()));
    }

    public JTree getTree() {
        return tree;
    }

}
