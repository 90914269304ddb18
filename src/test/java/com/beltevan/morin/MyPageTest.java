/*
 * Tests the main page's own features: the sleep timer, the lyric and cover download switches,
 * shortcut buttons, the site link, update checks and clearing the cache. idle moves the main
 * looper clock forward, so minute-long countdowns run at once. touch feeds raw motion events to
 * the ruler and the switches, and updateDialogs counts shown update dialogs by title. The sleep
 * test keeps using its first dialog reference, relying on btn_sleep showing that same dialog each
 * time.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.Uitl.FileUtils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.main.DownMusicActivty;
import com.beltevan.morin.main.MainActivity;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.Music_SP;
import com.beltevan.morin.myClass.Setup_SP;
import com.beltevan.morin.myClass.myVar;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import stubs.Host;
import stubs.StubServer;

public class MyPageTest extends AppTest {
    private static void idle(int seconds) {
        // Runs every main-thread task due within the given number of virtual seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void touch(View view, int action, float x, long time) {
        // Down time 0, a caller-given event time and y fixed at 10; the event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static long updateDialogs() {
        // String.valueOf turns a missing title into "null", so untitled dialogs never match.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("发现新版本")).count();
    }

    @Test
    public void sleepTimerCountsDownPromptsThenPausesPlayback() {
        MusicInfo song = new MusicInfo();
        song.setSongid("31004");
        song.setSong("星光之下");
        song.setArtist("林清河");
        song.setHasmv("0");
        song.setMp3url(KwAPI.Music_url("31004", KwAPI.Bit.Br128));
        Music_SP.setPlayingList(RuntimeEnvironment.getApplication(), new Gson().toJson(Collections.singletonList(song)), 0);
        MainActivity main = startApp();
        playerActivity player = activity(playerActivity.class);
        player.onClickPlayer(player.findViewById(R.id.bt_play));
        assertTrue(waitFor(() -> MusicService.misPlaying));
        TextView tv_sleep = main.findViewById(R.id.tv_sleep);

        // 拖刻度到 1 分钟，开始定时，倒计时
        main.findViewById(R.id.btn_sleep).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View scale = dialog.findViewById(R.id.horizontalScale);
        // One minute on the ruler is 8 dp of drag, converted to pixels with the screen density.
        float minute = 8 * scale.getResources().getDisplayMetrics().density;
        // Down at x=200, then a move and an up 8 dp to the left over one second, moves the ruler
        // one step, read back as "1".
        touch(scale, MotionEvent.ACTION_DOWN, 200, 0);
        touch(scale, MotionEvent.ACTION_MOVE, 200 - minute, 500);
        touch(scale, MotionEvent.ACTION_UP, 200 - minute, 1000);
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_data)).getText().toString());
        dialog.findViewById(R.id.btn_start).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("将在1分钟后停止音乐", ShadowToast.getTextOfLatestToast());
        idle(30);
        // Half the minute has passed; 29 and 30 are both accepted because the shown second depends
        // on where the tick falls.
        assertTrue(tv_sleep.getText().toString().matches("00:(29|30)"));

        // 到点：10 秒的提示可以取消，音乐继续
        idle(31);
        // At 61 s the minute is over and the 10-second tip is showing, already counted down to 9.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("9", ((TextView) tip.findViewById(R.id.tv_data)).getText().toString());
        tip.findViewById(R.id.btn_cancel).performClick();
        // 11 s covers the whole tip period, so a pause would already have happened if the cancel
        // had not worked.
        idle(11);
        assertEquals("已取消睡眠定时", ShadowToast.getTextOfLatestToast());
        assertEquals("睡眠定时", tv_sleep.getText().toString());
        assertTrue(MusicService.misPlaying);

        // 再定 1 分钟，提示 10 秒后暂停
        main.findViewById(R.id.btn_sleep).performClick();
        // The reopened dialog keeps 1 minute, so 61 s reaches the tip and 10 s more lets it run
        // out and pause playback.
        dialog.findViewById(R.id.btn_start).performClick();
        idle(61);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(10);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MusicService.misPlaying);
        assertEquals("睡眠定时", tv_sleep.getText().toString());

        // 倒计时中再点：取消睡眠
        main.findViewById(R.id.btn_sleep).performClick();
        dialog.findViewById(R.id.btn_start).performClick();
        idle(1);
        main.findViewById(R.id.btn_sleep).performClick();
        // While a countdown runs, the start button becomes a cancel button; after the cancel, 61 s
        // pass with no tip.
        assertEquals("取消睡眠", ((TextView) dialog.findViewById(R.id.btn_start)).getText().toString());
        dialog.findViewById(R.id.btn_start).performClick();
        assertEquals("睡眠定时", tv_sleep.getText().toString());
        idle(61);
        assertEquals("睡眠定时", tv_sleep.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sleepTimerStopsWhenThePageIsDestroyed() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_sleep).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_data)).setText("1");//刻度拖到 1 分钟
        dialog.findViewById(R.id.btn_start).performClick();
        // The activity is paused, stopped and destroyed through its controller while the timer is
        // still running.
        Host.activities.get(MainActivity.class).pause().stop().destroy();
        idle(71);//到点时页面已不在：不再弹提示，也不崩溃
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myPageSwitchesVersionShortcutsSiteUpdateAndClearCache() throws Exception {
        MainActivity main = startApp();
        assertEquals("当前版本：1.0", ((TextView) main.findViewById(R.id.btn_version)).getText().toString());
        // 下载歌词、封面的开关记在设置里
        for (int id : new int[]{R.id.lrc_switch, R.id.pic_switch}) {
            View view = main.findViewById(id);
            // A down and an up 50 ms apart at one spot form a tap on each switch; both flags
            // reading false shows that the taps turned them off and were saved.
            touch(view, MotionEvent.ACTION_DOWN, 10, SystemClock.uptimeMillis());
            touch(view, MotionEvent.ACTION_UP, 10, SystemClock.uptimeMillis() + 50);
        }
        assertTrue(waitFor(() -> !Setup_SP.getState_downLrc(main) && !Setup_SP.getState_downPic(main)));

        // 快捷按钮打开对应的页
        main.onClickButton(main.findViewById(R.id.btn_historyMusic));
        waitFor(() -> true);
        ViewPager pages = activity(playerBottomControlActivity.class).findViewById(R.id.vp_contextPage);
        // History and favourites switch the shared content pager to pages 6 and 7; downloads
        // starts DownMusicActivty instead.
        assertEquals(6, pages.getCurrentItem());
        main.onClickButton(main.findViewById(R.id.btn_myHeart));
        waitFor(() -> true);
        assertEquals(7, pages.getCurrentItem());
        main.onClickButton(main.findViewById(R.id.btn_downMusic));
        assertEquals(DownMusicActivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 设置待开发；官网用浏览器打开
        main.onClickMainButton(main.findViewById(R.id.btn_setup));
        assertEquals("待开发...", ShadowToast.getTextOfLatestToast());
        main.onClickMainButton(main.findViewById(R.id.btn_www));
        Intent web = shadowOf(main).getNextStartedActivity();
        // The site button hands the R.string.www address to whatever handles ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(main.getString(R.string.www), web.getDataString());

        // 有新版本：检查更新弹出更新对话框（启动时已弹过一次）
        assertTrue(waitFor(() -> updateDialogs() == 1));
        main.onClickMainButton(main.findViewById(R.id.btn_updateVersion));
        // Each manual check shows another update dialog, so the count goes from 1 to 2.
        assertTrue(waitFor(() -> updateDialogs() == 2));

        // 清除缓存：确认后缓存目录没了
        File cached = new File(FileUtils.getMusicCachePicPath(), "x.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        main.onClickMainButton(main.findViewById(R.id.btn_clearCache));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定清除缓存吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(new File(FileUtils.getMorinCachePath()).exists());
        assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckSaysLatestWhenServerHasNoNewerVersion() {
        // With the server reporting version code 1, neither the startup check nor the manual one
        // shows a dialog; the manual check only shows a toast.
        StubServer.setLatestVersionCode(1);
        MainActivity main = startApp();
        assertTrue(waitFor(() -> myVar.isNewVersion));//启动时的检查做完，没有弹窗
        assertEquals(0, updateDialogs());
        main.onClickMainButton(main.findViewById(R.id.btn_updateVersion));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
