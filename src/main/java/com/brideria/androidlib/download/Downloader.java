package com.brideria.androidlib.download;

/**
 * Fetches a URL into a file and reports through a DownloadCallback.
 */
public interface Downloader {

    void download(String url, String path, DownloadCallback callback);

    interface DownloadCallback {

        void onSuccess();

        void onFailure();

        void onProgress(int progress);
    }
}
