// 替身(stand-in): PRDownloader 的 DownloadRequestBuilder，只含 build()。
package com.downloader;

public class DownloadRequestBuilder {

    private final String mUrl, mDirPath, mFileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        mUrl = url;
        mDirPath = dirPath;
        mFileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(mUrl, mDirPath, mFileName);
    }
}
