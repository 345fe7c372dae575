/*
 * One request held in PermissionProvider's queue until the pending request finishes.
 */
package com.solbelor.idl.utils;

public class PermissionRequest {
    public String Permission;
    public int RequestCode;
    public boolean notifyUnity;
}
