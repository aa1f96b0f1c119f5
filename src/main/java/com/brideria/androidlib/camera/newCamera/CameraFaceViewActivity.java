package com.brideria.androidlib.camera.newCamera;

import android.app.Activity;

// SKELETON: to be written (issue 9)
public class CameraFaceViewActivity extends Activity {

    public static void startMe(Activity activity, int requestCode, int cameraFacing) {
    }
}
