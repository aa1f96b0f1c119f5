/*
 * Splash and consent gate shown at launch. If the stored "agreeprivacy" flag is set, it
 * initializes the SDK and opens the web view screen after a fixed delay. Otherwise it shows a
 * non-cancelable dialog whose text links to two agreement pages. Accepting stores the flag,
 * initializes the SDK and opens the same screen, while declining kills the process. In this class,
 * initSDK runs only once consent is recorded now or was recorded earlier.
 */
package cn.qualania.wzp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.qualania.wzp.webview.WebViewMainActivity;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.utils.SPUtil;

public class LaunchActivity extends AppCompatActivity {

    // 设置启动页面的时长，这里设置为2000ms，即2秒
    private final int SPLASH_DISPLAY_LENGHT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        if(SPUtil.getBoolean(this, "agreeprivacy", false)) {
            // 使用Handler延迟执行跳转到主页面的操作
            GaiaSDKManger.getInstance().initSDK(getApplicationContext());
            // The no-argument Handler posts to the looper of the calling thread, here the main
            // thread, so the Runnable runs on the UI thread after the delay.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(LaunchActivity.this, WebViewMainActivity.class);
                    startActivity(intent);
                    // Finishing takes the splash off the back stack, so pressing back on the web
                    // view screen does not return here.
                    finish(); // 结束启动页面
                }
            }, SPLASH_DISPLAY_LENGHT);
        }else {
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_layout);
        TextView tvContent = dialog.findViewById(R.id.dialog_tv);
        final String strContent = "请阅读并同意《用户协议》、《隐私政策》，并使用本号码登录";
        SpannableString spannable = new SpannableString(strContent);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("https://portal.example/min-recruit-h5/user-private.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("https://portal.example/min-recruit-h5/policy.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        };

        // The offsets index into strContent. 6 to 12 (end exclusive) covers the first bracketed
        // title including its brackets, and 13 to 19 covers the second, skipping the separator at
        // 12. Changing the text means recomputing these offsets.
        spannable.setSpan(clickableSpan1, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#DC403D")), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(clickableSpan2, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#DC403D")), 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannable);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
        // spans only show as colored text.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining ends the whole process at once instead of finishing the activity, so
                // nothing past this dialog runs without consent.
                Process.killProcess(Process.myPid());
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before navigating, so later launches take the delayed path in
                // onCreate.
                SPUtil.putBoolean(LaunchActivity.this, "agreeprivacy", true);
                GaiaSDKManger.getInstance().initSDK(getApplicationContext());
                dialog.cancel();
                Intent intent = new Intent(LaunchActivity.this, WebViewMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Because the dialog is not cancelable, back or an outside tap cannot dismiss it; only the
        // two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
