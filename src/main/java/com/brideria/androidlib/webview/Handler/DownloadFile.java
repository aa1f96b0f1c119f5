/*
 * Serves a bridge call that saves a file described by a JSON request into the app's files
 * directory, then shares it, copies it to the image gallery, previews it or opens it. handler
 * parses the request into instance fields, and paramsCheck settles fileName and fileType. Once
 * storage permission is granted, saveFile picks a route: images given by URL and all non-image
 * files go through download, while images given only as base64 are decoded by SaveFileAsyncTask.
 * The later steps read the fields and callbacks stored by the latest handler call, so a second
 * request arriving before the first finishes overwrites state the first is still using.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.brideria.androidlib.download.Downloader;
import com.brideria.androidlib.download.FileDownloadManager;
import com.brideria.androidlib.download.OpenFile;
import com.brideria.androidlib.download.PreviewPdfActivity;
import com.brideria.androidlib.download.ShareFile;
import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.utils.FileUtils;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class DownloadFile extends BridgeHandler {

    private final static String TAG = DownloadFile.class.getName();

    /**
     * Set from the webview's context in handler. Its base context is cast to Activity for
     * permission requests and UI-thread posts, so the webview must wrap an Activity.
     */
    private MutableContextWrapper ct;

    /**
     * Files directory path with a trailing slash. File names are appended to it directly, and
     * isInFilesDir compares targets against it.
     */
    private String FILE_PATH;

    private String fileName;

    private String fileUrl;

    private String fileType;

    /**
     * Raw "fileType" from the request; paramsCheck combines it with the name's suffix to set
     * fileType.
     */
    private String type;

    private String fileBase64;

    /**
     * isPreview and isShare are unboxed in conditions, so they must be filled by handler before
     * any later step reads them.
     */
    private Boolean isPreview;

    private Boolean isShare;

    private CallBackFunction success;

    private CallBackFunction fail;

    private Context mContext;

    /**
     * Case-sensitive image types that are shared or copied to the gallery instead of previewed or
     * opened; each one is also in FILE_TYPE_ARR.
     */
    List<String> FILE_IMG_TYPE_ARR = Arrays.asList("png", "jpg", "jpeg", "JPEG");

    /**
     * Accepted types. Matching is exact, so "PDF" or "Png" is rejected.
     */
    List<String> FILE_TYPE_ARR = Arrays.asList("pdf", "png", "jpg", "jpeg", "JPEG", "xlsx", "docx", "pptx", "doc", "ppt", "xls");

    /**
     * getString and getBoolean throw when a key is missing or has the wrong type, so all six keys
     * must be present or the request fails with "参数错误1". A null data gets no callback at all.
     */
    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction callBack, CallBackFunction fail) {
        Log.d("GaiaSdk", String.valueOf(data));
        if (data != null) {
            try {
                this.success = callBack;
                this.fail = fail;
                JSONObject object = new JSONObject(data);

                fileName = object.getString("fileName");
                fileUrl = object.getString("fileUrl");
                fileBase64 = object.getString("fileBase64");
                type = object.getString("fileType");
                isPreview = object.getBoolean("isPreview");
                isShare = object.getBoolean("isShare");

                mContext = webview.getContext();
                FILE_PATH = mContext.getFilesDir().getPath() + "/";
                ct = (MutableContextWrapper) webview.getContext();
                if (paramsCheck()) {
                    // The request is asynchronous; saveFile runs only from the listener, after the
                    // permission is granted.
                    List<String> permissions = Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionUtil.permissionsCheckAndRequest((Activity) ct.getBaseContext(), permissions, new PermissionListener() {
                        @Override
                        public void onRequestPermissionsResult(Boolean granted) {
                            if (granted) {
                                saveFile();
                            } else {
                                fail.onCallBack("权限未授权");
                            }
                        }
                    });
                } else {
                    fail.onCallBack("参数错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail.onCallBack("参数错误1");
            }
        }
    }

    /**
     * Returns true when the name is non-empty, a URL or base64 text is non-empty, and a supported
     * fileType can be chosen; it may append an extension to fileName. Example: with a name whose
     * suffix is not listed, such as "report", and type "pdf", fileType becomes "pdf" and the name
     * "report.pdf". "a.docx" with type "" gives "docx". "a.pdf" with type "zip" sets fileType to
     * "zip" and fails the final check.
     */
    private boolean paramsCheck() {

        if (fileName != null && !fileName.isEmpty() && (fileUrl != null || fileBase64 != null) && (!fileUrl.isEmpty() || !fileBase64.isEmpty())) {
            String fileNameSuffix = FileUtils.extractFileSuffix(fileName);
            // When the suffix is supported, a non-empty explicit type still takes precedence over
            // it.
            if (!fileNameSuffix.isEmpty() && FILE_TYPE_ARR.indexOf(fileNameSuffix) != -1) {
                // 文件后缀支持的类型
                if (!type.isEmpty()) {
                    fileType = type;
                } else {
                    fileType = fileNameSuffix;
                }
            } else if (!type.isEmpty()) {
                fileType = type;

                // The extension is added so the saved file and the later gallery MIME lookup carry
                // the chosen type.
                fileName += "." + fileType;
            } else {
                // 文件类型为空且后缀不支持时不进行处理
                return false;
            }

            // This check is needed because an explicit type is copied without being validated
            // earlier.
            return FILE_TYPE_ARR.indexOf(fileType) != -1;
        }
        return false;
    }

    /**
     * Images prefer the URL when both a URL and base64 are given; non-image types go to download
     * with fileUrl whatever base64 holds.
     */
    private void saveFile() {
        if (FILE_IMG_TYPE_ARR.indexOf(fileType) != -1) {  // img 类型保存到相册或分享
            if (fileUrl != null && !fileUrl.isEmpty()) {
                download(fileName, fileUrl, (Activity) ct.getBaseContext(), true, success, fail);
            } else if (fileBase64 != null && !fileBase64.isEmpty()) {
                new SaveFileAsyncTask().execute(fileName, fileBase64);
            }
        } else {
            download(fileName, fileUrl, (Activity) ct.getBaseContext(), false, success, fail);
        }
    }

    /**
     * 下载文件，图片保存到相册或分享，其他文件预览或打开
     */
    public void download(final String fileName, String url, final Activity activity, final Boolean isImg, final CallBackFunction success, final CallBackFunction fail) {

        // Downloads url to FILE_PATH + fileName, then routes the result by isImg, isShare and
        // isPreview. Path and download failures report through fail with an empty message.
        final String filePath = FILE_PATH + fileName;

        try {
            // Names that resolve outside the files directory, such as "../x.pdf", are rejected
            // before anything is written.
            if (!isInFilesDir(filePath)) {
                fail.onCallBack("");
                return;
            }
        } catch (IOException e) {
            fail.onCallBack("");
            return;
        }

        // Any existing file is removed so the download starts from an empty target.
        if (FileUtils.fileExists(filePath)) {
            FileUtils.deleteFile(filePath);
        }
        FileDownloadManager fileDownloadManager = new FileDownloadManager();
        fileDownloadManager.download(url, filePath, new Downloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                Log.d("TAG", " download onSuccess:  ");
                // Success is reported as soon as the download ends, before sharing or opening.
                // On the album path saveBitmapPhoto reports success once the copy is done, or its
                // exception leads to "系统错误".
                if (!isImg || isShare) {
                    success.onCallBack("");
                }
                if (isImg) {
                    if (isShare) {
                        ((Activity) ct.getBaseContext()).runOnUiThread(() -> ShareFile.shareFile(filePath, mContext, "image/*"));
                    } else {
                        try {
                            // Runs on whatever thread delivers onSuccess; saveBitmapPhoto calls
                            // success itself once the copy is done.
                            saveBitmapPhoto(fileName, filePath);
                        } catch (Exception e) {
                            fail.onCallBack("系统错误");
                            Log.d(TAG, "doInBackground:  " + e.getMessage());
                        }
                    }
                } else { // 跳转预览
                    if (isPreview) {
                        perViewActivity(fileName, filePath, activity);
                    } else {
                        ((Activity) ct.getBaseContext()).runOnUiThread(() -> {
                            OpenFile.open(mContext, filePath);
                        });

                    }
                }
            }

            @Override
            public void onFailure() {
                Log.d("TAG", " download onFailure:  ");
                fail.onCallBack("");
            }

            @Override
            public void onProgress(int progress) {
                // Progress is only logged, not passed to the page.
                Log.d("TAG", " download onProgress:  " + progress);
            }
        });
    }

    /**
     * Only PDFs get the in-app preview screen, which receives the name, path and isShare as
     * extras. Other types use the same external open as the non-preview route, so the bundle goes
     * unused for them.
     */
    private void perViewActivity(String fileName, String filePath, Activity activity) {
        Bundle mBundle = new Bundle();
        mBundle.putString("fileName", fileName);
        mBundle.putString("filePath", filePath);
        mBundle.putBoolean("isShare", isShare);

        if (fileType.equals("pdf")) {
            Intent detailIntent = new Intent(activity, PreviewPdfActivity.class);
            detailIntent.putExtras(mBundle);
            activity.startActivity(detailIntent);
        } else {
            ((Activity) ct.getBaseContext()).runOnUiThread(() -> {
                OpenFile.open(mContext, filePath);
            });

        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check.
     */
    private boolean isInFilesDir(String filePath) throws IOException {
        String base = new File(FILE_PATH).getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        // The added separator stops a sibling such as ".../files2/x" from matching the base
        // ".../files". It also rejects a target equal to the directory itself, as with an empty
        // name.
        return target.startsWith(base + File.separator);
    }

    /**
     * Decodes base64 into FILE_PATH + fileName and returns that path. A failed path check throws
     * IOException and malformed base64 makes Base64.decode throw IllegalArgumentException; both
     * end in the caller's catch.
     */
    public String base64ToFile(String fileName, String base64) throws Exception {
        String filePath = FILE_PATH + fileName;

        if (!isInFilesDir(filePath)) {
            throw new IOException("Invalid file name");
        }

        if (FileUtils.fileExists(filePath)) {
            FileUtils.deleteFile(filePath);
        }

        // A data-URL header is removed by keeping the text after the first comma, so
        // "data:image/png;base64,iVBOR" becomes "iVBOR". Input without a comma is decoded as
        // given.
        File file = new File(filePath);
        FileOutputStream fos;
        // 去掉 base64 的数据类型头
        base64 = base64.indexOf(",") != -1 ? base64.split(",")[1] : base64;

        // 解码，然后将字节转换为文件
        byte[] bfile = Base64.decode(base64, Base64.DEFAULT);

        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        fos = new FileOutputStream(file);
        fos.write(bfile, 0, bfile.length);
        fos.flush();
        fos.close();

        Log.d(TAG, "文件保存的地址--" + file);
        return filePath;
    }

    /**
     * Inserts a new row into the shared image collection and streams the saved file into it.
     * success fires only after the copy; if the insert returns a null URI, the method returns
     * without any callback.
     */
    public void saveBitmapPhoto(String fileName, String filePath) throws Exception {
        ContentResolver resolver = mContext.getApplicationContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // The MIME type is looked up from the lowercased suffix, so "photo.JPEG" looks up "jpeg".
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.extractFileSuffix(fileName).toLowerCase()));
        // MediaStore date columns hold seconds, hence the division by 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        FileInputStream fis = null;
        // The file is copied in 1 KB chunks until read returns -1.
        byte[] buffer = new byte[1024];
        if (insertUri != null) {
            fis = new FileInputStream(filePath);
            OutputStream os = resolver.openOutputStream(insertUri);
            int len = -1;
            while ((len = fis.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            os.close();
            fis.close();
            success.onCallBack("");
        }
    }

    /**
     * Decoding and file writing run off the main thread; params[0] is the file name and params[1]
     * the base64 text.
     */
    private class SaveFileAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String fileName = params[0];
            try {
                String filePath = base64ToFile(fileName, params[1]);
                // Sharing is posted to the UI thread, and success is reported right after posting,
                // without waiting for the share sheet.
                if (isShare) {
                    ((Activity) ct.getBaseContext()).runOnUiThread(() -> ShareFile.shareFile(filePath, mContext, "image/*"));
                    success.onCallBack("");
                } else {
                    saveBitmapPhoto(fileName, filePath);
                }

            } catch (Exception e) {
                fail.onCallBack("系统错误");
                Log.d(TAG, "doInBackground:  " + e.getMessage());
            }
            return null;
        }
    }
}
