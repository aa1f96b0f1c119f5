package com.brideria.androidlib.download;

// SKELETON: to be written (issue 10)
public class FileDownloadManager implements Downloader {

    @Override
    public void download(String url, String path, DownloadCallback callback) {
    }
}
