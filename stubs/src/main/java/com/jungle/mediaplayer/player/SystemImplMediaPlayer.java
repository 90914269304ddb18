// 替身(stand-in): jungle mediaplayer 的 SystemImplMediaPlayer，只含本应用调用的成员，基于平台 MediaPlayer。
// 当前状态不允许的调用（如停止后 seekTo、准备好之前 getDuration）被忽略或返回 0，不抛异常。
package com.jungle.mediaplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.jungle.mediaplayer.base.SimpleMediaPlayerListener;
import com.jungle.mediaplayer.base.VideoInfo;

public class SystemImplMediaPlayer extends BaseMediaPlayer {

    private enum State { IDLE, LOADING, PLAYING, PAUSED, COMPLETED, STOPPED, ERROR }

    private MediaPlayer mPlayer;
    private State mState = State.IDLE;
    private int mBufferPercent;

    public SystemImplMediaPlayer(Context context) {
    }

    @Override
    public void play(VideoInfo info) {
        releasePlayer();
        mState = State.IDLE;
        fire(SimpleMediaPlayerListener::onStartPlay);
        String url = info == null ? null : info.getUrl();
        mBufferPercent = url != null && url.startsWith("http") ? 0 : 100;//本地文件不用缓冲
        final MediaPlayer mp = new MediaPlayer();
        mPlayer = mp;
        mp.setOnPreparedListener(p -> {
            if (p != mPlayer || mState != State.LOADING) return;//旧的播放源
            p.start();
            mState = State.PLAYING;
            fire(SimpleMediaPlayerListener::onFinishLoading);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == mPlayer) failed();
            return true;
        });
        mp.setOnCompletionListener(p -> {
            if (p != mPlayer || mState != State.PLAYING) return;
            mState = State.COMPLETED;
            fire(SimpleMediaPlayerListener::onPlayComplete);
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (p == mPlayer) mBufferPercent = percent;
        });
        mState = State.LOADING;
        fire(SimpleMediaPlayerListener::onLoading);
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {//地址为空或无法打开
            if (mp == mPlayer) failed();
        }
    }

    private void failed() {
        if (mState == State.ERROR || mState == State.STOPPED || mState == State.IDLE) return;
        mState = State.ERROR;
        fire(SimpleMediaPlayerListener::onLoadFailed);
    }

    private boolean prepared() {
        return mPlayer != null && (mState == State.PLAYING || mState == State.PAUSED || mState == State.COMPLETED);
    }

    @Override
    public void pause() {
        if (mState != State.PLAYING) return;
        mPlayer.pause();
        mState = State.PAUSED;
        fire(SimpleMediaPlayerListener::onPaused);
    }

    @Override
    public void resume() {//播放中调用也算继续播放并回调：拖完进度条的 resume() 靠 onResumed 重新走进度
        if (mState != State.PAUSED && mState != State.PLAYING) return;
        mPlayer.start();
        mState = State.PLAYING;
        fire(SimpleMediaPlayerListener::onResumed);
    }

    @Override
    public void stop() {
        if (mState == State.IDLE || mState == State.STOPPED || mState == State.ERROR) return;
        releasePlayer();
        mState = State.STOPPED;
        fire(SimpleMediaPlayerListener::onStopped);
    }

    @Override
    public void seekTo(int ms) {
        if (prepared()) mPlayer.seekTo(ms);
    }

    @Override
    public void destroy() {
        releasePlayer();
        mState = State.IDLE;
        clearListeners();
    }

    private void releasePlayer() {
        if (mPlayer == null) return;
        MediaPlayer mp = mPlayer;
        mPlayer = null;
        try {
            mp.release();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isPaused() {
        return mState == State.PAUSED;
    }

    @Override
    public boolean hasVideoPlay() {//有播放源在加载、播放或暂停
        return mState == State.LOADING || mState == State.PLAYING || mState == State.PAUSED;
    }

    @Override
    public int getDuration() {
        return prepared() ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared() ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercent() {
        return prepared() ? mBufferPercent : 0;
    }
}
