/*
 * A tree node that carries a type string telling the views which section it stands for. Either it
 * holds plain text and no file, or it holds an MFFile and shows the file's name as its user
 * object.
 */
package de.ei.metafile.mfmanager.metafile;

import de.ei.metafile.MFFile;

import javax.swing.tree.DefaultMutableTreeNode;

public class MetafileTreeNode extends DefaultMutableTreeNode {

    public static final String NODE_NO_CONTENT = "noContent";
    public static final String NODE_GENERAL = "general";
    public static final String NODE_FILES = "files";
    public static final String NODE_GLOBAL_ATTRIBUTES = "globalAttributes";

    private final String type;
    private final MFFile mfFile;

    public MetafileTreeNode(String text, String type) {
        super(text);
        this.mfFile = null;
        this.type = type;
    }

    public MetafileTreeNode(MFFile mfFile, String type) {
        // The displayed text is the file name taken when the node is built.
        super(mfFile.getName());
        this.mfFile = mfFile;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public MFFile getMfFile() {
        return mfFile;
    }

    /**
     * Tells a file node from the files section node, since both are built with the NODE_FILES
     * type.
     */
    public boolean isMfFile() {
        return (mfFile != null);
    }

}
