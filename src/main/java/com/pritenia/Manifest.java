/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.pritenia;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.taofeifei.sddriver.permission.JPUSH_MESSAGE";
  }
}
