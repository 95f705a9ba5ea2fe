/*
 * Pairs a desktop manager with the desktop pane it creates and installs itself on, and keeps the
 * BasicFrame it belongs to, so internal frames can reach that frame's Window menu.
 */
package de.ei.metafile.mfmanager.basic;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;

/**
 * Desktop manager of a BasicFrame; it owns the frame's desktop pane.
 */
public class BasicDesktopManager extends DefaultDesktopManager {

    private final BasicFrame parentFrame;
    private final JDesktopPane desktopPane = new JDesktopPane();

    public BasicDesktopManager(BasicFrame parentFrame) {
        this.parentFrame = parentFrame;
        // Without this call the pane would keep its own default manager instead of this one.
        desktopPane.setDesktopManager(this);
    }

    public JDesktopPane getDesktopPane() {
        return desktopPane;
    }

    public BasicFrame getParentFrame() {
        return parentFrame;
    }
}
