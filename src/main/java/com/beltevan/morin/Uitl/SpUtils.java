/*
 * Reads a boolean from the private "config" preferences file, giving false when the key is absent.
 */
package com.beltevan.morin.Uitl;

import android.content.Context;

//配置读取
public class SpUtils {

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
