// 替身(stand-in): jungle mediaplayer 的 VideoInfo，只含本应用调用的成员：一个播放地址（网址或本地路径）。
package com.jungle.mediaplayer.base;

public class VideoInfo {

    private final String mUrl;

    public VideoInfo(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
