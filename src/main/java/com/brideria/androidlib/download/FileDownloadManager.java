package com.brideria.androidlib.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Downloader over the FileDownloader library (set up by GaiaSDKManger). Its listener runs on the
 * main thread; progress is handed on as a percentage, and a pause counts as a failure.
 */
public class FileDownloadManager implements Downloader {

    @Override
    public void download(String url, String path, final DownloadCallback callback) {
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // An unknown length (chunked reply) gives no percentage.
                if (totalBytes > 0) {
                    callback.onProgress((int) (soFarBytes * 100L / totalBytes));
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                callback.onProgress(100);
                callback.onSuccess();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                callback.onFailure();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                callback.onFailure();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }
}
