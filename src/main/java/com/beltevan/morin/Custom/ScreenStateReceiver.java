/*
 * Logs under the tag "test" when the screen turns on or off; any other action is ignored.
 */
package com.beltevan.morin.Custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 监听屏幕亮起、熄灭
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The screen on and off broadcasts reach only receivers registered in code, not ones
        // declared in the manifest.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Log.d("test", "屏幕亮起");
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Log.d("test", "屏幕熄灭");
        }
    }
}
