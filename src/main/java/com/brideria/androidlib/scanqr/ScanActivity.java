package com.brideria.androidlib.scanqr;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.R;
import com.brideria.androidlib.camera.newCamera.CameraPreviewActivity;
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
public class ScanActivity extends CameraPreviewActivity implements Camera.PreviewCallback {

    private Camera.Size previewSize;

    private final QRCodeReader reader = new QRCodeReader();

    public static void startMe(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), GaiaSDKManger.REQUEST_TYPE_QR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        showPreviewIn((SurfaceView) findViewById(R.id.sv_scan));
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
        if (!openCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            finish();
            return;
        }
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        startPreview();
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
