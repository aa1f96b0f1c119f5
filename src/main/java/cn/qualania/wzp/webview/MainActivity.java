/*
 * Sets the title, runs the SDK's pre-consent initialization, and opens WebViewMainActivity with
 * whatever is typed in the text field as the "url" extra.
 */
package cn.qualania.wzp.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.qualania.wzp.BaseActivity;
import cn.qualania.wzp.R;

import com.brideria.androidlib.GaiaSDKManger;

public class MainActivity extends BaseActivity {

    EditText edit;

    @Override
    protected void init(Bundle savedInstanceState) {
        setNavTitle("首页");
        GaiaSDKManger.getInstance().initSDKBeforePrivacy(getApplicationContext());
        initView();
    }

    private void initView() {
        edit = findViewById(R.id.edit);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field still gives a non-null empty string. WebViewMainActivity passes
                // it on to loadURL, which then falls back to the bundled demo asset instead of the
                // default page.
                String url = edit.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(MainActivity.this, WebViewMainActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }
}
