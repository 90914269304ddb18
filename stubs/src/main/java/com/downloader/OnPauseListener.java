// 替身(stand-in): PRDownloader 的 OnPauseListener 回调接口。
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
