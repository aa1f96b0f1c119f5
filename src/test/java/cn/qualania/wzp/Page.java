package cn.qualania.wzp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.qualania.wzp.webview.WebViewMainActivity;

import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.BridgeWebViewPool;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: opens the web screen as a user does (launch, consent) and plays the page.
 */
public final class Page {
    public final ActivityController<WebViewMainActivity> screen;
    public final BridgeWebView webView;
    private int calls;

    private Page(ActivityController<WebViewMainActivity> screen) {
        this.screen = screen;
        this.webView = BridgeWebViewPool.getInstance().getTopStackWebView();
    }

    /** Launches the app, confirms the privacy dialog and opens the web screen it starts. */
    public static Page open() {
        resetPool();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        return show(shadowOf(launch).getNextStartedActivity());
    }

    /** Opens the web screen that this intent starts. */
    public static Page show(Intent next) {
        return new Page(Robolectric.buildActivity(WebViewMainActivity.class, next).setup());
    }

    /** The pool is process-wide: each test starts with a fresh one. */
    public static void resetPool() {
        try {
            java.lang.reflect.Field instance = BridgeWebViewPool.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the web screen's last permission prompt as the platform delivers the user's answer. */
    public void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(screen.get().getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(screen.get()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a bridge method as the page does and returns the reply to it: "ok:data" or "fail:data". */
    public String call(String method, String data) {
        ((BridgeWebView) shadowOf(webView).getJavascriptInterface(BridgeWebView.JS_NATIVE)).callHandler(method, data, "" + ++calls);
        idle();
        return lastReply();
    }

    /** The last reply to the last call, "ok:data" or "fail:data", or null when none came. */
    public String lastReply() {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = BridgeWebView.JS_PAGE + ".callback(";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        try {
            JSONArray args = new JSONArray("[" + js.substring(prefix.length(), js.length() - 1) + "]");
            if (!args.getString(0).equals("" + calls)) {
                return null;
            }
            return (args.getBoolean(1) ? "ok:" : "fail:") + args.getString(2);
        } catch (Exception e) {
            throw new AssertionError(js, e);
        }
    }
}
