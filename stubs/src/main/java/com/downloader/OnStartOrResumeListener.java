// 替身(stand-in): PRDownloader 的 OnStartOrResumeListener 回调接口。
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
