package de.ei.metafile.mfmanager.basic;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame on the desktop of a BasicFrame, listed in its Window menu while it is open.
 */
public class BasicInternalFrame extends JInternalFrame {

    protected final BasicDesktopManager desktopManager;

    public BasicInternalFrame(BasicDesktopManager desktopManager, String title) {
        // Resizable, closable, maximizable and iconifiable.
        super(title, true, true, true, true);
        this.desktopManager = desktopManager;
        setSize(800, 600);
    }

    public BasicDesktopManager getDesktopManager() {
        return desktopManager;
    }

    /**
     * Puts the frame on the desktop, shown and selected, with an entry in the Window menu that
     * activates it; the entry goes when the frame closes.
     */
    protected void setupInternalFrame() {
        final JMenuItem entry = new JMenuItem(getTitle());
        entry.addActionListener(e -> {
            try {
                // An iconified frame is restored first; after a veto it is still brought to the
                // front.
                setIcon(false);
                setSelected(true);
            } catch (PropertyVetoException ex) {
                // the frame stays as it is
            }
            moveToFront();
        });
        // Keeps the menu entry's text in step with later title changes.
        addPropertyChangeListener(TITLE_PROPERTY, e -> entry.setText(getTitle()));
        final BasicFrame parentFrame = desktopManager.getParentFrame();
        // One entry per call, so calling this twice lists the frame twice.
        parentFrame.menuWindow.add(entry);
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                parentFrame.menuWindow.remove(entry);
            }
        });
        // Added to the pane and shown before selection is asked, so the desktop already holds the
        // frame it selects.
        desktopManager.getDesktopPane().add(this);
        setVisible(true);
        try {
            setSelected(true);
        } catch (PropertyVetoException e) {
            // the frame stays unselected
        }
    }
}
