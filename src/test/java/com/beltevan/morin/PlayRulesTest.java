/*
 * Checks what happens when a song ends under each loop mode, and how play times are formatted. The
 * loop test starts from a saved single-repeat mode and clicks bt_loop to step through the cycle,
 * using endSong() to run the main looper past the track each time, so the number of clicks between
 * checks decides which mode is active. timesAreFormatted calls ConvertorTime directly without
 * starting the app.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.Uitl.ConvertorTime;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.Setup_SP;
import com.beltevan.morin.myClass.myVar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.Host;

public class PlayRulesTest extends PlayingAppTest {
    @Test
    public void songEndFollowsTheKeptLoopMode() {
        Context app = RuntimeEnvironment.getApplication();
        // Saved before startWith, so the player screen reads it when it starts.
        Setup_SP.setState_Loop(app.getString(R.string.single_ui), app); // 上次选的单曲循环
        playerActivity player = startWith(2, three());
        assertEquals(app.getString(R.string.single_ui), player.bt_loop.getText().toString());
        clickAndPlay(player.bt_play, 2);
        endSong();
        assertTrue(waitFor(() -> MusicService.misPlaying && myVar.PlayingPosition == 2)); // 单曲：重放

        player.bt_loop.performClick();
        // From single repeat, two clicks go single, random, list play, the cycle order PlayerTest
        // asserts.
        player.bt_loop.performClick(); // 列表播放：最后一首放完就停
        endSong();
        // idleUntil returning false after 2000 ms means playback never resumed, and the position
        // stays on the last song.
        assertFalse(Host.idleUntil(() -> MusicService.misPlaying, 2000));
        assertEquals(2, myVar.PlayingPosition);
        // One more click moves from list play to list loop.
        player.bt_loop.performClick(); // 列表循环：最后一首之后回到第一首
        // Play has to be clicked again because list play stopped after the last song.
        clickAndPlay(player.bt_play, 2);
        endSong();
        assertTrue(waitFor(() -> MusicService.misPlaying && myVar.PlayingPosition == 0));
        player.bt_loop.performClick();
        // Two clicks go list loop, single, random.
        player.bt_loop.performClick(); // 随机：放列表里任一首
        assertEquals(app.getString(R.string.random_ui), Setup_SP.getState_Loop(app));
        endSong();
        assertTrue(waitFor(() -> MusicService.misPlaying));
        // The random pick cannot be predicted, so only the range of the three-song list is
        // checked.
        assertTrue(myVar.PlayingPosition >= 0 && myVar.PlayingPosition < 3);
    }

    private static void endSong() {
        // 180 seconds of looper time covers the 180000 ms duration the stubbed tracks report, so
        // the song reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
    }

    @Test
    public void timesAreFormatted() {
        assertEquals("00:00", ConvertorTime.timeParse(0));
        // A negative time is shown as zero.
        assertEquals("00:00", ConvertorTime.timeParse(-5));
        // 179999 ms is truncated to 02:59, not rounded up to 03:00.
        assertEquals("02:59", ConvertorTime.timeParse(179999));
        assertEquals("75:00", ConvertorTime.timeParse(4500000)); // 分钟可以超过 59
        // msecToTime takes seconds here: 75.256 becomes 1 minute and 15.26 seconds, kept to
        // hundredths.
        assertEquals("00:12.50", ConvertorTime.msecToTime(12.5));
        assertEquals("01:15.26", ConvertorTime.msecToTime(75.256));
        assertEquals("01:00.00", ConvertorTime.msecToTime(59.999)); // 进位到分钟
    }
}
