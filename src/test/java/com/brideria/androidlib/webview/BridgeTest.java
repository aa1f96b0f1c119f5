/*
 * Robolectric tests of the web page bridge, each opening a Page and sending method calls with JSON
 * arguments. The tests check the replies and their effects on the hosting activity: title bar
 * views, reload, starting new screens and finishing. They also cover version and device info, user
 * info read from SPUtil storage, and the WebChromeClient file chooser handing a picked Uri back to
 * the page. Any method name without a handler fails with the name in the message.
 */
package com.brideria.androidlib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import cn.qualania.wzp.Page;
import cn.qualania.wzp.R;
import cn.qualania.wzp.webview.WebViewMainActivity;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.utils.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void titleBarCallsReachTheScreen() {
        Page page = Page.open();
        Activity screen = page.screen.get();
        TextView right = screen.findViewById(R.id.tv_right);
        assertEquals("ok:", page.call("setTitle", "{\"title\":\"报名\"}"));
        assertEquals("报名", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // A missing title fails, and the title set earlier is left as it was.
        assertTrue(page.call("setTitle", "{}").startsWith("fail:"));
        // With a title and an empty icon, the right text view shows that title.
        assertEquals("ok:", page.call("setTitleRight", "{\"title\":\"分享\",\"icon\":\"\"}"));
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("分享", right.getText().toString());
        // With an empty title and an icon name, the right image button is shown.
        assertEquals("ok:", page.call("setTitleRight", "{\"title\":\"\",\"icon\":\"ic_share\"}"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ibt_right).getVisibility());
        assertEquals("ok:", page.call("cancelTitleRight", ""));
        // cancelTitleRight hides both the text and the image button, as GONE rather than
        // INVISIBLE.
        assertEquals(View.GONE, right.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ibt_right).getVisibility());
        assertEquals("ok:", page.call("commonFuc", "{\"a\":1}"));
        assertEquals("ok:", page.call("close", ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageCallsReloadOpenAndUnknownMethod() {
        Page page = Page.open();
        assertEquals("ok:", page.call("reLoadUrl", ""));
        // Each reLoadUrl call reloads the WebView once.
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        assertEquals("ok:", page.call("openNewWebView", "{\"url\":\"https://portal.example/job\"}"));
        Intent next = shadowOf(page.screen.get()).getNextStartedActivity();
        assertEquals(WebViewMainActivity.class.getName(), next.getComponent().getClassName());
        // The new screen is a WebViewMainActivity carrying the url in the "url" extra; a call with
        // no url fails.
        assertEquals("https://portal.example/job", next.getStringExtra("url"));
        assertTrue(page.call("openNewWebView", "{}").startsWith("fail:"));
        assertEquals("fail:no handler for nothing", page.call("nothing", ""));
    }

    @Test
    public void versionDeviceAndSecondStartStep() throws Exception {
        Page page = Page.open();
        assertEquals("ok:1.4.7", page.call("getVersionName", ""));
        // substring(3) drops "ok:"; model and systemVersion are read from Build.
        JSONObject device = new JSONObject(page.call("getDeviceInfo", "").substring(3));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(Build.VERSION.RELEASE, device.getString("systemVersion"));
        assertEquals("ok:", page.call("initOriginalSDK", ""));
    }

    @Test
    public void userInfoIsReadFromWhatTheHostKeeps() {
        Page page = Page.open();
        // Before anything is stored under "userInfo", both forms of the call fail with an empty
        // message.
        assertEquals("fail:", page.call("getUserInfo", ""));
        assertEquals("fail:", page.call("getUserInfoWithBase64", ""));
        String info = "{\"name\":\"李雷\",\"recruit\":{\"id\":7}}";
        SPUtil.putString(page.screen.get(), "userInfo", info);
        assertEquals("ok:" + info, page.call("getUserInfo", ""));
        String base64 = page.call("getUserInfoWithBase64", "").substring(3);
        // The Base64 form decodes to the same JSON, read as UTF-8.
        assertEquals(info, new String(Base64.decode(base64, Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8));
        // prodLine picks the matching member of the stored object; an unknown key fails.
        assertEquals("ok:{\"id\":7}", page.call("getUserInfoByProdLine", "{\"prodLine\":\"recruit\"}"));
        assertEquals("fail:", page.call("getUserInfoByProdLine", "{\"prodLine\":\"other\"}"));
    }

    @Test
    public void fileInputGetsThePickedFile() {
        Page page = Page.open();
        final Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> pending = value -> received[0] = value;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // The client must take the chooser request (return true) and start a picker for result.
        assertTrue(shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, pending, params));
        ShadowActivity.IntentForResult picker = shadowOf(page.screen.get()).getNextStartedActivityForResult();
        // The picker is started with GaiaSDKManger.REQUEST_TYPE_CAMERA_1 as its request code.
        assertEquals(GaiaSDKManger.REQUEST_TYPE_CAMERA_1, picker.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadowOf(page.screen.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked Uri reaches the pending callback as the first element of the array it
        // receives.
        assertEquals(picked, received[0][0]);
    }
}
