/*
 * Covers play history and liked songs, both on screen and in the JSON lists stored by Music_SP.
 * History keeps each played song once, newest first. Replaying a song, playing all, removing one
 * after confirmation and clearing everything update both the count label and the stored list. A
 * stored entry without an id is matched to the played song by name. Likes toggle from the player
 * button, a notification broadcast and the more sheet, and the favourites page supports the same
 * play, remove and clear actions.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.beltevan.morin.ObserverListener.NotificationClickReceiver;
import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.PlayControlFragment.HistoryMusicFragment;
import com.beltevan.morin.PlayControlFragment.TodayRecomFragment;
import com.beltevan.morin.PlayControlFragment.myHeartMusicFragment;
import com.beltevan.morin.main.MainActivity;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.Music_SP;
import com.beltevan.morin.myClass.myVar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryLikeTest extends PageTest {
    @Test
    public void historyListsPlayedSongsOnceNewestFirst() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_todayRecomd).performClick();
        View today = page(TodayRecomFragment.class);
        // Rows 1, 0, then 1 again: three plays of two songs, with row 1 played last, so history
        // reads 河流的尽头 then 晚风吹过山岗.
        for (int i : new int[]{1, 0, 1}) play(row(today, R.id.list_RecomMusic, i), i);
        main.findViewById(R.id.btn_historyMusic).performClick();
        View history = page(HistoryMusicFragment.class);
        assertEquals("2首", text(history, R.id.tv_num));
        assertTrue(texts(row(history, R.id.list_historyMusic, 0)).contains("河流的尽头"));
        assertEquals(Arrays.asList("河流的尽头", "晚风吹过山岗"), songs(Music_SP.getPlayHistory(main)));

        // play returns the title now playing; replaying history row 1 moves that song to the top,
        // as the next line checks.
        assertEquals("晚风吹过山岗", play(row(history, R.id.list_historyMusic, 1), 1));
        assertTrue(texts(row(history, R.id.list_historyMusic, 0)).contains("晚风吹过山岗"));
        // Play-all starts from row 0, which is now the song just replayed.
        assertEquals("晚风吹过山岗", play(history.findViewById(R.id.btn_HistoryAllplay), 0));
        // A long press opens the removal confirmation for the row.
        row(history, R.id.list_historyMusic, 1).performLongClick();
        confirm("点击确定移除这首歌");
        assertEquals("1首", text(history, R.id.tv_num));
        assertEquals(Arrays.asList("晚风吹过山岗"), songs(Music_SP.getPlayHistory(main)));
        history.findViewById(R.id.bt_clear_history).performClick();
        confirm("确定清空所有听歌记录吗？");
        assertEquals("0首", text(history, R.id.tv_num));
        assertEquals("清空完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playedSongMovesToFrontMatchingNamelessEntriesByName() {
        // b and c carry ids and a has a null id, yet playing today's row 0 must still move a to
        // the front by its name.
        MusicInfo b = song("MUSIC_31002", "河流的尽头"), a = song(null, "晚风吹过山岗"), c = song("MUSIC_31004", "星光之下");
        Music_SP.setPlayHistory(new Gson().toJson(Arrays.asList(b, a, c)), RuntimeEnvironment.getApplication());
        startApp().findViewById(R.id.btn_todayRecomd).performClick();
        play(row(page(TodayRecomFragment.class), R.id.list_RecomMusic, 0), 0);
        List<MusicInfo> saved = new Gson().fromJson(Music_SP.getPlayHistory(RuntimeEnvironment.getApplication()), new TypeToken<List<MusicInfo>>() {}.getType());
        assertEquals(Arrays.asList("晚风吹过山岗", "河流的尽头", "星光之下"), songs(new Gson().toJson(saved)));
        // The nameless entry is replaced rather than duplicated, and it now carries the played
        // song's id 31001.
        assertEquals("31001", saved.get(0).getSongid());
    }

    @Test
    public void likeFromPlayerNotificationAndMoreMenuThenFavouritesPage() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_todayRecomd).performClick();
        View today = page(TodayRecomFragment.class);
        play(row(today, R.id.list_RecomMusic, 0), 0);
        playerActivity player = activity(playerActivity.class);
        player.bt_like.performClick();
        assertEquals("已喜欢", player.bt_like.getText().toString());
        assertEquals("添加到我的喜欢啦", ShadowToast.getTextOfLatestToast());
        // The notification's like action arrives as a broadcast. Because the song is already
        // liked, it toggles back to 喜欢 and empties the stored list.
        main.sendBroadcast(new Intent("like").setClass(main, NotificationClickReceiver.class));
        assertTrue(waitFor(() -> player.bt_like.getText().toString().equals("喜欢")));
        // An empty favourites list is stored as the JSON text [].
        assertEquals("[]", Music_SP.getMyHeart(main));
        player.onClickMore(null);
        // The sheet item toggles the like again and adds the song back.
        sheetItem("添加/取消喜欢").performClick();
        assertEquals(Arrays.asList("晚风吹过山岗"), songs(Music_SP.getMyHeart(main)));
        play(row(today, R.id.list_RecomMusic, 1), 1);
        player.bt_like.performClick();
        // The newer like goes first in the stored list.
        assertEquals(Arrays.asList("河流的尽头", "晚风吹过山岗"), songs(Music_SP.getMyHeart(main)));

        main.findViewById(R.id.btn_myHeart).performClick();
        View heart = page(myHeartMusicFragment.class);
        assertEquals("2首", text(heart, R.id.tv_num));
        // Row 1 holds the older like; play-all below starts at row 0, the newest.
        assertEquals("晚风吹过山岗", play(row(heart, R.id.list_myHeartMusic, 1), 1));
        assertEquals("河流的尽头", play(heart.findViewById(R.id.btn_myHeartAllplay), 0));
        row(heart, R.id.list_myHeartMusic, 0).performLongClick();
        // Removing row 0 leaves only the first song that was liked.
        confirm("点击确定不再喜欢");
        assertEquals("1首", text(heart, R.id.tv_num));
        assertEquals(Arrays.asList("晚风吹过山岗"), songs(Music_SP.getMyHeart(main)));
        heart.findViewById(R.id.bt_clear_myHeart).performClick();
        confirm("确定清空所有喜欢的歌吗？");
        assertEquals("0首", text(heart, R.id.tv_num));
    }

    private static MusicInfo song(String id, String name) {
        MusicInfo song = new MusicInfo();
        song.setSongid(id);
        song.setSong(name);
        return song;
    }

    private static List<String> songs(String json) {
        List<String> out = new ArrayList<>();
        // JSON that parses to null yields an empty name list instead of throwing.
        List<MusicInfo> list = new Gson().fromJson(json, new TypeToken<List<MusicInfo>>() {}.getType());
        if (list != null) for (MusicInfo m : list) out.add(m.getSong());
        return out;
    }

    /** 确认对话框：看清问的是什么，点确定 */
    private static void confirm(String message) {
        // The latest dialog must be an AlertDialog whose message matches before its positive
        // button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An always-true condition just lets queued work run, so the list refresh triggered by the
        // button lands before the caller's next assertion.
        waitFor(() -> true);
    }
}
