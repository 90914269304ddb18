/*
 * Drives MusicService through system-level inputs instead of the player's own buttons. The main
 * test takes the audio-focus listener from the shadow AudioManager, sends a headset-unplug
 * broadcast, dispatches headset-button presses into the HeadSetUtil media session by reflection,
 * and clicks views inflated from the last foreground notification. The other tests cover a song
 * whose audio cannot load followed by a local file, a repeated onStartCommand, a service created
 * before the player screen, and replay after list play stopped on the last song. Each starts from
 * a saved playing list via startWith and checks MusicService.misPlaying and myVar.PlayingPosition.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beltevan.morin.LocalMusic.LocalMusicInfo;
import com.beltevan.morin.Service.HeadSetUtil;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.Setup_SP;
import com.beltevan.morin.myClass.myVar;
import com.jungle.mediaplayer.base.SimpleMediaPlayerListener;
import com.jungle.mediaplayer.player.BaseMediaPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import stubs.Host;

public class PlaybackServiceTest extends PlayingAppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void servicePlaysFetchedAddressFollowsFocusHeadsetAndNotification() {
        playerActivity player = startWith(0, three());
        clickAndPlay(player.bt_play, 0);
        // A 180000 ms duration shows the address fetched from /url was loaded into the player.
        assertEquals(180000, MusicService.mMediaPlayer.getDuration()); // 接口给的地址放起来了

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener the service passed with its last focus request; calling it directly stands
        // in for the system changing focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // Losing focus pauses playback, and regaining it resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(MusicService.misPlaying);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MusicService.misPlaying);

        // A state extra of 0 means unplugged; the main looper must be idled so the receiver runs
        // before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MusicService.misPlaying);

        // The session is a private field, read by reflection so presses can be dispatched into it.
        MediaSession session = ReflectionHelpers.getField(HeadSetUtil.getInstance(), "mediaSession");
        // A single press resumes playback and shows the single-click toast.
        pressHeadsetButton(session, 1);
        assertTrue(MusicService.misPlaying);
        assertEquals("单击", ShadowToast.getTextOfLatestToast());
        // Two presses skip to the next song, and three then step back from 1 to 0.
        pressHeadsetButton(session, 2);
        assertTrue(waitFor(() -> MusicService.misPlaying && myVar.PlayingPosition == 1));
        pressHeadsetButton(session, 3);
        assertTrue(waitFor(() -> MusicService.misPlaying && myVar.PlayingPosition == 0));
        assertEquals("三连击", ShadowToast.getTextOfLatestToast());

        // Next from 0 gives 1 and previous gives 0 again; the title then shows the first song as
        // "name - singer".
        clickNotification(R.id.nextImageView, 1);
        clickNotification(R.id.lastImageView, 0);
        // notificationBar() inflates the latest notification again on each call, so it reflects
        // the update after each click.
        assertEquals("晚风吹过山岗 - 林清河", ((TextView) notificationBar().findViewById(R.id.musicTitleTextView)).getText().toString());
        notificationBar().findViewById(R.id.stopImageView).performClick();
        assertTrue(waitFor(() -> !MusicService.misPlaying));
        notificationBar().findViewById(R.id.likeImageView).performClick();
        assertTrue(waitFor(() -> playerActivity.isHeart(three()[0]) == 0));
        // 关闭按钮（notification_cancelled）调 System.exit，会结束测试所在的 JVM，这里不点
    }

    @Test
    public void localFilePlaysAndASongWhoseAudioCannotLoadSaysSo() throws Exception {
        // The play click must end in the load-error toast with the service not playing.
        playerActivity player = startWith(0, song(39999, "不存在的歌", "无名", false)); // 替身服务器不认识的 rid：/url 回答为空
        player.bt_play.performClick();
        assertTrue(waitFor(() -> app.getString(R.string.load_media_error).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(MusicService.misPlaying);

        // A one-byte file is enough; its name follows the "song - singer" pattern.
        File file = new File(Environment.getExternalStorageDirectory(), "Music/雨夜 - 周行.mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        LocalMusicInfo local = new LocalMusicInfo();
        local.setSong("雨夜");
        local.setSinger("周行");
        local.setPath(file.getPath());
        // Set before onPlayingItemClick so the list is treated as local entries.
        myVar.isPlayLocalMusic = true; // 本地音乐页点一首时的做法
        player.onPlayingItemClick(Collections.singletonList(local), 0);
        assertTrue(waitFor(() -> MusicService.misPlaying));
        assertEquals("雨夜", player.tv_title.getText().toString());
        // The like button is disabled while a local song plays.
        assertFalse(player.bt_like.isEnabled());
    }

    @Test
    public void aSecondStartCommandKeepsThePlayerAndItsHeadsetReceiver() {
        playerActivity player = startWith(0, three());
        clickAndPlay(player.bt_play, 0);
        BaseMediaPlayer playing = MusicService.mMediaPlayer;
        // Calls onStartCommand on the running instance with start id 2; the same player object and
        // a single headset receiver show the second start neither rebuilt the player nor
        // registered the receiver again.
        MusicService.getInstace().onStartCommand(new Intent(app, MusicService.class), 0, 2);
        assertSame(playing, MusicService.mMediaPlayer);
        assertEquals(1, shadowOf((Application) app).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).size());
    }

    @Test
    public void serviceRestartedBeforeThePlayerScreenWaitsForIt() {
        // 系统重启服务时播放界面还不存在；之后播放界面启动同一个服务
        Host.services.put(MusicService.class, Robolectric.buildService(MusicService.class).create().startCommand(0, 1).get());
        // The player screen starts after the service is already in Host.services; playing song 0
        // shows it works with that earlier instance.
        playerActivity player = startWith(0, three());
        clickAndPlay(player.bt_play, 0);
    }

    @Test
    public void playAfterTheLastSongEndedLoadsItOnce() {
        // List play makes playback stop after the last song, which is where the replay is tested.
        Setup_SP.setState_Loop(app.getString(R.string.listPlay_ui), app);
        playerActivity player = startWith(2, three());
        clickAndPlay(player.bt_play, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180)); // 列表播放：最后一首放完就停
        // Counter in an array so the listener can increment it.
        int[] loads = {0};
        // Added after the stop, so only loading caused by the second play click is counted.
        MusicService.mMediaPlayer.addPlayerListener(new SimpleMediaPlayerListener() {
            @Override
            public void onLoading() {
                loads[0]++;
            }
        });
        clickAndPlay(player.bt_play, 2);
        // More than one onLoading within 1000 ms fails: replaying the stopped song may load it
        // only once.
        assertFalse(Host.idleUntil(() -> loads[0] > 1, 1000));
    }

    private static void pressHeadsetButton(MediaSession session, int times) {
        for (int i = 0; i < times; i++) {
            // Only ACTION_DOWN events are sent, one per press.
            Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            // dispatchMediaButton is not public, so it is called by reflection with a
            // RemoteUserInfo for the "android" package.
            ReflectionHelpers.callInstanceMethod(session, "dispatchMediaButton",
                    from(MediaSessionManager.RemoteUserInfo.class, new MediaSessionManager.RemoteUserInfo("android", 0, 0)),
                    from(Intent.class, press));
        }
        // Waiting past the counting window lets the service act on the counted presses before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // 500 毫秒内的按键一起计数
    }

    private View notificationBar() {
        // Inflates the notification's RemoteViews content into a new view tree on each call.
        return shadowOf(MusicService.getInstace()).getLastForegroundNotification().contentView.apply(app, null);
    }

    private void clickNotification(int button, int position) {
        notificationBar().findViewById(button).performClick();
        // Waits until the service is playing the expected position, not just playing.
        assertTrue(waitFor(() -> MusicService.misPlaying && myVar.PlayingPosition == position));
    }
}
