package de.ei.metafile.mfmanager.basic;

import de.ei.metafile.mfmanager.common.Messages;
import de.ei.metafile.mfmanager.common.MessagesFactory;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;

/**
 * Main window of an MDI program: its content is the desktop pane of the manager that
 * createDesktopManager returns; the Window menu lists the open internal frames.
 */
public abstract class BasicFrame extends JFrame {

    protected final Messages msg = MessagesFactory.getInstance();
    protected final BasicDesktopManager desktopManager;
    protected final JMenu menuWindow;

    protected BasicFrame() {
        // Called from this constructor, so an override runs before the subclass's own fields are
        // set and must not use them.
        desktopManager = createDesktopManager();
        setContentPane(desktopManager.getDesktopPane());
        menuWindow = new JMenu(msg.getString("mfmanager.basic.BasicFrame.Window"));
        // The window never closes by itself; closing goes through doQuit, which may keep it open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doQuit();
            }
        });
        setSize(1024, 768);
        setLocationRelativeTo(null);
    }

    public JDesktopPane getDesktopPane() {
        return desktopManager.getDesktopPane();
    }

    protected abstract BasicDesktopManager createDesktopManager();

    /**
     * Closes each internal frame as its own close does, so each may ask about unsaved changes;
     * ends the program once all are closed, and leaves it running while one stays open (Cancel).
     */
    protected void doQuit() {
        // Stops at the first frame that stays open; later frames are not asked and the program
        // keeps running.
        for (JInternalFrame frame : getDesktopPane().getAllFrames()) {
            frame.doDefaultCloseAction();
            if (!frame.isClosed()) {
                return;
            }
        }
        dispose();
        System.exit(0);
    }
}
