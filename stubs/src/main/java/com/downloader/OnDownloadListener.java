// 替身(stand-in): PRDownloader 的 OnDownloadListener，下载完成或出错的回调。
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
