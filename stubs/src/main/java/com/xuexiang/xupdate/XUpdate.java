// 替身(stand-in): XUpdate，只含本应用调用的成员：后台取更新地址的文本交给应用注册的解析器，
// 有新版本时在主线程弹窗（版本名 + 更新内容），按钮打开下载地址；不下载、不安装 APK。
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XUpdate {
    private static final XUpdate sInstance = new XUpdate();
    private IUpdateParser mParser;

    public static XUpdate get() {
        return sInstance;
    }

    public XUpdate setIUpdateParser(IUpdateParser parser) {
        mParser = parser;
        return this;
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mUrl;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder updateUrl(String url) {
            mUrl = url;
            return this;
        }

        // 不做后台下载，此开关无作用
        public Builder supportBackgroundUpdate(boolean support) {
            return this;
        }

        public void update() {
            IUpdateParser parser = sInstance.mParser;
            if (parser == null) {
                Log.e("XUpdate", "未设置更新解析器");
                return;
            }
            new Thread(() -> {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    UpdateEntity entity = parser.parseJson(out.toString("UTF-8"));
                    if (entity != null && entity.isHasUpdate()) {
                        new Handler(Looper.getMainLooper()).post(() -> showDialog(entity));
                    }
                } catch (Exception e) {
                    Log.e("XUpdate", "检查更新失败", e);
                }
            }).start();
        }

        /**
         * Unlike XUpdate's own prompter, this dialog has no ignore-version button and no size
         * line.
         */
        private void showDialog(UpdateEntity entity) {
            new AlertDialog.Builder(mContext)
                    .setTitle("发现新版本 " + entity.getVersionName())
                    .setMessage(entity.getUpdateContent())
                    .setPositiveButton("下载", (dialog, which) ->
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getDownloadUrl()))))
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
