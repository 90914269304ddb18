// 替身(stand-in): PRDownloader 的 Error，下载出错的原因（应用只把它拼进日志）。
package com.downloader;

public class Error {

    private final String mMessage;

    public Error(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
