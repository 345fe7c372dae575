/*
 * Holds the name of the custom C2D_MESSAGE permission as a string constant for code that refers to
 * it.
 */
package com.solbelor.idl.cnqk.chn0.quick;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE =
        "com.solbelor.idl.tuomei.chn0.yjsdk.permission.C2D_MESSAGE";
  }
}
