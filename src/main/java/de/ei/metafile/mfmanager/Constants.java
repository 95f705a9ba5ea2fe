/*
 * Holds the application's version, revision and date as constants, all read once from
 * ConstantsHelper when the class loads.
 */
package de.ei.metafile.mfmanager;

import de.ei.metafile.mfmanager.common.ConstantsHelper;

public final class Constants {

  public static final ConstantsHelper.AppInfo APP_INFO = ConstantsHelper.getAppInfo(Constants.class);
  /**
   * APP_INFO must stay declared above these fields, because static fields are initialized in the
   * order they are written.
   */
  public static final String APP_VERSION = APP_INFO.getVersion();
  public static final String APP_REVISION = APP_INFO.getRevision();
  public static final String APP_DATE = APP_INFO.getScmDate();

  // no instance necessary
  private Constants() {
    super();
  }
}
