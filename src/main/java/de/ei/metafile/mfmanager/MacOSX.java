/*
 * Hooks the main window into the macOS application menu without a compile-time dependency on the
 * com.apple.eawt classes. The constructor turns on the screen menu bar property. It then builds
 * MacOSApplicationHandler, which looks up the Apple classes by reflection, registers a dynamic
 * proxy as the application listener and disables the Preferences menu item. Calls made on the
 * proxy reach MacOSXMethodInvocationHandler, which matches the method name and passes open-file,
 * About and Quit requests to the MetafileManager. If any lookup fails, the stack trace is printed
 * and the application runs without these hooks.
 */
package de.ei.metafile.mfmanager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MacOSX {
  private final MetafileManager mfm;

  /**
   * Non-static inner class, so it reaches the enclosing mfm field; it handles every method called
   * on the listener proxy.
   */
  public class MacOSXMethodInvocationHandler implements InvocationHandler {
    private final Method mSetHandled, mGetFilename;

    public MacOSXMethodInvocationHandler() throws Exception {
      Class<?> appEvent = Class.forName("com.apple.eawt.ApplicationEvent");
      mSetHandled = appEvent.getMethod("setHandled", boolean.class);
      mGetFilename = appEvent.getMethod("getFilename");
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
      if (method.getName().equals("handleOpenFile")) {
        try {
          // The event carries the file's path; setHandled is reached only if opening the file did
          // not throw.
          String metafile = (String) mGetFilename.invoke(args[0]);
          mfm.openMetafileFromFile(new File(metafile));
          mSetHandled.invoke(args[0], Boolean.TRUE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (method.getName().equals("handleAbout")) {
        // The About dialog is modal, so setVisible blocks until it closes and only then is the
        // event marked handled.
        new AboutDialog(mfm).setVisible(true);
        try {
          mSetHandled.invoke(args[0], Boolean.TRUE);
        } catch (Exception e2) {
          // ignore
        }
      }
      if (method.getName().equals("handleQuit")) {
        mfm.doQuit();
      }
      // The listener callbacks return void, so null is the result given to the proxy.
      return null;
    }
  }

  public class MacOSApplicationHandler {
    MacOSApplicationHandler() throws Exception {
      Class<?> listenerClass = Class.forName("com.apple.eawt.ApplicationListener");
      Class<?> appClass = Class.forName("com.apple.eawt.Application");
      Method mAddApplicationListener = appClass.getMethod("addApplicationListener", listenerClass);
      Method mSetEnabledPreferencesMenu = appClass.getMethod("setEnabledPreferencesMenu", boolean.class);
      // Creates the Application object by reflection and adds the proxy as its listener.
      Object app = appClass.newInstance();
      Object listener = Proxy.newProxyInstance(appClass.getClassLoader(),
          new Class[] { listenerClass }, new MacOSXMethodInvocationHandler());
      mAddApplicationListener.invoke(app, listener);
      mSetEnabledPreferencesMenu.invoke(app, Boolean.FALSE);
    }
  }

  public MacOSX(MetafileManager mfm) {
    // mfm is assigned before the handler is built, because the proxy's callbacks use it.
    this.mfm = mfm;
    System.setProperty("apple.laf.useScreenMenuBar", "true");
    try {
      new MacOSApplicationHandler();
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }
}
