/*
 * Exercises the player screen end to end: play and pause, previous and next with wraparound, the
 * seek bar and time labels, the loop-mode cycle saved in Setup_SP, the lyrics toggle, liking, and
 * the download and more menus. A second test checks that the MV button starts nothing before any
 * song is loaded. A third writes cover and lyric files into the app's folders to check local files
 * are used first, then drags the lyric view to its last line and taps the play marker to check the
 * seek lands on that line's time.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.Uitl.FileUtils;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.Music_SP;
import com.beltevan.morin.myClass.Setup_SP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

public class PlayerTest extends PlayingAppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void playerPlaysSkipsSeeksCyclesLoopSwitchesLikesAndOffersMenus() {
        playerActivity player = startWith(0, three());
        assertEquals("晚风吹过山岗", player.tv_title.getText().toString());
        assertEquals("林清河", player.tv_singer.getText().toString());

        clickAndPlay(player.bt_play, 0);
        assertEquals(app.getString(R.string.pause_ui), player.bt_play.getText().toString());
        // bt_mv follows each song's hasmv: song 0 was made with an MV, song 1 without.
        assertTrue(player.bt_mv.isEnabled());
        player.bt_play.performClick();
        // The result is not asserted; this only waits for the pause to take effect.
        waitFor(() -> !MusicService.misPlaying);
        assertEquals(app.getString(R.string.play_ui), player.bt_play.getText().toString());

        clickAndPlay(player.bt_last, 2); // 第一首往前绕到最后一首
        assertEquals("夜航船", player.tv_title.getText().toString());
        // Next from the last song wraps to 0, then moves to 1.
        clickAndPlay(player.bt_next, 0);
        clickAndPlay(player.bt_next, 1);
        assertEquals("河流的尽头", player.tv_title.getText().toString());
        assertFalse(player.bt_mv.isEnabled());

        // Two seconds let the player report the duration and refresh the labels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("02:59", player.tv_timeEnd.getText().toString());
        // The end label and the seek bar max use the same value: 179000 ms formats as 02:59.
        assertEquals(179000, player.sk_SeekBar.getMax());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(player.sk_SeekBar).getOnSeekBarChangeListener();
        // The listener's start and stop calls wrap setProgress as a real drag would; 90000 ms then
        // shows as 01:30.
        drag.onStartTrackingTouch(player.sk_SeekBar);
        player.sk_SeekBar.setProgress(90000);
        drag.onStopTrackingTouch(player.sk_SeekBar);
        assertEquals("01:30", player.tv_timeStart.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // 拖完进度条接着走
        // String comparison works because both labels are zero-padded mm:ss.
        assertTrue(player.tv_timeStart.getText().toString().compareTo("01:31") >= 0);

        // Expected texts in click order from the default mode; the fourth click returns to list
        // loop, whose toast is checked after the loop.
        int[] modes = {R.string.single_ui, R.string.random_ui, R.string.listPlay_ui, R.string.loop_ui};
        for (int mode : modes) {
            // Each click must both change the button text and save the same text in Setup_SP.
            player.bt_loop.performClick();
            assertEquals(app.getString(mode), player.bt_loop.getText().toString());
            assertEquals(app.getString(mode), Setup_SP.getState_Loop(app));
        }
        assertEquals("列表循环", ShadowToast.getTextOfLatestToast());

        player.bt_lrc.performClick();
        // The lyrics view replaces the cover, and a click on layout_view switches back.
        assertEquals(View.VISIBLE, player.lrc_view.getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.iv_cover).getVisibility());
        player.findViewById(R.id.layout_view).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_cover).getVisibility());
        assertEquals(app.getString(R.string.lrc_str), player.bt_lrc.getText().toString());

        player.bt_like.performClick();
        assertEquals(app.getString(R.string.like_ui), player.bt_like.getText().toString());
        // The liked song is stored under its name in Music_SP.
        assertTrue(Music_SP.getMyHeart(app).contains("河流的尽头"));

        player.bt_down.performClick();
        assertEquals("选择下载的音质", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
        // onClickMore is called directly, with bt_list as its view.
        player.onClickMore(player.bt_list);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("播放MV"));
    }

    @Test
    public void mvButtonDoesNothingBeforeAnySongIsLoaded() {
        // No playing list is saved, so no song is loaded.
        startApp();
        playerActivity player = activity(playerActivity.class);
        // Real touch events go through the view's enabled check, unlike performClick below.
        touch(player.bt_mv, MotionEvent.ACTION_DOWN, 5, 5);
        touch(player.bt_mv, MotionEvent.ACTION_UP, 5, 5);
        player.bt_mv.performClick(); // 程序发的点击不看按钮是否可用
        shadowOf(Looper.getMainLooper()).idle();
        // No activity may have been started by the MV button.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void coverAndLyricsTakeLocalFilesFirstAndADraggedLineSeeks() throws Exception {
        File cover = new File(FileUtils.getMusicPicPath() + "晚风吹过山岗 - 林清河.jpg");
        File lrc = new File(FileUtils.getMusicLrcPath() + "/晚风吹过山岗 - 林清河.lrc");
        cover.getParentFile().mkdirs();
        lrc.getParentFile().mkdirs();
        Files.write(cover.toPath(), new byte[]{1});
        // One lyric line at 42 seconds, the time the drag must seek to.
        Files.write(lrc.toPath(), "[00:42.00]本地的歌词\n".getBytes(StandardCharsets.UTF_8));
        playerActivity player = startWith(0, three());
        clickAndPlay(player.bt_play, 0);
        // With a local cover present, nothing is written to the cover cache.
        assertFalse(new File(FileUtils.getMusicCachePicPath() + "晚风吹过山岗 - 林清河.jpg").exists());
        player.bt_lrc.performClick();
        // waitFor repeats the drag until the lyrics have loaded and the seek lands on 42000 ms.
        assertTrue(waitFor(() -> dragToLastLineAndPlay(player, 42000)));

        clickAndPlay(player.bt_next, 1); // 没有本地文件：封面下到缓存，歌词问接口（最后一行 23 秒）
        // For the second song the cover must appear as a file in the cache folder.
        assertTrue(waitFor(() -> new File(FileUtils.getMusicCachePicPath() + "河流的尽头 - 林清河.jpg").isFile()));
        assertTrue(waitFor(() -> dragToLastLineAndPlay(player, 23000)));
    }

    /** 把歌词拖到最后一行再点播放标记；歌词到了就跳到该行的时间 */
    private static boolean dragToLastLineAndPlay(playerActivity player, int lineTime) {
        touch(player.lrc_view, MotionEvent.ACTION_DOWN, 100, 500);
        // Moving far above the view scrolls past all lines so the last one sits in the middle.
        touch(player.lrc_view, MotionEvent.ACTION_MOVE, 100, -5000);
        touch(player.lrc_view, MotionEvent.ACTION_UP, 100, -5000);
        // The tap goes to mid-height at x = 10, where the play marker sits.
        float middle = player.lrc_view.getHeight() / 2f;
        touch(player.lrc_view, MotionEvent.ACTION_DOWN, 10, middle);
        touch(player.lrc_view, MotionEvent.ACTION_UP, 10, middle);
        shadowOf(Looper.getMainLooper()).idle();
        // A seek within 500 ms of the line's time counts as a hit.
        return Math.abs(MusicService.mMediaPlayer.getCurrentPosition() - lineTime) < 500;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are equal, with no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
