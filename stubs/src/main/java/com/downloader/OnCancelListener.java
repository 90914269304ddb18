// 替身(stand-in): PRDownloader 的 OnCancelListener 回调接口。
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
