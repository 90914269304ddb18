// 替身(stand-in): sdx 的 StatusBarUtil，只含本应用调用的方法：用平台 Window 接口设状态栏颜色和深/浅色图标。
package com.sdx.statusbar.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * isSetColor: 是否把状态栏设成 color；isDarkIcon: 深色图标（用于浅色状态栏），否则浅色图标
     */
    public static void setStutatusBar(Activity activity, boolean isSetColor, boolean isDarkIcon, int color) {
        Window window = activity.getWindow();
        if (isSetColor && Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(isDarkIcon ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
