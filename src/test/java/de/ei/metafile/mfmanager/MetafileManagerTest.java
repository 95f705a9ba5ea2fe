/*
 * Drives a running MetafileManager window through its menu actions and checks the effect on the
 * desktop, the window menu and the metafiles on disk. Each test gets a fresh manager from
 * Gui.startManager and closes it with Gui.stopManager afterwards. All files live in a JUnit
 * temporary directory. withDialogs runs an action and hands each dialog that follows to the next
 * step, such as choose or click, in order. It returns the strings the dialogs showed, for example
 * the name a chooser offered or the message of a box. onEdt, exec and run carry work onto the
 * Swing event thread. Results on disk are read back by opening the file with Metafile.
 */
package de.ei.metafile.mfmanager;

import static de.ei.metafile.mfmanager.Gui.choose;
import static de.ei.metafile.mfmanager.Gui.click;
import static de.ei.metafile.mfmanager.Gui.exec;
import static de.ei.metafile.mfmanager.Gui.onEdt;
import static de.ei.metafile.mfmanager.Gui.run;
import static de.ei.metafile.mfmanager.Gui.withDialogs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ei.metafile.MFAttribut;
import de.ei.metafile.Metafile;
import de.ei.metafile.mfmanager.metafile.MetafileFrame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.List;

