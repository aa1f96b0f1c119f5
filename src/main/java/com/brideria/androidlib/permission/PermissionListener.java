package com.brideria.androidlib.permission;

/**
 * Told once whether every permission asked for is held.
 */
public interface PermissionListener {

    void onRequestPermissionsResult(Boolean granted);
}
