/*
 * Robolectric tests of the page's takePhoto, getPhotoFromAlbum and scanQRCode calls, with the test
 * acting as both user and camera. Each call starts a screen for a result. play builds that screen
 * from the captured intent, lets a lambda act in it, then hands the result code and intent back to
 * the web screen and idles so the reply reaches the page. takePhoto and getPhotoFromAlbum first
 * check the reply to a denied permission prompt, then grant the permission.
 */
package com.brideria.androidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import cn.qualania.wzp.Page;
import cn.qualania.wzp.webview.WebViewMainActivity;

import com.brideria.androidlib.camera.newCamera.CameraActivity;
import com.brideria.androidlib.camera.newCamera.CameraFaceViewActivity;
import com.brideria.androidlib.scanqr.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** takePhoto, getPhotoFromAlbum and scanQRCode from the page, the test playing user and camera. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private Page page;
    private WebViewMainActivity web;

    @Before
    public void setUp() {
        page = Page.open();
        web = page.screen.get();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Id 0 keeps the default facing, which is the back camera, and id 1 is the front one. The
        // takePhoto cases rely on this mapping.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
    }

    private static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** Builds the screen the web screen started, lets the user act in it, hands its result back. */
    private <T extends Activity> void play(Class<T> type, Consumer<T> act) {
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        act.accept(screen);
        // The played screen must have finished itself, so that the result handed back is the one
        // it set.
        assertTrue(screen.isFinishing());
        shadowOf(web).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Page.idle();
    }

    @Test
    public void takePhotoGivesTheShotsBase64() {
        assertEquals("fail:相机权限未授权", deny("takePhoto"));
        grant(Manifest.permission.CAMERA);
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 7, (byte) 0xD9};
        // page facing 0 is the front camera (id 1), 1 the back one (id 0)
        Object[][] shots = {{"{cameraFacing:0,isFaceStyle:0}", 1, CameraActivity.class},
                {"{cameraFacing:1,isFaceStyle:0}", 0, CameraActivity.class},
                {"{cameraFacing:1,isFaceStyle:1}", 0, CameraFaceViewActivity.class}};
        for (Object[] shot : shots) {
            page.call("takePhoto", (String) shot[0]);
            play((Class<? extends CameraActivity>) shot[2], camera -> {
                assertEquals(shot[1], ShadowCamera.getLastOpenedCameraId());
                // Calling the picture callback directly plays the camera delivering these bytes.
                // The reply is their base64 without line breaks.
                camera.onPictureTaken(jpeg, null);
            });
            assertEquals("ok:" + Base64.encodeToString(jpeg, Base64.NO_WRAP), page.lastReply());
        }
        // the shadow camera's shutter hands over an empty picture
        page.call("takePhoto", "{cameraFacing:1,isFaceStyle:0}");
        play(CameraActivity.class, camera -> camera.findViewById(R.id.btn_shutter).performClick());
        // An empty picture fails with an empty message.
        assertEquals("fail:", page.lastReply());
    }

    @Test
    public void getPhotoFromAlbumGivesThePickedImage() throws Exception {
        assertEquals("fail:文件读取权限未授权", deny("getPhotoFromAlbum"));
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // an image in the device's media store
        ContentResolver store = RuntimeEnvironment.getApplication().getContentResolver();
        // The blank row supplies a URI and a DATA path, and the bytes are written at that path so
        // that reading the picked image finds them.
        Uri picked = store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Cursor row = store.query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        Path file = Paths.get(row.getString(0));
        Files.createDirectories(file.getParent());
        Files.write(file, new byte[]{1, 2, 3, (byte) 0xFB, (byte) 0xFF});
        String photo = pick(new Intent().setData(picked));
        assertEquals("ok:", photo.substring(0, 3));
        // The reply data is a JSON array of base64 strings. The bytes 01 02 03 encode to AQID, and
        // FB FF to +/8=.
        assertEquals("AQID+/8=", new JSONArray(photo.substring(3)).getString(0));
        assertEquals("fail:", pick(null));
    }

    /** The user picks in the system picker; null cancels. */
    private String pick(Intent result) {
        page.call("getPhotoFromAlbum", "{}");
        ShadowActivity.IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(web).receiveResult(picker.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        Page.idle();
        return page.lastReply();
    }

    private static byte[] qrFrame(String text) throws Exception {
        int w = 640, h = 480;
        // NV21 is a full luma plane followed by chroma at half that size: 640*480 = 307200 plus
        // 153600, for 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        for (int i = 0; i < nv21.length; i++) {
            // Maps each byte to a pixel, offset so that the 400x400 code covers x 120..519 and y
            // 40..439, which is centred in 640x480.
            int x = i % w - 120, y = i / w - 40;
            boolean dark = i < w * h && x >= 0 && x < 400 && y >= 0 && y < 400 && qr.get(x, y);
            // Code modules are 0 and the rest of the luma is 255. Every chroma byte is 128.
            nv21[i] = (byte) (i >= w * h ? 128 : dark ? 0 : 255);
        }
        return nv21;
    }

    @Test
    public void scanQRCodeGivesTheCodesText() throws Exception {
        grant(Manifest.permission.CAMERA);
        byte[] frame = qrFrame("WZP-42");
        page.call("scanQRCode", "{}");
        play(ScanActivity.class, scan -> {
            ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(scan, "camera"));
            // A blank frame of the same size holds no code, so the scan screen stays open until
            // the real frame arrives.
            camera.invokePreviewCallback(new byte[frame.length]);
            assertFalse(scan.isFinishing());
            camera.invokePreviewCallback(frame);
        });
        assertEquals("ok:WZP-42", page.lastReply());
        page.call("scanQRCode", "{}");
        // Cancel finishes the scan screen, and the page gets fail with an empty message.
        play(ScanActivity.class, scan -> scan.findViewById(R.id.btn_scan_cancel).performClick());
        assertEquals("fail:", page.lastReply());
    }

    /** The page calls, the user denies the permission asked for. */
    private String deny(String method) {
        page.call(method, "{}");
        page.answerPermissions(false);
        return page.lastReply();
    }
}
