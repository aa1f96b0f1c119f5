package com.brideria.androidlib.camera.newCamera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.brideria.androidlib.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes one photo with the camera of the facing given in the intent (Camera.CameraInfo.facing).
 * The JPEG is saved in the app's files dir and its path returned as extra "imagePath"; an empty
 * picture, a camera that can't be opened, or back returns RESULT_CANCELED with no path.
 */
public class CameraActivity extends CameraPreviewActivity implements Camera.PictureCallback {

    public static final String EXTRA_CAMERA_FACING = "cameraFacing";

    public static final String EXTRA_IMAGE_PATH = "imagePath";

    private int cameraFacing;

    private boolean taking;

    public static void startMe(Activity activity, int requestCode, int cameraFacing) {
        start(activity, CameraActivity.class, requestCode, cameraFacing);
    }

    static void start(Activity activity, Class<? extends CameraActivity> screen, int requestCode, int cameraFacing) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra(EXTRA_CAMERA_FACING, cameraFacing);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The layout must hold SurfaceView sv_camera and the shutter btn_shutter.
     */
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        cameraFacing = getIntent().getIntExtra(EXTRA_CAMERA_FACING, Camera.CameraInfo.CAMERA_FACING_BACK);
        showPreviewIn((SurfaceView) findViewById(R.id.sv_camera));
        findViewById(R.id.btn_shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null && !taking) {
                    taking = true;
                    camera.takePicture(null, null, CameraActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!openCamera(cameraFacing)) {
            finish();
            return;
        }
        startPreview();
    }

    /**
     * The camera hands over the JPEG; it replaces the previous photo file.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (data == null || data.length == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File file = new File(getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_IMAGE_PATH, file.getPath());
        setResult(RESULT_OK, result);
        finish();
    }
}
