/*
 * Declares the app's push-message permission name as a constant string.
 */
package com.pingan.bbdrive;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE = "com.pingan.bbdrive.permission.JPUSH_MESSAGE";
  }
}
