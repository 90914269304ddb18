/*
 * Sends xUtils GET requests behind a lazily created singleton. getRequest adds each map entry as a
 * query parameter, sends the request asynchronously and hands only a successful response body to
 * the caller's XCallBack. Errors are logged with the URL and never reach the callback, so a caller
 * waiting on onResponse hears nothing on failure; cancel and finish events are ignored.
 */
package com.beltevan.morin.http;

import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

//xUtils网络请求
public class myXutils {

    private static myXutils instance = null;
    public static myXutils getInstance() {
        if (instance == null) {
            synchronized (myXutils.class) {
                if (instance == null) {
                    instance = new myXutils();
                }
            }
        }
        return instance;
    }

    //请求成功的回调，在主线程运行
    public interface XCallBack {
        void onResponse(String result);
    }

    //GET请求，params 可为 null
    public void getRequest(String url, Map<String, String> params, XCallBack callBack) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each entry becomes a query parameter, in the map's iteration order.
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // callBack must be non-null; this is the only place it is called.
                callBack.onResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure ends here, and the caller is not told.
                Log.e("myXutils", "请求失败：" + url, ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
