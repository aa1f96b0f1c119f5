/*
 * Full-screen host for a pooled bridge web view. init makes the window draw edge to edge with
 * transparent system bars, hides the shared top bar, borrows a web view from BridgeWebViewPool,
 * sets its listener, and loads the "url" extra or a default page. Page callbacks close the screen
 * and drive the title bar, and onDestroy hands the view back to the pool. Activity results,
 * permission results and the back key are passed on to the SDK or the web view rather than handled
 * here.
 */
package cn.qualania.wzp.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.qualania.wzp.BaseActivity;
import cn.qualania.wzp.R;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.BridgeWebViewPool;
import com.brideria.androidlib.webview.WebViewListener;

import org.json.JSONObject;

public class WebViewMainActivity extends BaseActivity {

    private BridgeWebView mWebview;
    LinearLayout webContentView;

    @Override
    protected void init(Bundle savedInstanceState) {
        Window window = getWindow();

        // The translucent flags must be cleared, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added
        // below, for the status and navigation bar colors set here to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION let the content lay out behind the navigation
        // bar; LIGHT_STATUS_BAR switches the status icons to dark so they stay readable over light
        // content.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Color value 0 is fully transparent, so the page shows through both bars.
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);

        hideTopBar();
        initView();
        // MainActivity and openNewWebView pass the page to open as the "url" extra.
        String url = getIntent().getStringExtra("url");
        // A null extra selects the default remote page, while an empty string reaches loadURL's
        // asset fallback instead.
        loadURL(url != null ? url : "https://portal.example/min-recruit-h5");
    }

    private void initView() {
        webContentView = findViewById(R.id.content);
        // The view comes from a shared pool, so onDestroy must detach it and return it rather than
        // simply dropping it.
        mWebview = BridgeWebViewPool.getInstance().getWebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webContentView.addView(mWebview,params);

        // 弹出消息，点击返回按钮
        setTopBackButtonIcon(new OnClickListener() {
            @Override
            public void onClick() {
                // A back-button tap is sent to the page as an "appBackAction" message, and the
                // page decides whether to close.
                mWebview.sendMessageToH5("appBackAction", "");
            }
        });

        mWebview.setWebViewListener(new WebViewListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void setTitle(String title) {
                WebViewMainActivity.this.setNavTitle(title);
            }

            @Override
            public void commonFuc(String param) {
            }

            @Override
            public void cancelTitleRight() {
                hideRightButton();
            }

            @Override
            public void closeWebView() {
                finish();
            }

            @Override
            public void setTitleRight(String data) {
                // getString throws when a key is missing, so both "title" and "icon" must be
                // present. Any parse failure is swallowed and the bar stays unchanged, and an
                // empty value skips only that button.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String title = jsonObject.getString("title");
                    String icon = jsonObject.getString("icon");
                    if(!TextUtils.isEmpty(title)){
                        setTopRightButtonText(title, new OnClickListener() {
                            @Override
                            public void onClick() {
                            }
                        });
                    }

                    if(!TextUtils.isEmpty(icon)){
                        setTopRightButtonIcon(icon, new OnClickListener() {
                            @Override
                            public void onClick() {
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        }, this);

    }

    private void loadURL(String url) {
        // A null or empty URL falls back to the bundled demo page in the app's assets.
        if (TextUtils.isEmpty(url)) {
            mWebview.loadUrl("file:///android_asset/demo.html");
        } else {
            mWebview.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Returns the web view to the pool, passing the container it has to be removed from.
        BridgeWebViewPool.getInstance().recycleWebView(webContentView, mWebview);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are delivered to this hosting activity, so they are handed to the SDK for the
        // requests it started.
        GaiaSDKManger.getInstance().setActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GaiaSDKManger.getInstance().setPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first event of a held key. Returning true
        // consumes it, so the default back handling does not finish the activity and the web view
        // decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mWebview.backAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
