/*
 * Runs a first launch in Robolectric's native graphics mode and prints the consent dialog's texts.
 * It then draws the launch screen and the dialog into one fixed-size bitmap and replays the
 * confirm tap into the web screen. The dialog has its own decor view outside the activity's
 * window, so it is measured, laid out and drawn separately on top.
 */
package cn.qualania.wzp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qualania.wzp.webview.WebViewMainActivity;

import com.brideria.androidlib.webview.BridgeWebViewPool;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user does from the launcher on a fresh install:
 * {@code mvn -B test -Dtest=AppStart}. Prints the screen's texts, saves target/app-start.png,
 * taps the consent button and shows the web screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The consent dialog is shown during setup on a fresh install, so the latest dialog is
        // that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = launch.getWindow().getDecorView();
        View box = dialog.getWindow().getDecorView();
        printTexts(box);

        int width = 720, height = 1280;
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        // The dialog gets the width less 40 pixels on each side, and at most the full height, so
        // its own measured height decides where it is drawn.
        box.measure(View.MeasureSpec.makeMeasureSpec(width - 80, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Centres the dialog. For example, a 400-pixel-tall dialog is drawn from x = 40, y = (1280
        // - 400) / 2 = 440.
        canvas.translate(40, (height - box.getMeasuredHeight()) / 2f);
        box.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/app-start.png");

        dialog.findViewById(R.id.btn_confirm).performClick();
        // Idles the main looper so that anything the tap queued runs before the started intent is
        // read.
        Page.idle();
        Intent next = shadowOf(launch).getNextStartedActivity();
        // Robolectric does not start the next activity by itself, so it is built from the captured
        // intent. After that, the pool's top web view is the one the screen loaded.
        Robolectric.buildActivity(WebViewMainActivity.class, next).setup();
        System.out.println("tapped 同意 -> " + next.getComponent().getClassName() + " loads "
                + shadowOf(BridgeWebViewPool.getInstance().getTopStackWebView()).getLastLoadedUrl());
    }

    /**
     * Walks the tree depth first. Buttons are TextViews too, so their labels print as well.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
