/*
 * Stores user settings in the private "setup" SharedPreferences file: a play-order mode string
 * plus on/off flags for downloading lyrics and pictures. Getters read the file on each call, and
 * setters commit synchronously and return whether the write succeeded.
 */
package com.beltevan.morin.myClass;

import android.content.Context;
import android.content.SharedPreferences;

public class Setup_SP {

    //config
    private static SharedPreferences share(Context context){
        return context.getSharedPreferences("setup", Context.MODE_PRIVATE);
    }


    //获取播放顺序控制
    public static String getState_Loop(Context context){
        // Returns null until setState_Loop has stored a value, so callers must handle a missing
        // play-order mode.
        return share(context).getString("loop",null);
    }
    //设置播放顺序控制
    public static boolean setState_Loop(String state, Context context){
        SharedPreferences.Editor editor = share(context).edit();
        editor.putString("loop",state);
        return editor.commit();
    }

    //获取是否下载歌词
    public static boolean getState_downLrc(Context context){
        // The default is true, so lyric downloading stays on until it is explicitly set to false;
        // downPic uses the same default.
        return share(context).getBoolean("downLrc",true);
    }
    //设置是否下载歌词
    public static boolean setState_downLrc(boolean state, Context context){
        SharedPreferences.Editor editor = share(context).edit();
        editor.putBoolean("downLrc",state);
        return editor.commit();
    }

    //获取是否下载图片
    public static boolean getState_downPic(Context context){
        return share(context).getBoolean("downPic",true);
    }
    //设置是否下载图片
    public static boolean setState_downPic(boolean state, Context context){
        SharedPreferences.Editor editor = share(context).edit();
        editor.putBoolean("downPic",state);
        return editor.commit();
    }

}
