/*
 * Sets up the SDK's native services and sends camera, album, QR and permission results back to the
 * web pages. initSDK runs every step at once, while initSDKBeforePrivacy and initSDKAgreePrivacy
 * split the work: the web view and bridge start first, and the beacon, map and download services
 * start only after consent. initWebView registers one BridgeHandler per JavaScript message name
 * with Bridge.INSTANCE, and setActivityResult later looks handlers up by those same names to
 * answer pending requests. Permission listeners wait in a static map keyed by request code, filled
 * by setPermissionListener and emptied by setPermissionResult.
 */
package com.brideria.androidlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.brtbeacon.sdk.BRTBeaconManager;
import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.utils.FileUtils;
import com.brideria.androidlib.webview.Bridge;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebViewPool;
import com.brideria.androidlib.webview.Handler.BluetoothStatus;
import com.brideria.androidlib.webview.Handler.CancelTitleRight;
import com.brideria.androidlib.webview.Handler.CloseWebView;
import com.brideria.androidlib.webview.Handler.DownloadFile;
import com.brideria.androidlib.webview.Handler.GetBeaconDetail;
import com.brideria.androidlib.webview.Handler.GetBeacons;
import com.brideria.androidlib.webview.Handler.GetCommonPermission;
import com.brideria.androidlib.webview.Handler.GetDeviceInfo;
import com.brideria.androidlib.webview.Handler.GetLocation;
import com.brideria.androidlib.webview.Handler.GetPhotoFromAlbum;
import com.brideria.androidlib.webview.Handler.GetUserInfo;
import com.brideria.androidlib.webview.Handler.GetUserInfoByProdLine;
import com.brideria.androidlib.webview.Handler.GetUserInfoWithBase64;
import com.brideria.androidlib.webview.Handler.GetVersioName;
import com.brideria.androidlib.webview.Handler.GetWifiInfo;
import com.brideria.androidlib.webview.Handler.GpsStatus;
import com.brideria.androidlib.webview.Handler.InitOriginalSDK;
import com.brideria.androidlib.webview.Handler.OpenNewWebView;
import com.brideria.androidlib.webview.Handler.ReLoadUrl;
import com.brideria.androidlib.webview.Handler.ScanQrCode;
import com.brideria.androidlib.webview.Handler.SetTitle;
import com.brideria.androidlib.webview.Handler.SetTitleRight;
import com.brideria.androidlib.webview.Handler.StartLocation;
import com.brideria.androidlib.webview.Handler.StartRanging;
import com.brideria.androidlib.webview.Handler.StopLocation;
import com.brideria.androidlib.webview.Handler.StopRanging;
import com.brideria.androidlib.webview.Handler.TakePhoto;
import com.brideria.androidlib.webview.Handler.WifiStatus;
import com.brideria.androidlib.webview.Handler.commonFuc;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;

public class GaiaSDKManger {
    /**
     * Set only by initSDK or initSDKBeforePrivacy; the album branch of setActivityResult resolves
     * image paths through it, so one of those must run first.
     */
    private Context mContext;
    private volatile static GaiaSDKManger instance = null;
    /**
     * Request codes that setActivityResult acts on: 30001 and 30002 answer TakePhoto and
     * GetPhotoFromAlbum directly, 20004 answers ScanQrCode, 20001 and 20002 are forwarded to the
     * top web view, and 20003 has no branch there.
     */
    public static final int REQUEST_TYPE_CAMERA_1 = 20001;
    public static final int REQUEST_TYPE_CAMERA_2 = 20002;
    public static final int REQUEST_TYPE_ALBUM = 20003;
    public static final int REQUEST_TYPE_QR = 20004;
    public static final int REQUEST_CAMERA_FROM_WEBVIEW = 30001;
    public static final int REQUEST_ALBUM_FROM_WEBVIEW = 30002;
    /**
     * Intent extra key carrying the text of a QR scan.
     */
    public static final String SCAN_RESULT = "scanresult";
    /**
     * Static and shared by every caller; initSDK and initSDKBeforePrivacy replace it with an empty
     * map, which drops any listener still waiting.
     */
    public static HashMap<Integer, PermissionListener> mPermissionRequests;
    public static String TAG = "GaiaSDK";

