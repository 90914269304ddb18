/*
 * Stores music playback state in the "MusicStory" SharedPreferences file, opened in multi-process
 * mode: play history, liked songs, the current playing list with its position, and the scanning
 * path. Every accessor opens the file again through share, so the class keeps no state of its own.
 * Getters return null for any key that was never written. The playing list and its position are
 * saved as two separate entries and read back together as a two-element list.
 */
package com.beltevan.morin.myClass;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Music_SP {

    private static SharedPreferences share(Context context) {
        return context.getSharedPreferences("MusicStory", Context.MODE_MULTI_PROCESS);
    }

    /**
     * 获取播放历史
     */
    public static String getPlayHistory(Context context) {
        return share(context).getString("PlayHistory", null);
    }

    /**
     * 设置播放历史
     */
    public static boolean setPlayHistory(String PlayHistory, Context context) {
        SharedPreferences.Editor editor = share(context).edit();
        editor.putString("PlayHistory", PlayHistory);
        // commit writes to storage before returning, and its success flag is passed back to the
        // caller; setMyHeart does the same.
        return editor.commit();
    }

    /**
     * 获取我喜欢的
     */
    public static String getMyHeart(Context context) {
        return share(context).getString("MyHeart", null);
    }

    /**
     * 设置我喜欢的
     */
    public static boolean setMyHeart(String MyHeart, Context context) {
        SharedPreferences.Editor editor = share(context).edit();
        editor.putString("MyHeart", MyHeart);
        return editor.commit();
    }

    /**
     * 获取当前列表歌曲
     */
    public static List<String> getPlayingList(Context context) {
        // The result always has two entries: index 0 is the list string and index 1 is the
        // position as a string, and both are null before setPlayingList first runs. The catch
        // handles getString throwing when a stored value is not a String, and then uses "0" as the
        // position.
        try {
            List<String> list = new ArrayList<>();
            list.add(share(context).getString("PlayingList", null));
            list.add(share(context).getString("PlayingListPosition", null));
            return list;
        }catch (Exception e){
            List<String> list = new ArrayList<>();
            list.add(share(context).getString("PlayingList", null));
            list.add(String.valueOf(0));
            return list;
        }
    }

    /**
     * 设置当前歌曲列表
     */
    public static void setPlayingList(Context context, String PlayingList, int PlayingListPosition) {

        // Each value is committed on its own editor, and neither commit result is returned. The
        // position is stored as text, so 7 becomes "7", and readers must parse it back to an int.
        SharedPreferences.Editor editor = share(context).edit();
        editor.putString("PlayingList", PlayingList);
        editor.commit();
        SharedPreferences.Editor editor2 = share(context).edit();
        editor2.putString("PlayingListPosition", String.valueOf(PlayingListPosition));
        editor2.commit();
    }

    /**
     * 获取扫描路径
     */
    public static String getScanningPath(Context context) {
        return share(context).getString("ScanningPath", null);
    }

    /**
     * 设置当扫描路径
     */
    public static void setScanningPath(String ScanningPath, Context context) {
        SharedPreferences.Editor editor = share(context).edit();
        editor.putString("ScanningPath", ScanningPath);
        // Unlike the history and heart setters, this setter discards the commit result.
        editor.commit();
    }

}
