/*
 * Opens the playing-list bottom sheet from the player and checks its parts: the volume bar bound
 * to the music stream, the song count, the marker on the playing row, playing one row, playing
 * all, and closing. The sheet is found by its class's simple name as fragment tag after the looper
 * runs, and the test waits on service state after each click.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.Custom.mBottomSheetDialogFragment;
import com.beltevan.morin.main.playerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

public class PlayingListTest extends PlayingAppTest {
    @Test
    public void sheetSetsVolumeMarksThePlayingRowPlaysARowOrAllAndCloses() {
        playerActivity player = startWith(1, three());
        clickAndPlay(player.bt_play, 1);
        player.bt_list.performClick();
        // Lets the sheet's fragment commit and inflate its view before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        mBottomSheetDialogFragment sheet = (mBottomSheetDialogFragment) player.getSupportFragmentManager()
                .findFragmentByTag(mBottomSheetDialogFragment.class.getSimpleName());
        View view = sheet.getView();

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = view.findViewById(R.id.sk_volume);
        // The bar's max is ten times the stream's max volume, so progress 50 sets volume 50 / 10 =
        // 5.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10, volume.getMax());
        volume.setProgress(50);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        RecyclerView queue = view.findViewById(R.id.rv_PlayingList);
        assertEquals("3首", ((TextView) view.findViewById(R.id.tv_num)).getText().toString());
        assertTrue(texts(queue).containsAll(Arrays.asList("晚风吹过山岗", "河流的尽头", "夜航船")));
        // Row 1 is marked because startWith(1) made it the playing song.
        assertMarked(queue, 1);

        // Clicks child 0 of row 2, the part that starts that song.
        clickAndPlay(((ViewGroup) queue.getChildAt(2)).getChildAt(0), 2);
        assertEquals("夜航船", player.tv_title.getText().toString());
        // The marker moves only after the looper runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertMarked(queue, 2);
        // Play all starts from the first song.
        clickAndPlay(view.findViewById(R.id.btn_allPlay), 0);

        view.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Either the dialog is gone or it is no longer showing.
        assertFalse(sheet.getDialog() != null && sheet.getDialog().isShowing());
    }

    private static void assertMarked(RecyclerView queue, int row) {
        for (int i = 0; i < queue.getChildCount(); i++) {
            // Only rows currently attached are checked: the avi view must be visible on the marked
            // row and gone on every other.
            assertEquals(i == row ? View.VISIBLE : View.GONE, queue.getChildAt(i).findViewById(R.id.avi).getVisibility());
        }
    }
}
