/*
 * Serves a JTree with a fixed layout: a root named after the metafile, with general, global
 * attribute and files sections, and one node per file under the files section. Each file node's
 * TreePath is mapped to its MFFile, so a selected path can be resolved to the file. Adding a file
 * replaces any node with the same name and appends the new node. Deleting removes it and returns
 * the path of a neighbour to select. Each change sends treeStructureChanged to the registered
 * listeners for the parent of the path involved.
 */
package de.ei.metafile.mfmanager.metafile;

import de.ei.metafile.MFFile;
import de.ei.metafile.Metafile;
import de.ei.metafile.mfmanager.common.Messages;
import de.ei.metafile.mfmanager.common.MessagesFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class MetafileTreeModel implements TreeModel {

    private static final Messages msg = MessagesFactory.getInstance();

    private final ArrayList<TreeModelListener> treeModelListeners;
    /**
     * TreePath equality compares each component with equals, and DefaultMutableTreeNode keeps
     * identity equality, so a lookup hits only for a path built from the same node objects.
     */
    private final Map<TreePath, MFFile> mfFiles;

    private MetafileTreeNode filesNode = null;
    private MetafileTreeNode rootNode = null;

    public MetafileTreeModel(Metafile metafile) {
        this.treeModelListeners = new ArrayList<>();
        this.mfFiles = new HashMap<>();
        buildTree(metafile);
    }

    private void buildTree(Metafile metafile) {
        // TreeData
        rootNode = new MetafileTreeNode(metafile.getName(), MetafileTreeNode.NODE_NO_CONTENT);

        // GeneralNode
        MetafileTreeNode generalNode = new MetafileTreeNode(msg.getString("mfmanager.metafile.MetafileTree.GeneralInformation"), MetafileTreeNode.NODE_GENERAL);
        rootNode.add(generalNode);

        MetafileTreeNode globalAttributesNode = new MetafileTreeNode(msg.getString("mfmanager.metafile.MetafileTree.GlobalAttributes"), MetafileTreeNode.NODE_GLOBAL_ATTRIBUTES);
        rootNode.add(globalAttributesNode);

        // FilesNode
        filesNode = new MetafileTreeNode(msg.getString("mfmanager.metafile.MetafileTree.Files"), MetafileTreeNode.NODE_FILES);
        rootNode.add(filesNode);

        addAllFilesFromMetafile(metafile);
    }

    private void addAllFilesFromMetafile(Metafile metafile) {
        try {
            // An exception from getFileList or the loop is only printed, and the nodes added
            // before it stay in the tree and in the map.
            for (MFFile mfFile : metafile.getFileList()) {
                // mfFileNode
                MetafileTreeNode mfFileTreeNode = new MetafileTreeNode(mfFile, MetafileTreeNode.NODE_FILES);
                filesNode.add(mfFileTreeNode);
                // add MfFile
                TreePath mfFilePath = new TreePath(mfFileTreeNode.getPath());
                mfFiles.put(mfFilePath, mfFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MetafileTreeNode getRoot() {
        return rootNode;
    }

    public int getFilesSize() {
        return mfFiles.size();
    }

    public MFFile getMfFile(TreePath mfFilePath) {
        return mfFiles.get(mfFilePath);
    }

    public TreePath addMfFileNode(MFFile mfFile) {
        // Search for files with same name
        MetafileTreeNode mfFileNode = findNodeForKey(mfFile);
        if (mfFileNode != null) {
            TreePath existingNodePath = new TreePath(mfFileNode.getPath());
            // We have a collision, lets remove oldNode with same name
            MetafileTreeNode parent = (MetafileTreeNode) mfFileNode.getParent();
            MetafileTreeNode preceding = (MetafileTreeNode) parent.getChildBefore(mfFileNode);
            MetafileTreeNode following = (MetafileTreeNode) parent.getChildAfter(mfFileNode);
            mfFileNode.removeFromParent();
            // Which node is now selected
            MetafileTreeNode select = preceding;
            if (select == null) {
                select = following;
            }
            if (select == null) {
                select = parent;
            }
            TreePath path = new TreePath(select.getPath());
            // The event names the parent of the chosen path, which is the files node for a sibling
            // or the root when the files node itself was chosen.
            fireTreeStructureChanged(path);
            // existingNodePath was built before removeFromParent, because afterwards the node's
            // getPath no longer reaches the root and would not match the stored key.
            mfFiles.remove(existingNodePath);
        }
        // add the new MfFile node
        MetafileTreeNode fileNode = new MetafileTreeNode(mfFile, MetafileTreeNode.NODE_FILES);
        // The new node is appended at the end, so replacing a file moves it to the last position.
        filesNode.add(fileNode);
        // add MFFile
        TreePath mfFilePath = new TreePath(fileNode.getPath());
        mfFiles.put(mfFilePath, mfFile);
        // The parent of the new node's path is the files node, so listeners reload that whole
        // section.
        fireTreeStructureChanged(mfFilePath);
        return mfFilePath;
    }

    private MetafileTreeNode findNodeForKey(MFFile mfFile) {
        if (filesNode != null) {
            int count = filesNode.getChildCount();
            for (int i = 0; i < count; i++) {
                MetafileTreeNode metafileTreeNode = (MetafileTreeNode) filesNode.getChildAt(i);
                // Relies on every child of the files node carrying an MFFile, which holds for the
                // nodes this class adds.
                if (metafileTreeNode.getMfFile().getName().equals(mfFile.getName())) {
                    return metafileTreeNode;
                }
            }
        }
        return null;
    }

    public TreePath deleteMfFile(MFFile mfFile) {
        // Search for MfFiles with same name
        MetafileTreeNode mfFileNode = findNodeForKey(mfFile);
        if (mfFileNode != null) {
            // we found a MfFile, lets remove it
            MetafileTreeNode parent = (MetafileTreeNode) mfFileNode.getParent();
            MetafileTreeNode preceding = (MetafileTreeNode) parent.getChildBefore(mfFileNode);
            MetafileTreeNode following = (MetafileTreeNode) parent.getChildAfter(mfFileNode);

            // The key is built while the node is still attached, so it equals the path stored when
            // the node was added.
            TreePath mfFilePath = new TreePath(mfFileNode.getPath());
            mfFiles.remove(mfFilePath);
            mfFileNode.removeFromParent();

            // Which node is now selected
            MetafileTreeNode select = preceding;
            if (select == null) {
                select = following;
            }
            if (select == null) {
                select = parent;
            }
            mfFilePath = new TreePath(select.getPath());
            fireTreeStructureChanged(mfFilePath);
            // Returns the neighbour's path for selection, not the deleted node's path.
            return mfFilePath;
        }
        return null;
    }

    private void fireTreeStructureChanged(TreePath path) {
        TreeModelEvent e = new TreeModelEvent(this, path.getParentPath());
        for (TreeModelListener tml : treeModelListeners) {
            tml.treeStructureChanged(e);
        }
    }

    public MetafileTreeNode getFileTreeNodeRoot() {
        return filesNode;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        treeModelListeners.add(l);
    }

    @Override
    public Object getChild(Object parent, int idx) {
        // Nodes are cast to DefaultMutableTreeNode, which MetafileTreeNode extends.
        return ((DefaultMutableTreeNode) parent).getChildAt(idx);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((DefaultMutableTreeNode) parent).getChildCount();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return ((DefaultMutableTreeNode) parent).getIndex((DefaultMutableTreeNode) child);
    }

    @Override
    public boolean isLeaf(Object node) {
        return ((DefaultMutableTreeNode) node).isLeaf();
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        treeModelListeners.remove(l);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

}
