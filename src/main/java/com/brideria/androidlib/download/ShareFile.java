package com.brideria.androidlib.download;

import android.content.Context;

// SKELETON: to be written (issue 10)
public class ShareFile {

    public static void shareFile(String path, Context context, String mime) {
    }
}
