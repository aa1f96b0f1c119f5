package com.brideria.androidlib.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.brideria.androidlib.utils.FileUtils;

import java.io.File;

/**
 * Hands a downloaded file to whatever app views its type.
 */
public class OpenFile {

    /**
     * The MIME type comes from the suffix (any type when unknown); the file goes out through the
     * app's FileProvider with read permission.
     */
    public static void open(Context context, String path) {
        File file = new File(path);
        String suffix = FileUtils.extractFileSuffix(file.getName()).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime != null ? mime : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
