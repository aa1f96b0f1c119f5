/*
 * Checks each permission and collects the ones not held. With none missing, including an empty
 * list, the listener gets true at once. Otherwise the listener is stored with GaiaSDKManger under
 * a fresh request code before only the missing permissions are requested. If that store is
 * refused, the listener gets false and no dialog is shown.
 */
package com.brideria.androidlib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.brideria.androidlib.GaiaSDKManger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers at once when every permission is held; otherwise asks the Activity, whose
 * onRequestPermissionsResult must reach GaiaSDKManger.setPermissionResult.
 */
public class PermissionUtil {
    /**
     * Codes start at 1000 and rise by one per request (1000, 1001, …), so each pending request has
     * its own code even across threads.
     */
    private static final AtomicInteger nextRequestCode = new AtomicInteger(1000);

    public static void permissionsCheckAndRequest(Activity activity, List<String> permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onRequestPermissionsResult(true);
            return;
        }
        int requestCode = nextRequestCode.getAndIncrement();
        // The listener is stored before the dialog opens, so it is already there when the result
        // comes back.
        if (GaiaSDKManger.getInstance().setPermissionListener(requestCode, listener)) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        } else {
            listener.onRequestPermissionsResult(false);
        }
    }
}
