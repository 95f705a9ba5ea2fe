/*
 * Exercises the attribute table of a metafile frame, both for global attributes and for the
 * attributes of a contained file, through the toolbar buttons a user presses. Each test starts a
 * manager and opens attributes.mf, which does not exist yet in the fresh temporary directory.
 * Buttons are located by tool tip text and the table by type. Rows are matched by the name in
 * column 0, with the value read from column 1. The frame's working copy is checked through
 * getTmpMetafile. What reached disk is checked by reopening the file with Metafile.
 */
package de.ei.metafile.mfmanager.metafile;

import static de.ei.metafile.mfmanager.Gui.choose;
import static de.ei.metafile.mfmanager.Gui.click;
import static de.ei.metafile.mfmanager.Gui.fill;
import static de.ei.metafile.mfmanager.Gui.find;
import static de.ei.metafile.mfmanager.Gui.findAll;
import static de.ei.metafile.mfmanager.Gui.onEdt;
import static de.ei.metafile.mfmanager.Gui.press;
import static de.ei.metafile.mfmanager.Gui.run;
import static de.ei.metafile.mfmanager.Gui.select;
import static de.ei.metafile.mfmanager.Gui.withDialogs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ei.metafile.MFAttribut;
import de.ei.metafile.MFFile;
import de.ei.metafile.Metafile;
import de.ei.metafile.mfmanager.Gui;
import de.ei.metafile.mfmanager.MetafileManager;
import de.ei.metafile.mfmanager.common.PropertyReader;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AttributeJobsTest {

    @TempDir
    Path dir;

    private MetafileManager manager;
    private MetafileFrame frame;
    private File metafile;

    @BeforeEach
    void start() {
        manager = Gui.startManager();
        metafile = dir.resolve("attributes.mf").toFile();
        frame = onEdt(() -> manager.openMetafileFromFile(metafile));
    }

    @AfterEach
    void stop() {
        Gui.stopManager(manager);
    }

    private JTable table() {
        // The filter accepts any JTable, so this relies on the frame showing a single attribute
        // table at a time.
        return find(frame, JTable.class, t -> true);
    }

    /**
     * Walks the rows for the name in column 0 and returns column 1. It gives null when no row has
     * that name, which the tests use to confirm a deletion.
     */
    private String valueOf(String name) {
        return onEdt(() -> {
            JTable table = table();
            for (int row = 0; row < table.getRowCount(); row++) {
                if (name.equals(table.getValueAt(row, 0))) {
                    return (String) table.getValueAt(row, 1);
                }
            }
            return null;
        });
    }

    /**
     * setRowSelectionInterval replaces the selection, so with duplicate names the last matching
     * row ends up selected. An absent name leaves the selection unchanged.
     */
    private void selectRow(String name) {
        run(() -> {
            JTable table = table();
            for (int row = 0; row < table.getRowCount(); row++) {
                if (name.equals(table.getValueAt(row, 0))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
    }

    /**
     * Looks up a button by its exact tool tip text, so a reworded tool tip breaks these lookups.
     */
    private boolean enabled(String toolTip) {
        return onEdt(() -> find(frame, AbstractButton.class, b -> toolTip.equals(b.getToolTipText())).isEnabled());
    }

    /**
     * Reads the file on disk rather than the frame, so it returns a value only after Save metafile
     * has written it. It returns null when the name is absent.
     */
    private String savedGlobal(String name) throws Exception {
        try (Metafile saved = new Metafile(metafile, "rw")) {
            for (MFAttribut attribut : saved.getAttributList()) {
                if (attribut.getName().equals(name)) {
                    return attribut.getValueAsString();
                }
            }
            return null;
        }
    }

    /**
     * Adding CUSTOMER marks the frame changed, which enables Save metafile. The edit dialog shows
     * the name as its first text field, read-only. So fill gets null for the name and changes only
     * the value, from Meier to Schulz.
     */
    @Test
    void globalAttributesAreAddedEditedAndDeletedAndCounted() throws Exception {
        run(select(frame, "Global attributes"));
        withDialogs(press(frame, "Add attribute"), fill("CUSTOMER", "Meier", "Save"));
        assertEquals("Meier", valueOf("CUSTOMER"));
        assertTrue(enabled("Save metafile"));

        selectRow("CUSTOMER");
        List<String> edit = withDialogs(press(frame, "Edit attribute"), dialog -> {
            assertFalse(findAll(dialog, JTextField.class, f -> true).get(0).isEditable());
            fill(null, "Schulz", "Save").accept(dialog);
        });
        assertTrue(edit.get(0).startsWith("Edit attribute"), edit.get(0));
        assertEquals("Schulz", valueOf("CUSTOMER"));
        run(press(frame, "Save metafile"));
        assertEquals("Schulz", savedGlobal("CUSTOMER"));

        run(select(frame, "General information"));
        // With the single saved attribute, exactly one label on the general information page must
        // read 1.
        assertTrue(onEdt(() -> findAll(frame, JLabel.class, l -> "1".equals(l.getText())).size() == 1));

        run(select(frame, "Global attributes"));
        selectRow("CUSTOMER");
        run(press(frame, "Delete attribute"));
        assertEquals(null, valueOf("CUSTOMER"));
        assertEquals(0, frame.getTmpMetafile().getAttributList().size());
    }

    /**
     * Right-clicking the table opens a popup with a copy item for the name and one for the value.
     * Item index 1 copies the value, so the clipboard ends up holding Meier.
     */
    @Test
    void rightClickCopiesNameOrValue() throws Exception {
        run(select(frame, "Global attributes"));
        withDialogs(press(frame, "Add attribute"), fill("CUSTOMER", "Meier", "Save"));
        run(() -> {
            JTable table = table();
            // The true argument marks the press as a popup trigger. The point (5, 5) falls in the
            // first row, the only one, which holds CUSTOMER.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
                    5, 5, 1, true, MouseEvent.BUTTON3));
            // While the popup is open, the menu selection path starts with it, which is how the
            // test reaches the popup's items.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            ((JMenuItem) popup.getComponent(1)).doClick();
            // Hiding the popup keeps it from staying open over the later steps.
            popup.setVisible(false);
        });
        Object copied = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertEquals("Meier", copied);
    }

    /**
     * An added file carries reserved attributes such as NAME and LENGTH that cannot be edited or
     * deleted. User attributes such as TYPE can be. LENGTH is 4 because the file holds the four
     * bytes of text.
     */
    @Test
    void fileAttributesKeepTheReservedOnes() throws Exception {
        File data = dir.resolve("data.txt").toFile();
        Files.writeString(data.toPath(), "text");
        withDialogs(press(frame, "Add file"), choose(data));
        run(select(frame, "data.txt"));
        assertEquals("4", valueOf("LENGTH"));
        // showing the file again adds no second popup listener
        int listeners = onEdt(() -> table().getMouseListeners().length);
        run(select(frame, "General information"));
        run(select(frame, "data.txt"));
        assertEquals(listeners, onEdt(() -> table().getMouseListeners().length));

        selectRow("NAME");
        assertFalse(enabled("Edit attribute"));
        assertFalse(enabled("Delete attribute"));

        // getAttributList(false) holds only the user attributes, so TYPE is its element 0 and the
        // list is empty once TYPE is deleted.
        withDialogs(press(frame, "Add attribute"), fill("TYPE", "invoice", "Save"));
        selectRow("TYPE");
        assertTrue(enabled("Edit attribute"));
        withDialogs(press(frame, "Edit attribute"), fill(null, "order", "Save"));
        assertEquals("order", valueOf("TYPE"));
        run(press(frame, "Save metafile"));
        try (Metafile saved = new Metafile(metafile, "rw")) {
            MFFile mfFile = saved.getFileList().get(0);
            assertEquals("order", mfFile.getAttributList(false).get(0).getValueAsString());
        }

        selectRow("TYPE");
        run(press(frame, "Delete attribute"));
        assertEquals(null, valueOf("TYPE"));
        assertTrue(frame.getTmpMetafile().getFileList().get(0).getAttributList(false).isEmpty());
    }

    /**
     * Saves the dialog with each name and value and gives the error it then shows.
     */
    private static Consumer<JDialog> tryEach(List<String> errors, String[][] cases) {
        // A refused save leaves the dialog showing, with the reason in a red label. Cancel at the
        // end closes the dialog so that withDialogs can return.
        return dialog -> {
            for (String[] nameAndValue : cases) {
                fill(nameAndValue[0], nameAndValue[1], "Save").accept(dialog);
                assertTrue(dialog.isShowing());
                errors.add(find(dialog, JLabel.class, l -> l.getForeground().equals(java.awt.Color.RED)).getText());
            }
            click("Cancel").accept(dialog);
        };
    }

    /**
     * An empty name, an empty value or both give three distinct messages, in that order. A file
     * attribute additionally refuses a reserved name such as MD5SUM. Nothing refused is stored:
     * the global list stays at 0, and the file's full list keeps only its 4 reserved entries.
     */
    @Test
    void dialogsRefuseEmptyAndReservedEntries() throws Exception {
        String[][] empty = { { "", "" }, { "", "x" }, { "X", "" } };
        List<String> expected = List.of("Please enter a name and a value.", "Please enter a name.", "Please enter a value.");

        run(select(frame, "Global attributes"));
        List<String> globalErrors = new ArrayList<>();
        withDialogs(press(frame, "Add attribute"), tryEach(globalErrors, empty));
        assertEquals(expected, globalErrors);
        assertEquals(0, frame.getTmpMetafile().getAttributList().size());

        File data = dir.resolve("data.txt").toFile();
        Files.writeString(data.toPath(), "text");
        withDialogs(press(frame, "Add file"), choose(data));
        run(select(frame, "data.txt"));
        List<String> fileErrors = new ArrayList<>();
        String[][] reserved = { { "", "" }, { "", "x" }, { "X", "" }, { "MD5SUM", "0" } };
        withDialogs(press(frame, "Add attribute"), tryEach(fileErrors, reserved));
        assertEquals(List.of(expected.get(0), expected.get(1), expected.get(2), "The attribute MD5SUM is reserved."),
                fileErrors);
        assertEquals(4, frame.getTmpMetafile().getFileList().get(0).getAttributList(true).size());
    }

    @Test
    void externalSettingsOverrideTheBundledOnes() {
        // the tests' configpath holds a metafile_gui.properties with the language DE_de
        assertEquals("de", PropertyReader.getMetafileLanguage());
    }
}
