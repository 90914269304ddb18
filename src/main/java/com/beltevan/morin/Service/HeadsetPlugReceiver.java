/*
 * Pauses MusicService's static player when a headset-plug broadcast reports state 0, that is,
 * unplugged; plug-in events and other actions are ignored.
 */
package com.beltevan.morin.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 耳机插拔广播，拔出耳机时暂停播放
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "state" extra defaults to 1, meaning plugged in, so such an intent never
        // pauses.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", 1) == 0) {
            if (MusicService.misPlaying && MusicService.mMediaPlayer != null) {
                MusicService.mMediaPlayer.pause();
            }
        }
    }
}
