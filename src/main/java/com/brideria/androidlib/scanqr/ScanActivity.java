package com.brideria.androidlib.scanqr;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code with the back camera: each preview frame (NV21, whose first width * height bytes
 * are the luminance) is decoded with zxing until one holds a code. Its text is returned as extra
 * GaiaSDKManger.SCAN_RESULT with RESULT_OK; cancel or back returns RESULT_CANCELED with no data.
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;

    private Camera.Size previewSize;

    private SurfaceHolder holder;

    private boolean surfaceReady;

    private final QRCodeReader reader = new QRCodeReader();

    public static void startMe(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), GaiaSDKManger.REQUEST_TYPE_QR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        SurfaceView surfaceView = findViewById(R.id.sv_scan);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        findViewById(R.id.btn_scan_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = openBackCamera();
        if (camera == null) {
            finish();
            return;
        }
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private Camera openBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    Camera opened = Camera.open(i);
                    // Back cameras are mounted landscape; this shows the preview upright in portrait.
                    opened.setDisplayOrientation(info.orientation);
                    return opened;
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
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
     * A frame without a readable code is skipped; the first code found ends the screen.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (isFinishing() || data == null || data.length < previewSize.width * previewSize.height) {
            return;
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                    0, 0, previewSize.width, previewSize.height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra(GaiaSDKManger.SCAN_RESULT, result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
    }
}
