// 替身(stand-in): PRDownloader 的 OnProgressListener 回调接口。
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
