/*
 * Checks that a song's MV opens the video page from three places: the player's MV button, the MV
 * button on a queue row, and the more menu. A song without an MV disables the button and its menu
 * entry starts nothing. assertVideo waits for the video activity and compares its VideoView URI
 * with the expected one.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.Custom.mBottomSheetDialogFragment;
import com.beltevan.morin.main.PlayVideoActivity;
import com.beltevan.morin.main.playerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.Host;

public class MvTest extends PlayingAppTest {
    @Test
    public void mvPlaysFromPlayerListRowAndMenuAndSongsWithoutOneAreRefused() {
        playerActivity player = startWith(0, three());
        player.bt_mv.performClick();
        assertVideo("http://video.example/31001.mp4");

        player.bt_list.performClick();
        // The queue opens as a bottom sheet fragment; idling 500 ms lets it attach, so its view,
        // found by the simple class name tag, exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView queue = ((mBottomSheetDialogFragment) player.getSupportFragmentManager()
                .findFragmentByTag(mBottomSheetDialogFragment.class.getSimpleName())).getView().findViewById(R.id.rv_PlayingList);
        queue.getChildAt(2).findViewById(R.id.bt_mv).performClick();
        assertVideo("http://video.example/31003.mp4");

        clickAndPlay(player.bt_next, 1); // 河流的尽头 没有 MV
        // Index 1 has no MV, so bt_mv is disabled and the menu entry starts no activity.
        assertFalse(player.bt_mv.isEnabled());
        clickMenuMv(player);
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());

        clickAndPlay(player.bt_last, 0);
        clickMenuMv(player);
        assertVideo("http://video.example/31001.mp4");
    }

    private static void clickMenuMv(playerActivity player) {
        // Opens the more sheet; the 播放MV label is not the click target, so its parent row gets the
        // click.
        player.onClickMore(player.bt_list);
        ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "播放MV").getParent()).performClick();
    }

    private static View find(View view, String text) {
        // Whole-text match on TextViews, searched depth first; returns null when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void assertVideo(String url) {
        assertTrue(waitFor(() -> Host.activities.containsKey(PlayVideoActivity.class)
                && url.equals(shadowOf((VideoView) activity(PlayVideoActivity.class).findViewById(R.id.video_view)).getVideoURIString())));
    }
}
