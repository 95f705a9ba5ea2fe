/*
 * The desktop manager for the main window, built by MetafileManager.createDesktopManager.
 */
package de.ei.metafile.mfmanager;

import de.ei.metafile.mfmanager.basic.BasicDesktopManager;
import de.ei.metafile.mfmanager.basic.BasicFrame;

public class DesktopManager extends BasicDesktopManager {
  public DesktopManager(BasicFrame parentFrame) {
    super(parentFrame);
  }
}
