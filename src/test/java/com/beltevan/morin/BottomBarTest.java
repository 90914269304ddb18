/*
 * Checks the bottom control bar of playerBottomControlActivity, opened from today's picks after
 * startWith sets up playback. It reads the song and singer labels, then checks what each control
 * does. Tapping the bar requests playerActivity, and the list button adds an
 * mBottomSheetDialogFragment. The play button toggles MusicService.misPlaying, the cover
 * animator's running or paused state, and its own text.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.beltevan.morin.Custom.mBottomSheetDialogFragment;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.main.MainActivity;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.myVar;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.Host;

public class BottomBarTest extends PlayingAppTest {
    @Test
    public void barShowsTheSongTurnsTheCoverWhilePlayingAndOpensPlayerAndList() {
        startWith(1, three());
        activity(MainActivity.class).findViewById(R.id.btn_todayRecomd).performClick();
        waitFor(() -> Host.activities.containsKey(playerBottomControlActivity.class));
        playerBottomControlActivity page = activity(playerBottomControlActivity.class);
        assertEquals("河流的尽头", ((TextView) page.findViewById(R.id.tv_song_control)).getText().toString());
        assertEquals("林清河", ((TextView) page.findViewById(R.id.tv_singer_control)).getText().toString());

        page.findViewById(R.id.layout_bottom).performClick();
        // getNextStartedActivity returns the recorded intent, so the check is on the target class
        // name.
        assertEquals(playerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.bt_list_bottom).performClick();
        // The sheet is added through a fragment transaction that commits asynchronously, so the
        // test waits for it before asserting.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag(mBottomSheetDialogFragment.class.getSimpleName()) != null);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(mBottomSheetDialogFragment.class.getSimpleName()));

        // 动画帧不再自己推时钟（Robolectric 把无限转圈截成两圈，idle 时就转完了）；等的时候一步步推
        ShadowChoreographer.setPaused(true);
        Button play = page.findViewById(R.id.bt_play_bottom);
        play.performClick();
        // With frames paused, the animator only progresses when the clock is pushed, so
        // waitAdvancing is used instead of a plain waitFor.
        waitAdvancing(() -> MusicService.misPlaying);
        assertTrue(myVar.animator.isRunning() && !myVar.animator.isPaused());
        assertEquals(page.getString(R.string.pause_ui), play.getText().toString());
        play.performClick();
        waitAdvancing(() -> !MusicService.misPlaying);
        assertTrue(myVar.animator.isPaused());
        assertEquals(page.getString(R.string.play_ui), play.getText().toString());
    }

    /**
     * Each poll advances the main looper's clock by 100 ms so that delayed messages and paused
     * animation frames run one step. Only then is done checked. waitFor repeats this until done
     * holds.
     */
    private static void waitAdvancing(BooleanSupplier done) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }
}
