package com.brideria.androidlib.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

// SKELETON: to be written (issues 9, 10)
public class FileUtils {

    public static String fileToBase64(File file) {
        return null;
    }

    public static String getImagePath(Context context, Uri uri) {
        return null;
    }

    public static String extractFileSuffix(String fileName) {
        return "";
    }

    public static boolean fileExists(String path) {
        return false;
    }

    public static void deleteFile(String path) {
    }
}
