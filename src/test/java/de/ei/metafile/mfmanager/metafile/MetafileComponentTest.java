/*
 * Covers whole-file jobs of a metafile frame. These are saving and reopening, adding, deleting and
 * extracting contained files, Save as, and handing a file to an external viewer. Setup opens
 * work.mf, which is not yet on disk, in a fresh manager. It also writes data.txt as two lines of 9
 * bytes each, 18 bytes in all. Whether the frame has unsaved changes is read from the enabled
 * state of the component's save action.
 */
package de.ei.metafile.mfmanager.metafile;

import static de.ei.metafile.mfmanager.Gui.choose;
import static de.ei.metafile.mfmanager.Gui.click;
import static de.ei.metafile.mfmanager.Gui.exec;
import static de.ei.metafile.mfmanager.Gui.find;
import static de.ei.metafile.mfmanager.Gui.onEdt;
import static de.ei.metafile.mfmanager.Gui.press;
import static de.ei.metafile.mfmanager.Gui.run;
import static de.ei.metafile.mfmanager.Gui.select;
import static de.ei.metafile.mfmanager.Gui.withDialogs;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFAttribut;
import de.ei.metafile.MFFile;
import de.ei.metafile.Metafile;
import de.ei.metafile.mfmanager.Gui;
import de.ei.metafile.mfmanager.MetafileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetafileComponentTest {

    @TempDir
    Path dir;

    private MetafileManager manager;
    private MetafileFrame frame;
    private File metafile;
    private File data;

    @BeforeEach
    void start() throws Exception {
        manager = Gui.startManager();
        metafile = dir.resolve("work.mf").toFile();
        frame = onEdt(() -> manager.openMetafileFromFile(metafile));
        data = dir.resolve("data.txt").toFile();
        Files.writeString(data.toPath(), "line one\nline two\n");
    }

    @AfterEach
    void stop() {
        Gui.stopManager(manager);
    }

    /**
     * Flattens an attribute list into name and value. A duplicate name keeps the last value, and
     * the HashMap order is arbitrary, so only single keys are compared.
     */
    private static Map<String, String> attributes(List<MFAttribut> list) {
        Map<String, String> map = new HashMap<>();
        for (MFAttribut attribut : list) {
            map.put(attribut.getName(), attribut.getValueAsString());
        }
        return map;
    }

    /**
     * Writes the contained file's bytes through MFFile.save into memory so they can be compared
     * with the original file.
     */
    private static byte[] content(MFFile mfFile) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mfFile.save(out);
        return out.toByteArray();
    }

    /**
     * Selecting the added file in the tree is what the file-level buttons act on.
     */
    private void addData() {
        withDialogs(press(frame, "Add file"), choose(data));
        run(select(frame, "data.txt"));
    }

    private boolean saveEnabled() {
        return frame.getMetafileComponent().actionSaveMetafile.isEnabled();
    }

    @Test
    void savedMetafileOpensAgainWithFilesAndAttributes() throws Exception {
        // Builds the content through the frame's own methods instead of dialogs, including a
        // non-ASCII value to check that characters survive a save and a load.
        exec(() -> {
            MFFile mfFile = new MFFile(data, "data.txt");
            frame.addFile(mfFile);
            frame.addGlobalAttribute(new MFAttribut("CUSTOMER", "M\u00fcller"));
            mfFile.addAttribut(new MFAttribut("TYPE", "invoice"));
            frame.saveTmpMetafile();
            frame.saveMetafile();
        });
        // Restarting the manager means the next open reads work.mf from disk rather than from any
        // frame still in memory.
        Gui.stopManager(manager);
        manager = Gui.startManager();
        MetafileFrame again = onEdt(() -> manager.openMetafileFromFile(metafile));

        Metafile reopened = again.getTmpMetafile();
        assertEquals("M\u00fcller", attributes(reopened.getAttributList()).get("CUSTOMER"));
        MFFile mfFile = reopened.getFileList().get(0);
        assertArrayEquals(Files.readAllBytes(data.toPath()), content(mfFile));
        Map<String, String> fileAttributes = attributes(mfFile.getAttributList(true));
        assertEquals("invoice", fileAttributes.get("TYPE"));
        // NAME, LENGTH, MD5SUM and TIME are reserved attributes that come with the added file.
        // LENGTH is 18, the two 9-byte lines. Only TYPE was added by hand.
        assertEquals("data.txt", fileAttributes.get("NAME"));
        assertEquals("18", fileAttributes.get("LENGTH"));
        assertEquals("987929d61c9b69f0c6406b840aa77fd8", fileAttributes.get("MD5SUM"));
        assertTrue(fileAttributes.containsKey("TIME"));
        // The user-only list has just the one key, so the map's arbitrary order cannot affect this
        // comparison.
        assertEquals(List.of("TYPE"), List.copyOf(attributes(mfFile.getAttributList(false)).keySet()));
    }

    /**
     * A failed open reaches the test as an IllegalStateException thrown by onEdt. Its cause is a
     * BaseException when the file is not a metafile, and an IOException when the path is a
     * directory that cannot be read.
     */
    @Test
    void openingAFileThatIsNotAMetafileFails() {
        IllegalStateException failure = assertThrows(IllegalStateException.class,
                () -> onEdt(() -> manager.openMetafileFromFile(data)));
        assertInstanceOf(BaseException.class, failure.getCause());
        // a file that cannot be read opens no empty metafile in its place
        File unreadable = dir.resolve("folder.mf").toFile();
        assertTrue(unreadable.mkdir());
        failure = assertThrows(IllegalStateException.class, () -> onEdt(() -> manager.openMetafileFromFile(unreadable)));
        assertInstanceOf(IOException.class, failure.getCause());
    }

    /**
     * Delete file acts only on the selected tree entry, so with nothing selected the file stays.
     * No keeps the file. Yes removes it from both the tree model and the working copy, and the
     * question names the file.
     */
    @Test
    void addAndDeleteFileAsksFirst() {
        addData();
        assertEquals(1, frame.getTmpMetafile().getFileList().size());
        assertTrue(saveEnabled());
        // with the file unselected (Ctrl+click) there is nothing to delete
        run(() -> find(frame, JTree.class, t -> true).clearSelection());
        run(press(frame, "Delete file"));
        assertEquals(1, frame.getTmpMetafile().getFileList().size());
        run(select(frame, "data.txt"));

        withDialogs(press(frame, "Delete file"), click("No"));
        assertEquals(1, frame.getMetafileTreeModel().getFilesSize());
        List<String> texts = withDialogs(press(frame, "Delete file"), click("Yes"));
        assertTrue(texts.get(0).contains("Delete data.txt from the metafile?"), texts.get(0));
        assertEquals(0, frame.getMetafileTreeModel().getFilesSize());
        assertEquals(0, frame.getTmpMetafile().getFileList().size());
    }

    /**
     * Extract offers the contained file's name in the chooser. An existing target brings
     * Yes/No/Cancel: No returns to the chooser, Cancel writes nothing, and Yes overwrites. A
     * target inside a missing folder fails, with the error box as the second dialog.
     */
    @Test
    void extractWritesTheFileAndAsksBeforeOverwriting() throws Exception {
        addData();
        File target = dir.resolve("out.txt").toFile();
        List<String> offered = withDialogs(press(frame, "Extract file"), choose(target));
        assertEquals("data.txt", offered.get(0));
        assertArrayEquals(Files.readAllBytes(data.toPath()), Files.readAllBytes(target.toPath()));

        Files.writeString(target.toPath(), "older");
        File other = dir.resolve("other.txt").toFile();
        withDialogs(press(frame, "Extract file"), choose(target), click("No"), choose(other));
        assertEquals("older", Files.readString(target.toPath()));
        assertTrue(other.exists());
        withDialogs(press(frame, "Extract file"), choose(target), click("Cancel"));
        assertEquals("older", Files.readString(target.toPath()));
        withDialogs(press(frame, "Extract file"), choose(target), click("Yes"));
        assertArrayEquals(Files.readAllBytes(data.toPath()), Files.readAllBytes(target.toPath()));

        List<String> texts = withDialogs(press(frame, "Extract file"), choose(dir.resolve("missing/out.txt").toFile()), click("OK"));
        assertTrue(texts.get(1).contains("The file could not be written"), texts.get(1));
    }

    /**
     * A successful save disables the save action. Save as over an existing file asks first. The
     * frame then takes the new path as its title and copy.mf as its name, so later saves go to the
     * copy.
     */
    @Test
    void saveAndSaveAsWriteTheWorkingCopy() throws Exception {
        addData();
        run(press(frame, "Save metafile"));
        assertFalse(saveEnabled());
        try (Metafile saved = new Metafile(metafile, "rw")) {
            assertEquals("data.txt", saved.getFileList().get(0).getName());
        }

        File copy = dir.resolve("copy.mf").toFile();
        Files.writeString(copy.toPath(), "older");
        withDialogs(press(frame, "Save metafile as"), choose(copy), click("Yes"));
        assertEquals(copy.getPath(), frame.getTitle());
        assertEquals("copy.mf", frame.getMetafileName());
        try (Metafile saved = new Metafile(copy, "rw")) {
            assertEquals(1, saved.getFileList().size());
        }

        // a failed save is reported, and the changes stay unsaved
        addData();
        Files.delete(copy.toPath());
        Files.createDirectory(copy.toPath());
        List<String> texts = withDialogs(press(frame, "Save metafile"), click("OK"));
        assertTrue(texts.get(0).contains("The metafile could not be saved"), texts.get(0));
        assertTrue(saveEnabled());
    }

    /**
     * The contained file is written under its own name to java.io.tmpdir before the viewer is
     * launched. Deleting any old copy first means the byte comparison proves this run wrote it,
     * even though opening failed.
     */
    @Test
    void openWithExternalViewerWritesTempFileAndReportsFailure() throws Exception {
        addData();
        File written = new File(System.getProperty("java.io.tmpdir"), "data.txt");
        written.delete();
        // the build gives the tests a desktop without programs (pom.xml): the error box shows
        List<String> texts = withDialogs(press(frame, "Open with the external viewer"), click("OK"));
        assertTrue(texts.get(0).contains("could not be opened"), texts.get(0));
        assertArrayEquals(Files.readAllBytes(data.toPath()), Files.readAllBytes(written.toPath()));
    }
}
