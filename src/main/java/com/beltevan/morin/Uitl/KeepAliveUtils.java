/*
 * Checks whether the app is exempt from battery optimizations and opens the system screen where
 * the user can change that; neither helper changes the setting itself.
 */
package com.beltevan.morin.Uitl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

//保活：电池优化白名单
public class KeepAliveUtils {

    //是否已忽略电池优化
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // Before Android 6.0 there is no battery optimization, so the app counts as exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    //打开电池优化设置界面
    public static void goSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            // NEW_TASK allows starting the screen from a non-Activity context such as a service or
            // the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If the device has no such screen, starting it throws, and the error is only printed.
            e.printStackTrace();
        }
    }
}