import javax.swing.JMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetafileManagerTest {

    @TempDir
    Path dir;

    private MetafileManager manager;

    @BeforeEach
    void start() {
        // A new manager per test keeps frames and window menu entries from one test out of the
        // next.
        manager = Gui.startManager();
    }

    @AfterEach
    void stop() {
        Gui.stopManager(manager);
    }

    /**
     * Counts the global attributes of the file as saved on disk, not as held by a frame, so it
     * shows only what a save actually wrote.
     */
    private static int globalAttributes(File file) throws Exception {
        try (Metafile metafile = new Metafile(file, "rw")) {
            return metafile.getAttributList().size();
        }
    }

    private MetafileFrame open(File file) {
        // The frame is created on the event thread and handed back to the test thread.
        return onEdt(() -> manager.openMetafileFromFile(file));
    }

    private JMenu windowMenu() {
        // Menu index 1 is the one whose items track the open metafiles, one item per frame, as the
        // window menu test asserts.
        return manager.getJMenuBar().getMenu(1);
    }

    /**
     * The first chooser offers a name of the form newMetafile plus digits plus .mf. Choosing a
     * file that exists brings a Yes/No/Cancel question. The saved KEEP attribute lets the count
     * tell the answers apart: No and Cancel leave it at 1, and Yes empties the file to 0.
     */
    @Test
    void newOffersNumberedNameAndAsksBeforeReplacingAnExistingFile() throws Exception {
        File first = dir.resolve("first.mf").toFile();
        List<String> offered = withDialogs(manager::doCreateMetafile, choose(first));
        assertTrue(offered.get(0).matches("newMetafile\\d+\\.mf"), offered.get(0));
        assertEquals(0, globalAttributes(first));

        File existing = dir.resolve("existing.mf").toFile();
        // existing.mf is not on disk yet, so this opens an empty metafile; saving it with KEEP is
        // what makes the file exist for the questions below.
        MetafileFrame frame = open(existing);
        exec(() -> {
            frame.addGlobalAttribute(new MFAttribut("KEEP", "1"));
            frame.saveMetafile();
        });
        File other = dir.resolve("other.mf").toFile();
        // No: the chooser comes again
        withDialogs(manager::doCreateMetafile, choose(existing), click("No"), choose(other));
        assertTrue(other.exists());
        assertEquals(1, globalAttributes(existing));
        // Cancel: the existing file is opened as it is
        withDialogs(manager::doCreateMetafile, choose(existing), click("Cancel"));
        assertEquals(1, globalAttributes(existing));
        // Yes: it starts empty
        withDialogs(manager::doCreateMetafile, choose(existing), click("Yes"));
        assertEquals(0, globalAttributes(existing));
    }

    /**
     * A non-metafile makes the chooser step followed by an error box, so the message is the second
     * text, index 1. No frame is added.
     */
    @Test
    void openShowsMetafileAndRefusesOtherFiles() throws Exception {
        File text = dir.resolve("notes.txt").toFile();
        Files.writeString(text.toPath(), "just text");
        List<String> texts = withDialogs(manager::doOpenMetaFile, choose(text), click("OK"));
        assertTrue(texts.get(1).contains("notes.txt is not a metafile."), texts.get(1));
        assertEquals(0, manager.getDesktopPane().getAllFrames().length);

        File metafile = dir.resolve("a.mf").toFile();
        open(metafile);
        // Restarting drops the frame open made, so a.mf is opened from disk by the new manager
        // through the chooser.
        Gui.stopManager(manager);
        manager = Gui.startManager();
        withDialogs(manager::doOpenMetaFile, choose(metafile));
        assertEquals(metafile.getPath(), manager.getDesktopPane().getSelectedFrame().getTitle());
        // After a successful open, the remembered chooser path is the absolute directory of the
        // chosen file.
        assertEquals(dir.toFile().getAbsolutePath(), manager.getMetafileChooserPath());
    }

    /**
     * Closing asks Yes/No/Cancel only while the frame has unsaved changes. Cancel keeps it open,
     * No closes without saving, and Yes saves before closing.
     */
    @Test
    void closeAsksAboutUnsavedChanges() throws Exception {
        File file = dir.resolve("c.mf").toFile();
        MetafileFrame frame = open(file);
        exec(() -> frame.addGlobalAttribute(new MFAttribut("A", "1")));
        withDialogs(manager::doCloseMetaFile, click("Cancel"));
        assertFalse(frame.isClosed());
        // once saved, it closes without asking
        run(manager::doSaveMetaFile);
        assertEquals(1, globalAttributes(file));
        run(manager::doCloseMetaFile);
        assertTrue(frame.isClosed());
        // The closed frame was the only one, so its window menu entry is gone and the menu is
        // empty.
        assertEquals(0, windowMenu().getItemCount());

        MetafileFrame discarded = open(file);
        exec(() -> discarded.deleteGlobalAttribute("A"));
        withDialogs(manager::doCloseMetaFile, click("No"));
        assertTrue(discarded.isClosed());
        // No discarded the deletion of A, so the file on disk still holds its one attribute.
        assertEquals(1, globalAttributes(file));

        MetafileFrame saved = open(file);
        exec(() -> saved.deleteGlobalAttribute("A"));
        withDialogs(manager::doCloseMetaFile, click("Yes"));
        assertTrue(saved.isClosed());
        assertEquals(0, globalAttributes(file));

        // Yes with a save that fails: the error shows and the changes stay open
        MetafileFrame failing = open(file);
        exec(() -> failing.addGlobalAttribute(new MFAttribut("B", "2")));
        // Replacing the metafile with a directory of the same name makes the save fail. The
        // question is text 0 and the error box text 1.
        Files.delete(file.toPath());
        Files.createDirectory(file.toPath());
        List<String> texts = withDialogs(manager::doCloseMetaFile, click("Yes"), click("OK"));
        assertTrue(texts.get(1).contains("could not be saved"), texts.get(1));
        assertFalse(failing.isClosed());
        assertTrue(failing.getChanged());
    }

    /**
     * Each open adds a window menu item and selects the new frame. Item 0 belongs to the first
     * frame opened, so clicking it brings that frame back to the front.
     */
    @Test
    void windowMenuListsAndActivatesOpenMetafiles() {
        MetafileFrame first = open(dir.resolve("one.mf").toFile());
        MetafileFrame second = open(dir.resolve("two.mf").toFile());
        assertEquals(2, windowMenu().getItemCount());
        assertEquals(second, manager.getDesktopPane().getSelectedFrame());
        run(() -> windowMenu().getItem(0).doClick());
        assertEquals(first, manager.getDesktopPane().getSelectedFrame());
    }

    /**
     * The version and date constants must hold real build values. An empty string or an unreplaced
     * placeholder containing "${" fails before the about text is checked.
     */
    @Test
    void aboutShowsTheBuildsVersionRevisionAndDate() {
        List<String> texts = withDialogs(manager::doAbout, click("OK"));
        assertFalse(Constants.APP_VERSION.isEmpty() || Constants.APP_VERSION.contains("${"));
        assertFalse(Constants.APP_DATE.isEmpty() || Constants.APP_DATE.contains("${"));
        assertTrue(texts.get(0).contains("Version " + Constants.APP_VERSION), texts.get(0));
        assertTrue(texts.get(0).contains(Constants.APP_REVISION + " of " + Constants.APP_DATE), texts.get(0));
    }

    /**
     * Quit with unsaved changes asks first. Cancel leaves the window displayable and the frame
     * open. Yes saves and then exits the JVM. The installed security manager allows every
     * permission but turns exit into a SecurityException, so the test survives and assertThrows
     * can catch it. The finally block removes the manager again before anything else runs.
     */
    @Test
    @SuppressWarnings("removal")
    void quitAsksAboutUnsavedMetafilesAndStoresThePathsForTheNextStart() throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        File file = dir.resolve("unsaved.mf").toFile();
        String chooserPath = dir.resolve("chooser").toString();
        String savePath = dir.resolve("save").toString();
        try {
            MetafileFrame unsaved = open(file);
            exec(() -> unsaved.addGlobalAttribute(new MFAttribut("A", "1")));
            withDialogs(manager::doQuit, click("Cancel"));
            assertTrue(manager.isDisplayable());
            assertFalse(unsaved.isClosed());
            manager.setMetafileChooserPath(chooserPath);
            manager.setFileSavePath(savePath);
            assertThrows(SecurityException.class, () -> withDialogs(manager::doQuit, click("Yes")));
        } finally {
            System.setSecurityManager(null);
        }
        // The Yes answer saved A before the exit was attempted.
        assertEquals(1, globalAttributes(file));
        // A new manager reads the paths stored at quit: the chooser path comes back directly, and
        // the save path becomes the directory of a newly opened frame.
        MetafileManager next = Gui.startManager();
        try {
            assertEquals(chooserPath, next.getMetafileChooserPath());
            MetafileFrame frame = onEdt(() -> next.openMetafileFromFile(dir.resolve("q.mf").toFile()));
            assertEquals(savePath, frame.getDirectoryPath());
        } finally {
            Gui.stopManager(next);
        }
    }
}
