/*
 * Holds the app's custom permission name as a string constant.
 */
package com.example.denghailong.musicpad;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lanvefen.lauchpad.permission.C2D_MESSAGE";
  }
}
