/*
 * Plays a video stream. initView stores a VideoView, gives it playback controls and sets an error
 * listener that shows a toast. initData asks myXutils for the stream address built from
 * myVar.PlayMvId, then plays whatever address comes back. The request callback uses the stored
 * videoView, so it relies on initView having run first.
 */
package com.beltevan.morin.main;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.beltevan.morin.R;
import com.beltevan.morin.base.BaseActivity;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.myClass.myVar;

/**
 * MV播放界面
 */
public class PlayVideoActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_play_video);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener((mp, what, extra) -> {
            showToast("MV加载失败");
            // Returning true marks the error as handled, so the VideoView shows no dialog of its
            // own and the completion listener is not called.
            return true;
        });
    }

    @Override
    protected void initData() {
        //获取mv播放地址后播放
        myXutils.getInstance().getRequest(KwAPI.GetMV_url(myVar.PlayMvId), null, result -> {
            // The response body itself is the address; trim drops surrounding whitespace or a
            // trailing newline before it is parsed as a Uri.
            videoView.setVideoURI(Uri.parse(result.trim()));
            videoView.start();
        });
    }
}
