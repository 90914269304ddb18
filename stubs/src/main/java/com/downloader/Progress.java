// 替身(stand-in): PRDownloader 的 Progress，已下载字节数和总字节数（总数未知时为 -1）。
package com.downloader;

public class Progress {

    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
