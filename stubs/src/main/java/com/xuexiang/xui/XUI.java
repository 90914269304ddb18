// 替身(stand-in): XUI 的入口 XUI，只含本应用调用的 init，记下 Application 供 ResUtils 取资源。
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;

public class XUI {
    private static Application sContext;

    public static void init(Application context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
