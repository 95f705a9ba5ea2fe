package de.ei.metafile.mfmanager;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs the program's code on the event thread and answers its modal dialogs as a user would.
 */
public final class Gui {

    private Gui() {
    }

    /**
     * Blocks the caller until the task has run on the event thread; a checked exception arrives
     * wrapped in IllegalStateException.
     */
    public static <T> T onEdt(Callable<T> task) {
        AtomicReference<T> result = new AtomicReference<>();
        run(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get();
    }

    public interface Task {
        void run() throws Exception;
    }

    /**
     * Runs a task that may throw on the event thread.
     */
    public static void exec(Task task) {
        onEdt(() -> {
            task.run();
            return null;
        });
    }

    /**
     * Must not be called on the event thread, where invokeAndWait throws an Error; runtime
     * exceptions reach the caller unwrapped, anything else comes wrapped.
     */
    public static void run(Runnable task) {
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the trigger on the event thread and answers each dialog that it shows, in turn, with
     * the next answer; gives the texts that each dialog showed (for a file chooser: the name it
     * offered).
     */
    @SafeVarargs
    public static List<String> withDialogs(Runnable trigger, Consumer<JDialog>... answers) {
        List<String> texts = new ArrayList<>();
        Set<Window> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // Windows already open before the trigger never count as its dialogs.
        Collections.addAll(seen, Window.getWindows());
        // A copy of the start set: seen grows with each answered dialog, while before only decides
        // what gets disposed at the end.
        Set<Window> before = Collections.newSetFromMap(new IdentityHashMap<>());
        before.addAll(seen);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<RuntimeException> failure = new AtomicReference<>();
        // invokeLater, not invokeAndWait: a modal dialog blocks the trigger on the event thread
        // while this thread answers it.
        SwingUtilities.invokeLater(() -> {
            try {
                trigger.run();
            } catch (RuntimeException e) {
                // Kept and rethrown on this thread once the dialogs are closed.
                failure.set(e);
            } finally {
                done.countDown();
            }
        });
        try {
            for (Consumer<JDialog> answer : answers) {
                JDialog dialog = waitForDialog(seen);
                // Fails when a dialog does not show within 10 seconds; the message lists the
                // dialogs answered so far.
                assertNotNull(dialog, "dialogs answered: " + texts);
                // Marked seen before answering, so a dialog still showing afterwards is not taken
                // for the next one.
                seen.add(dialog);
                run(() -> {
                    // Read before the answer, which may close the dialog or change its labels.
                    texts.add(textOf(dialog));
                    answer.accept(dialog);
                });
            }
            // The trigger must finish within 15 seconds of the last answer; a dialog with no
            // answer left blocks it and fails here.
            assertTrue(done.await(15, TimeUnit.SECONDS), "still waiting after dialogs " + texts);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            // a dialog left open by a failed answer would block the event thread's caller
            run(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
                        w.dispose();
                    }
                }
            });
        }
        // Rethrown only after leftover dialogs are disposed.
        if (failure.get() != null) {
            throw failure.get();
        }
        // lets the event thread finish what the last answer started
        run(() -> {
        });
        return texts;
    }

    private static JDialog waitForDialog(Set<Window> seen) {
        // Polls every 50 ms for up to 10 seconds; an interrupt ends the wait as if no dialog came.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                // The first new showing dialog in the order of getWindows, if two show at once.
                if (w instanceof JDialog && w.isShowing() && !seen.contains(w)) {
                    return (JDialog) w;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    public static Consumer<JDialog> click(String buttonText) {
        // Exact text match; with no such button the test fails.
        return dialog -> find(dialog, AbstractButton.class, b -> buttonText.equals(b.getText())).doClick();
    }

    public static Consumer<JDialog> choose(File file) {
        return dialog -> {
            // The first chooser in the dialog; approveSelection acts as its approve button would,
            // closing the chooser's dialog.
            JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    /**
     * Fills the text fields of an attribute dialog, where given, and presses the button.
     */
    public static Consumer<JDialog> fill(String name, String value, String buttonText) {
        return dialog -> {
            // Fields in component-tree order: the first is the name, the second the value; null
            // leaves a field as it is.
            List<JTextComponent> fields = findAll(dialog, JTextComponent.class, f -> true);
            if (name != null) {
                fields.get(0).setText(name);
            }
            if (value != null) {
                fields.get(1).setText(value);
            }
            click(buttonText).accept(dialog);
        };
    }

    private static String textOf(JDialog dialog) {
        JFileChooser chooser = find(dialog, JFileChooser.class, c -> true, false);
        if (chooser != null) {
            // The file name the chooser offers, or empty with none selected.
            return chooser.getSelectedFile() == null ? "" : chooser.getSelectedFile().getName();
        }
        // A missing title appears as "null"; then the text of every showing label, each after a
        // space.
        StringBuilder text = new StringBuilder(String.valueOf(dialog.getTitle()));
        for (JLabel label : findAll(dialog, JLabel.class, l -> l.getText() != null)) {
            text.append(' ').append(label.getText());
        }
        return text.toString();
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
        return find(root, type, match, true);
    }

    /**
     * With required false, nothing found gives null instead of failing.
     */
    private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match, boolean required) {
        List<T> found = findAll(root, type, match);
        if (found.isEmpty() && required) {
            fail("no " + type.getSimpleName() + " found in " + root);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The showing components of the type under root, in the order of the component tree.
     */
    public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> match) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            // Hidden components are skipped; their children are searched too, but they are not
            // showing either, so they never match.
            if (type.isInstance(child) && child.isShowing() && match.test(type.cast(child))) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type, match));
            }
        }
        return found;
    }

    /**
     * Presses the showing button whose tool tip is the text, when run on the event thread.
     */
    public static Runnable press(Container root, String toolTip) {
        // Fails the test when no showing button has that tool tip.
        return () -> find(root, AbstractButton.class, b -> toolTip.equals(b.getToolTipText())).doClick();
    }

    /**
     * Selects the tree node with the text in the showing tree under root, when run on the event
     * thread.
     */
    public static Runnable select(Container root, String nodeText) {
        return () -> {
            javax.swing.JTree tree = find(root, javax.swing.JTree.class, t -> true);
            for (int row = 0; row < tree.getRowCount(); row++) {
                // Only rows of expanded paths are searched, by the node's toString; the first
                // match wins.
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals(nodeText)) {
                    tree.setSelectionRow(row);
                    return;
                }
            }
            fail("no node " + nodeText);
        };
    }

    /**
     * The main window as the start makes it, shown.
     */
    public static MetafileManager startManager() {
        return onEdt(() -> {
            MetafileManager manager = new MetafileManager();
            manager.setVisible(true);
            return manager;
        });
    }

    /**
     * Closes the metafiles without asking and the main window.
     */
    public static void stopManager(MetafileManager manager) {
        run(() -> {
            // dispose, not the default close action: no frame asks about unsaved changes, and
            // doQuit with its System.exit is never reached.
            for (javax.swing.JInternalFrame frame : manager.getDesktopPane().getAllFrames()) {
                frame.dispose();
            }
            manager.dispose();
        });
    }
}
