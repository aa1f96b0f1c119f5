package com.brideria.androidlib.download;

import android.app.Activity;

// SKELETON: to be written (issue 10)
public class PreviewPdfActivity extends Activity {
}
