package com.brideria.androidlib.camera.newCamera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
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
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {

    public static final String EXTRA_CAMERA_FACING = "cameraFacing";

    public static final String EXTRA_IMAGE_PATH = "imagePath";

    private Camera camera;

    private int cameraFacing;

    private SurfaceHolder holder;

    private boolean surfaceReady;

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
        SurfaceView surfaceView = findViewById(R.id.sv_camera);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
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
        camera = openCamera(cameraFacing);
        if (camera == null) {
            finish();
            return;
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private Camera openCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    Camera opened = Camera.open(i);
                    opened.setDisplayOrientation(displayOrientation(info));
                    return opened;
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Preview rotation for the screen's current rotation; the front camera is mirrored.
     */
    private int displayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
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
