/*
 * Counts presses of the headset hook or play/pause key received through a MediaSession and, once
 * presses stop, reports them as one, two, or three-or-more clicks. Each key-down restarts a 500 ms
 * timer on the main thread; when it fires, clickRunnable reads and resets the shared clickCount
 * and calls the matching listener method. open must run before any key is seen, and close cancels
 * a pending count and releases the session.
 */
package com.beltevan.morin.Service;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * 耳机线控按键监听：单击、双击、三连击
 */
public class HeadSetUtil {
    private static HeadSetUtil headSetUtil;
    private OnHeadSetListener headSetListener;
    private MediaSession mediaSession;
    /**
     * Bound to the main looper, so clickRunnable always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int clickCount = 0;
    //最后一次按下后等待的时间，期间的按键一起计数
    private static final int DELAY_TIME = 500;

    public static HeadSetUtil getInstance() {
        if (headSetUtil == null) {
            headSetUtil = new HeadSetUtil();
        }
        return headSetUtil;
    }

    public void setOnHeadSetListener(OnHeadSetListener headSetListener) {
        this.headSetListener = headSetListener;
    }

    /**
     * 开始监听耳机按键
     */
    public void open(Context context) {
        // Calling open again releases the earlier session first, so only one stays registered.
        if (mediaSession != null) {
            mediaSession.release();
        }
        mediaSession = new MediaSession(context, "HeadSetUtil");
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent intent) {
                KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Other keys, and intents carrying no key event, fall back to the default
                // MediaSession.Callback handling.
                if (keyEvent == null || (keyEvent.getKeyCode() != KeyEvent.KEYCODE_HEADSETHOOK
                        && keyEvent.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                    return super.onMediaButtonEvent(intent);
                }
                // Only key-down counts, so one press and release adds one click, not two.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    clickCount++;
                    // Removing before re-posting restarts the wait: presses at 0, 300 and 700 ms
                    // give one count of 3, reported at 1200 ms.
                    handler.removeCallbacks(clickRunnable);
                    handler.postDelayed(clickRunnable, DELAY_TIME);
                }
                // Hook and play/pause events are reported as handled for both the down and the up
                // action.
                return true;
            }
        });
        mediaSession.setActive(true);
    }

    /**
     * 停止监听，释放资源
     */
    public void close(Context context) {
        // Cancels a pending report, so clicks counted before close are never delivered afterwards.
        handler.removeCallbacks(clickRunnable);
        clickCount = 0;
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
    }

    //计时结束，按次数回调
    private final Runnable clickRunnable = () -> {
        // Copies and resets first, so any later press starts a new count; the count is cleared
        // even when no listener is set.
        int count = clickCount;
        clickCount = 0;
        if (headSetListener == null) return;
        if (count == 1) {
            headSetListener.onClick();
        } else if (count == 2) {
            headSetListener.onDoubleClick();
        } else if (count >= 3) {
            headSetListener.onThreeClick();
        }
    };

    public interface OnHeadSetListener {
        void onClick();

        void onDoubleClick();

        void onThreeClick();
    }
}
