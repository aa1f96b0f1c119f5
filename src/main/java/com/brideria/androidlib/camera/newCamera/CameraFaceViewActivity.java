/*
 * Reuses all of CameraActivity's capture and result handling. startMe launches this class, so the
 * overridden getLayoutId supplies the face layout.
 */
package com.brideria.androidlib.camera.newCamera;

import android.app.Activity;

import com.brideria.androidlib.R;

/**
 * CameraActivity with a face outline drawn over the preview.
 */
public class CameraFaceViewActivity extends CameraActivity {

    public static void startMe(Activity activity, int requestCode, int cameraFacing) {
        start(activity, CameraFaceViewActivity.class, requestCode, cameraFacing);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_face;
    }
}
