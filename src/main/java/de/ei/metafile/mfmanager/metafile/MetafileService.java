/*
 * Defines the contract between the metafile views and the object that owns the working copy. It
 * exposes the models, the component and the paths, edit operations on the temp metafile, and saves
 * to the current or a new file. MetafileFrame implements it over a temporary copy of the metafile.
 */
package de.ei.metafile.mfmanager.metafile;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFAttribut;
import de.ei.metafile.MFFile;
import de.ei.metafile.Metafile;
import de.ei.metafile.mfmanager.common.MfAttributTableModel;

import java.io.File;
import java.io.IOException;

import javax.swing.tree.TreePath;

public interface MetafileService {

    public void activate();

    public String getDirectoryPath();

    public MetafileComponent getMetafileComponent();

    public String getMetafileName();

    public String getMetafileSavePath();

    public MetafileTreeModel getMetafileTreeModel();

    public MfAttributTableModel getMfAttributTableModel();

    public Metafile getTmpMetafile();

    /**
     * MetafileFrame returns false, so its views may offer editing.
     */
    public boolean isReadOnly();

    public void setDirectoryPath(String directoryPath);

    public void setMetafileSavePath(String metafileSavePath);

    public void addFile(MFFile mfFile) throws BaseException, IOException;

    public MFFile getMFFile(TreePath treePath);

    public void deleteFile(String fullName) throws BaseException, IOException;

    public void addGlobalAttribute(MFAttribut mfAttribut) throws BaseException, IOException;

    public void deleteGlobalAttribute(String name) throws BaseException, IOException;

    /**
     * Writes the working copy to its temp file without touching the saved metafile, which is what
     * saveMetafile does.
     */
    public void saveTmpMetafile() throws BaseException, IOException;

    public void saveMetafile() throws BaseException, IOException;

    public void saveMetafile(File newFile) throws BaseException, IOException;

}
