// 替身(stand-in): PRDownloader 的 DownloadRequest，只含本应用调用的成员。
// 在工作线程用 HttpURLConnection 下载（跟随重定向）到 dirPath/fileName，开始、进度、完成或出错都在主线程回调。
// 应用从不暂停或取消下载，所以暂停/取消监听器只被保存。
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final String mUrl, mDirPath, mFileName;
    private OnStartOrResumeListener mStartListener;
    private OnPauseListener mPauseListener;
    private OnCancelListener mCancelListener;
    private OnProgressListener mProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        mUrl = url;
        mDirPath = dirPath;
        mFileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        mStartListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        mPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        mCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        mProgressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        PRDownloader.initialize(null);
        PRDownloader.executor.execute(() -> {
            File file = new File(mDirPath, mFileName);
            try {
                if (mStartListener != null) main.post(mStartListener::onStartOrResume);
                download(file, main);
                if (listener != null) main.post(listener::onDownloadComplete);
            } catch (Exception e) {
                file.delete();//删掉下了一半的文件
                if (listener != null) main.post(() -> listener.onError(new Error(e.toString())));
            }
        });
        // Each call here just gets the next number from a counter that starts at 1. The real
        // PRDownloader derives the id from the url, directory and file name, so the same request
        // gets the same id there.
        return sNextId.getAndIncrement();
    }

    private void download(File file, Handler main) throws IOException {
        URL url = new URL(mUrl);
        HttpURLConnection conn;
        for (int i = 0; ; i++) {//http 与 https 之间的重定向要自己跟
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code / 100 == 3 && i < 5 && conn.getHeaderField("Location") != null) {
                url = new URL(url, conn.getHeaderField("Location"));
                conn.disconnect();
                continue;
            }
            if (code / 100 != 2) {
                conn.disconnect();
                throw new IOException("HTTP " + code + " " + url);
            }
            break;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("无法创建目录 " + dir);
        final long total = conn.getContentLengthLong();
        long done = 0, last = 0, step = total > 0 ? Math.max(total / 100, 1) : 512 * 1024;//约每 1% 回调一次
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (done - last >= step) {
                    last = done;
                    postProgress(main, done, total);
                }
            }
        } finally {
            conn.disconnect();
        }
        postProgress(main, done, total > 0 ? total : done);
    }

    private void postProgress(Handler main, long current, long total) {
        if (mProgressListener == null) return;
        final Progress progress = new Progress(current, total);
        main.post(() -> mProgressListener.onProgress(progress));
    }
}