    /**
     * The whole method is synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized GaiaSDKManger getInstance() {

        if (instance == null) {
            instance = new GaiaSDKManger();
        }
        return instance;
    }

    /**
     * Does the work of initSDKBeforePrivacy and initSDKAgreePrivacy in one call, for when no
     * consent gate is needed.
     */
    public void initSDK(Context context) {
        mContext = context;
        mPermissionRequests = new HashMap<>();
        initBeacon(context);
        initWebView(context);
        initMap(context);
        FileDownloader.setup(context);
    }

    public void initSDKBeforePrivacy(Context context) {
        mContext = context;
        mPermissionRequests = new HashMap<>();
        initWebView(context);
    }

    /**
     * Does not set mContext, so initSDKBeforePrivacy must have run earlier for the album path of
     * setActivityResult to work.
     */
    public void initSDKAgreePrivacy(Context context) {
        //同意条款之后初始化
        initBeacon(context);
        initMap(context);
        FileDownloader.setup(context);
    }


    private void initBeacon(Context context) {
        BRTBeaconManager.getInstance(context).registerApp("YOUR_BRTBEACON_APP_KEY");
        BRTBeaconManager.getInstance(context).startService();
    }

    //初始化webview
    private void initWebView(final Context context) {
        QbSdk.PreInitCallback systemCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5) {
                // X5 loading ends on a callback, so pool setup is posted to the main looper; it
                // runs for both values of isX5, which is only logged.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        //切换到主线程初始化
                        BridgeWebViewPool.init(context.getApplicationContext());
                        //x5内核初始化完成的回调，为true表示x5内核加载成功
                        Log.d("app", "log -->是否是X5内核" + isX5);
                    }
                });
            }

            @Override
            public void onCoreInitFinished() {
                //x5内核初始化完成回调
            }
        };
        // initX5Environment returns before loading finishes, so the handlers below are registered
        // before the pool has been initialised.
        QbSdk.initX5Environment(context.getApplicationContext(), systemCallback);
        //注册MessageHandler
        HashMap<String, BridgeHandler> messageHandlers = new HashMap<>();
        messageHandlers.put("gpsStatus", new GpsStatus());
        messageHandlers.put("getBluetoothStatus", new BluetoothStatus());
        messageHandlers.put("getWifIStatus", new WifiStatus());
        messageHandlers.put("startRanging", new StartRanging());
        messageHandlers.put("stopRanging", new StopRanging());
        messageHandlers.put("getBeacons", new GetBeacons());
        messageHandlers.put("getWifiInfo", new GetWifiInfo());
        messageHandlers.put("getBeaconDetail", new GetBeaconDetail());
        messageHandlers.put("takePhoto", new TakePhoto());
        messageHandlers.put("getPhotoFromAlbum", new GetPhotoFromAlbum());
        messageHandlers.put("getVersionName", new GetVersioName());
        messageHandlers.put("startLocation", new StartLocation());
        messageHandlers.put("stopLocation", new StopLocation());
        messageHandlers.put("getLocation", new GetLocation());
        messageHandlers.put("setTitle", new SetTitle());
        messageHandlers.put("cancelTitleRight", new CancelTitleRight());
        messageHandlers.put("close", new CloseWebView());
        messageHandlers.put("commonFuc", new commonFuc());
        messageHandlers.put("openNewWebView", new OpenNewWebView());
        messageHandlers.put("reLoadUrl", new ReLoadUrl());
        messageHandlers.put("setTitleRight", new SetTitleRight());
        messageHandlers.put("getUserInfo", new GetUserInfo());
        messageHandlers.put("downloadFile", new DownloadFile());
        messageHandlers.put("scanQRCode", new ScanQrCode());
        messageHandlers.put("getDeviceInfo", new GetDeviceInfo());
        messageHandlers.put("getUserInfoByProdLine", new GetUserInfoByProdLine());
        messageHandlers.put("getCommonPermission", new GetCommonPermission());
        messageHandlers.put("getUserInfoWithBase64", new GetUserInfoWithBase64());
        messageHandlers.put("initOriginalSDK", new InitOriginalSDK());
        Bridge.INSTANCE.registerHandler(messageHandlers);

    }

    private void initMap(Context context) {
        // Tells the AMap SDK that its privacy notice was shown and accepted; in the split flow
        // this runs only from initSDKAgreePrivacy.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
    }

    /**
     * Dispatches by request code and ignores unknown codes. The handler lookups assume initWebView
     * has registered them, and resultCode is passed on only for the forwarded camera codes, so a
     * cancelled picker is detected by missing data.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA_FROM_WEBVIEW) {
            // The photo path comes back in the imagePath extra; a missing extra and a path with no
            // file both call failCallback with an empty string, while success sends the file as
            // Base64 text.
            TakePhoto takePhoto = (TakePhoto) Bridge.INSTANCE.getMessageHandlers().get("takePhoto");
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("imagePath"))) {
                File file = new File(data.getStringExtra("imagePath"));
                if (file.exists()) {
                    takePhoto.successCallback.onCallBack(FileUtils.fileToBase64(file));
                } else {
                    takePhoto.failCallback.onCallBack("");
                }
            } else {
                takePhoto.failCallback.onCallBack("");
            }
        } else if (requestCode == REQUEST_ALBUM_FROM_WEBVIEW) {
            GetPhotoFromAlbum getPhotoFromAlbum = (GetPhotoFromAlbum) Bridge.INSTANCE.getMessageHandlers().get("getPhotoFromAlbum");
            if (data != null && data.getData() != null) {
                // The returned content Uri is turned into a file path by FileUtils; success sends
                // a JSON array holding one Base64 string rather than the bare string used for the
                // camera.
                String path = FileUtils.getImagePath(mContext, Uri.parse(data.getData().toString()));
                File file = new File(path);
                if (file.exists()) {
                    JSONArray arr = new JSONArray();
                    arr.put(FileUtils.fileToBase64(file));
                    getPhotoFromAlbum.successCallback.onCallBack(arr.toString());
                } else {
                    getPhotoFromAlbum.failCallback.onCallBack("");
                }
            } else {
                getPhotoFromAlbum.failCallback.onCallBack("");
            }
        } else if (requestCode == REQUEST_TYPE_QR) {
            ScanQrCode scanQrCode = (ScanQrCode) Bridge.INSTANCE.getMessageHandlers().get("scanQRCode");
            // Only a null scan result fails; an empty string still goes to successCallback.
            if (data != null && data.getStringExtra(SCAN_RESULT) != null) {
                scanQrCode.successCallback.onCallBack(data.getStringExtra(SCAN_RESULT));
            } else {
                scanQrCode.failCallback.onCallBack("");
            }
        } else if (requestCode == REQUEST_TYPE_CAMERA_1 || requestCode == REQUEST_TYPE_CAMERA_2) {
            // Camera requests started by the web view itself go to the web view on top of the
            // pool's stack with code, result and data unchanged; with no web view on top the
            // result is dropped.
            if (BridgeWebViewPool.getInstance().getTopStackWebView() != null) {
                BridgeWebViewPool.getInstance().getTopStackWebView().setResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Refuses with false once the map holds more than ten entries, so at most eleven listeners
     * wait at a time: with 10 stored the size check passes and an 11th is put, while with 11 the
     * call is refused even for a code already present. Under the limit, a reused code replaces its
     * earlier listener.
     */
    public Boolean setPermissionListener(int requestCode, PermissionListener listener) {
        try {
            if (mPermissionRequests == null) {
                mPermissionRequests = new HashMap<>();
            }
            if (mPermissionRequests.size() > 10) {
                return false;
            } else {
                mPermissionRequests.put(requestCode, listener);
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * A single denial fails the whole request, and so does an empty grantResults (the platform's
     * answer to a cancelled request). The listener is removed after it is called, and an unknown
     * requestCode is ignored.
     */
    public void setPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Before any init or setPermissionListener the map is null and the call does nothing.
        if (mPermissionRequests != null) {
            PermissionListener listener = mPermissionRequests.get(requestCode);
            Boolean result = grantResults.length > 0;
            // Stops at the first PERMISSION_DENIED: {GRANTED, DENIED, GRANTED} yields false after
            // the second entry.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    result = false;
                    break;
                }
            }
            if (result == false) {
                if (listener != null) {
                    listener.onRequestPermissionsResult(false);
                    mPermissionRequests.remove(requestCode);
                }
            } else {
                if (listener != null) {
                    listener.onRequestPermissionsResult(true);
                    mPermissionRequests.remove(requestCode);
                }
            }
        }

    }

    /**
     * Returns the library's own version from BuildConfig, not the host app's.
     */
    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

}
