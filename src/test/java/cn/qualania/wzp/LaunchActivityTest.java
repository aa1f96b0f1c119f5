/*
 * Robolectric tests of start-up and the two screens behind it. They cover the consent dialog's
 * links and buttons, the delayed jump when consent is already stored, the debug screen started
 * alone, and back handling and web view recycling on the web screen. The tests drive activities
 * through their controllers and read started intents from the shadows, since no real navigation
 * happens. The web view pool is process-wide, so Page.open and the debug test reset it first.
 */
package cn.qualania.wzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qualania.wzp.webview.MainActivity;
import cn.qualania.wzp.webview.WebViewMainActivity;

import com.brideria.androidlib.utils.SPUtil;
import com.brideria.androidlib.webview.Bridge;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.BridgeWebViewPool;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void consentStartsSdkAndOpensPortal() {
        Page page = Page.open();
        // Confirming stores the agreeprivacy flag, which a later launch checks to skip the dialog.
        assertTrue(SPUtil.getBoolean(app, "agreeprivacy", false));
        // After consent, exactly 29 handlers are registered on the bridge. Adding or removing a
        // handler must change this count.
        assertEquals(29, Bridge.INSTANCE.getMessageHandlers().size());
        assertEquals("https://portal.example/min-recruit-h5", shadowOf(page.webView).getLastLoadedUrl());
        // The pooled web view's context is a MutableContextWrapper whose base is the screen
        // showing it. The destroy test checks that it goes back to the application.
        assertSame(page.screen.get(), ((MutableContextWrapper) page.webView.getContext()).getBaseContext());
        assertEquals(View.GONE, page.screen.get().findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void privacyLinksOpenTheirPagesAndCancelEndsProcess() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.dialog_tv);
        Spanned spanned = (Spanned) text.getText();
        // The first two clickable spans must cover the two bracketed names in this order. Each one
        // opens a VIEW intent on its page under the portal's base URL.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        String[] names = {"《用户协议》", "《隐私政策》"};
        String[] pages = {"user-private.html", "policy.html"};
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            links[i].onClick(text);
            Intent view = shadowOf(launch).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://portal.example/min-recruit-h5/" + pages[i], view.getDataString());
        }
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Cancel kills the app's own process. It leaves the consent flag unset and starts nothing.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(SPUtil.getBoolean(app, "agreeprivacy", false));
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void storedConsentOpensWebScreenAfterTwoSeconds() {
        SPUtil.putBoolean(app, "agreeprivacy", true);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // The jump waits two seconds. At 1900 ms nothing has started yet, and the next 100 ms
        // reaches 2000 and fires it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(WebViewMainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void debugScreenLaunchedAloneOpensTypedUrlOrBundledPageWithBridge() throws Exception {
        // a fresh process: no handler registered, no pool
        Bridge.INSTANCE.getMessageHandlers().clear();
        // With both the handler map and the pool cleared, the ok reply to getVersionName below
        // shows that this path registers handlers again on its own.
        Page.resetPool();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("首页", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        // Typed text is loaded as it is, while an empty field falls back to the bundled demo
        // asset, which itself calls getVersionName.
        String[] typed = {"https://portal.example/other", ""};
        String[] loaded = {"https://portal.example/other", "file:///android_asset/demo.html"};
        for (int i = 0; i < 2; i++) {
            ((EditText) main.findViewById(R.id.edit)).setText(typed[i]);
            main.findViewById(R.id.btn).performClick();
            Page page = Page.show(shadowOf(main).getNextStartedActivity());
            assertEquals(loaded[i], shadowOf(page.webView).getLastLoadedUrl());
            // The expected text must follow whatever version getVersionName reports.
            assertEquals("ok:1.4.7", page.call("getVersionName", ""));
        }
        try (InputStream demo = main.getAssets().open("demo.html")) {
            assertTrue(new String(demo.readAllBytes(), StandardCharsets.UTF_8).contains("getVersionName"));
        }
        main.findViewById(R.id.ib_back).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backGoesToThePageAndDestroyRecyclesWebView() {
        Page page = Page.open();
        WebViewMainActivity screen = page.screen.get();
        screen.findViewById(R.id.ib_back).performClick();
        // The toolbar's back button does not close the screen. It hands the press to the page by
        // evaluating the bridge's receive call with appBackAction.
        assertEquals("GaiaBridge.receive(\"appBackAction\",\"\")", shadowOf(page.webView).getLastEvaluatedJavascript());
        assertFalse(screen.isFinishing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(page.webView).setCanGoBack(true);
        // The hardware back key steps back through the web view's history while it can, and
        // finishes the screen only once no history is left.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(screen.isFinishing());

        BridgeWebView webView = page.webView;
        // Destroying the screen detaches the web view, empties the pool's stack and points its
        // context back at the application. The next web screen therefore reuses the same instance.
        page.screen.pause().stop().destroy();
        assertNull(webView.getParent());
        assertNull(BridgeWebViewPool.getInstance().getTopStackWebView());
        assertSame(app, ((MutableContextWrapper) webView.getContext()).getBaseContext());
        Robolectric.buildActivity(WebViewMainActivity.class).setup();
        assertSame(webView, BridgeWebViewPool.getInstance().getTopStackWebView());
    }
}
