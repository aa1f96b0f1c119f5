package com.brideria.androidlib.scanqr;

import android.app.Activity;

// SKELETON: to be written (issue 9)
public class ScanActivity extends Activity {

    public static void startMe(Activity activity) {
    }
}
