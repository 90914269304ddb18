// 替身(stand-in): PRDownloader 的入口，只含本应用调用的成员：初始化下载线程池，按地址/目录/文件名建下载请求。
package com.downloader;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PRDownloader {

    static ExecutorService executor;

    /**
     * The context is ignored here, so null is accepted; the real initialize uses the context.
     */
    public static void initialize(Context context) {
        if (executor == null) executor = Executors.newFixedThreadPool(3);
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
