// 替身(stand-in): jungle mediaplayer 的 BaseMediaPlayer，只含本应用调用的成员：监听器列表和播放控制接口。
package com.jungle.mediaplayer.player;

import com.jungle.mediaplayer.base.SimpleMediaPlayerListener;
import com.jungle.mediaplayer.base.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMediaPlayer {

    protected interface Event {
        void on(SimpleMediaPlayerListener listener);
    }

    private final List<SimpleMediaPlayerListener> mListeners = new ArrayList<>();

    public void addPlayerListener(SimpleMediaPlayerListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    protected void fire(Event event) {//复制一份再通知，回调里可以再调用播放器
        for (SimpleMediaPlayerListener l : new ArrayList<>(mListeners)) event.on(l);
    }

    protected void clearListeners() {
        mListeners.clear();
    }

    public abstract void play(VideoInfo info);

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void seekTo(int ms);

    public abstract void destroy();

    public abstract boolean isPaused();

    public abstract boolean hasVideoPlay();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract int getBufferPercent();
}
