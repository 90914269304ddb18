// 替身(stand-in): XUI 的 ResUtils，只含本应用调用的 getResources()，取 XUI.init 给的 Application 的资源。
package com.xuexiang.xui.utils;

import android.content.res.Resources;

import com.xuexiang.xui.XUI;

public class ResUtils {
    public static Resources getResources() {
        return XUI.getContext().getResources();
    }
}
