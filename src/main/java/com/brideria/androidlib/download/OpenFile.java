package com.brideria.androidlib.download;

import android.content.Context;

// SKELETON: to be written (issue 10)
public class OpenFile {

    public static void open(Context context, String path) {
    }
}
