// 替身(stand-in): jungle mediaplayer 的 SimpleMediaPlayerListener，播放器事件回调，方法都为空，按需覆盖。
package com.jungle.mediaplayer.base;

public class SimpleMediaPlayerListener {

    public void onStartPlay() {}//换了新的播放源

    public void onLoading() {}

    public void onFinishLoading() {}//准备好并开始播放

    public void onLoadFailed() {}

    public void onPaused() {}

    public void onResumed() {}

    public void onPlayComplete() {}

    public void onStopped() {}
}
