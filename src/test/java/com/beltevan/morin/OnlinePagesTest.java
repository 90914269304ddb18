/*
 * Checks the online pages reached from the home tabs and menus: today's picks, a chart, a song
 * list and a singer page. Each test waits for a page's song count, and its cover where there is
 * one, then checks rows and plays one row and the play-all button, which starts at index 0. Page
 * lookup, row access and playing come from PageTest. settlePager adds the frame-by-frame pager
 * scrolling a device would do; the tests need it before pages left far behind are dropped and
 * later rebuilt.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltevan.morin.MusicHome.musicListFragment;
import com.beltevan.morin.MusicHome.musicRankFragment;
import com.beltevan.morin.MusicHome.musicSingerFragment;
import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.PlayControlFragment.HistoryMusicFragment;
import com.beltevan.morin.PlayControlFragment.SearchListFragment;
import com.beltevan.morin.PlayControlFragment.SingerInfoFragment;
import com.beltevan.morin.PlayControlFragment.SongRankFragment;
import com.beltevan.morin.PlayControlFragment.SonglistInfoFragment;
import com.beltevan.morin.PlayControlFragment.TodayRecomFragment;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.Music_SP;
import com.google.gson.Gson;
import com.beltevan.morin.main.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

public class OnlinePagesTest extends PageTest {
    @Test
    public void todayPicksShowDateRefreshAndPlay() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_todayRecomd).performClick();
        View today = page(TodayRecomFragment.class);
        assertTrue(waitFor(() -> text(today, R.id.tv_num).equals("12首")));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to match the month the page shows.
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), text(today, R.id.tv_data));
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(today, R.id.tv_day));
        assertTrue(texts(row(today, R.id.list_RecomMusic, 0)).contains("晚风吹过山岗"));

        TextView num = today.findViewById(R.id.tv_num);
        // The count is cleared before each reload, so seeing 12首 again proves that both the button
        // and the pull-down reloaded the list.
        num.setText("");
        today.findViewById(R.id.btn_refresh).performClick();
        assertTrue(waitFor(() -> num.getText().toString().equals("12首")));
        num.setText("");
        ((SmartRefreshLayout) today.findViewById(R.id.refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));//下拉的动画
        assertTrue(waitFor(() -> num.getText().toString().equals("12首")));

        // The test expects play to yield the title that starts: row 1 gives the second song, and
        // play-all gives the first.
        assertEquals("河流的尽头", play(row(today, R.id.list_RecomMusic, 1), 1));
        assertEquals("晚风吹过山岗", play(today.findViewById(R.id.btn_RecomAllplay), 0));
    }

    @Test
    public void rankPageShowsChartSongsAndPlays() {
        MainActivity main = startApp();
        row(home(main, musicRankFragment.class), R.id.rv_rankMenu, 0).performClick();
        View rank = page(SongRankFragment.class);
        assertTrue(waitFor(() -> text(rank, R.id.tv_num).equals("8首")));
        assertTrue(texts(row(rank, R.id.list_MusicRank, 1)).contains("晴川"));
        assertEquals("北方来信", play(row(rank, R.id.list_MusicRank, 2), 2));
        assertEquals("晚风吹过山岗", play(rank.findViewById(R.id.btn_RankAllplay), 0));
    }

    @Test
    public void sameChartShowsItsSongsAgainAfterAFarPage() {
        MainActivity main = startApp();
        View chart = row(home(main, musicRankFragment.class), R.id.rv_rankMenu, 0);
        chart.performClick();
        assertTrue(waitFor(() -> text(page(SongRankFragment.class), R.id.tv_num).equals("8首")));
        // The history page sits far from the chart page in the pager; after settling, the second
        // click on the chart must rebuild its page, which must still show 8 songs.
        main.findViewById(R.id.btn_historyMusic).performClick();
        page(HistoryMusicFragment.class);
        settlePager();
        chart.performClick();
        View rank = page(SongRankFragment.class);
        settlePager();
        assertEquals("8首", text(rank, R.id.tv_num));
        assertTrue(texts(row(rank, R.id.list_MusicRank, 1)).contains("晴川"));
    }

    /** 像手机一样一帧帧跑完翻页（每帧 computeScroll），翻远后离开的页才会被处理 */
    private static void settlePager() {
        ViewPager pager = activity(playerBottomControlActivity.class).findViewById(R.id.vp_contextPage);
        // 60 frames of 16 ms, about one second, calling computeScroll on each frame because
        // nothing draws the pager during the test.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    @Test
    public void songListPageShowsCoverTitleSongsAndPlays() {
        MainActivity main = startApp();
        item(home(main, musicListFragment.class), R.id.rv_hotSongList, "夜晚独处时听的歌").performClick();
        View list = page(SonglistInfoFragment.class);
        assertTrue(waitFor(() -> text(list, R.id.tv_num).equals("5首") && loaded(list, R.id.iv_cover)));
        assertEquals("夜晚独处时听的歌", text(list, R.id.tv_title));
        assertEquals("晚风吹过山岗", play(row(list, R.id.list_SonglistInfo, 1), 1));
        assertEquals("夜航船", play(list.findViewById(R.id.btn_SongsAllplay), 0));
    }

    @Test
    public void singerPageFromMoreMenuAndRanking() {
        MusicInfo song = new MusicInfo();
        song.setSongid("MUSIC_31001");
        song.setSong("晚风吹过山岗");
        song.setArtistid("1001");
        song.setHasmv("1");
        // A one-song playing list with artist id 1001 is saved before start, so the player's more
        // menu has a singer to open.
        Music_SP.setPlayingList(RuntimeEnvironment.getApplication(), new Gson().toJson(Collections.singletonList(song)), 0);
        MainActivity main = startApp();
        activity(playerActivity.class).onClickMore(null);
        sheetItem("查看歌手").performClick();
        View singer = page(SingerInfoFragment.class);
        assertTrue(waitFor(() -> text(singer, R.id.tv_num).equals("4首") && loaded(singer, R.id.iv_cover)));
        // subList(1, 6) takes the five header texts after the first: name, fans, and the song,
        // album and MV counts.
        assertEquals(Arrays.asList("林清河", "114万粉丝", "单曲:4", "专辑:2", "MV:2"), texts(singer).subList(1, 6));
        assertEquals("河流的尽头", play(row(singer, R.id.list_SingerInfo, 1), 1));
        assertEquals("晚风吹过山岗", play(singer.findViewById(R.id.btn_SingerAllplay), 0));

        row(home(main, musicSingerFragment.class), R.id.rv_SingerList, 1).performClick();
        // The singer tab reuses the same singer page view, so its fields change to 苏晚晴 with 3
        // songs.
        assertTrue(waitFor(() -> text(singer, R.id.tv_num).equals("3首") && text(singer, R.id.tv_title).equals("苏晚晴")));

        RecyclerView songs = singer.findViewById(R.id.list_SingerInfo);
        // The current adapter is kept so the wait below can tell when the singer page has been
        // rebuilt.
        Object shown = songs.getAdapter();
        singer.findViewById(R.id.bt_back_singer).performClick();
        main.findViewById(R.id.btn_musicSearch).performClick();
        View search = page(SearchListFragment.class);
        settlePager();
        assertTrue(waitFor(() -> songs.getAdapter() != shown));//回来时各页重新加载，歌手的歌到时停在远处的关键字搜索
        ((EditText) search.findViewById(R.id.et_search)).setText("落叶");
        // The first result row's parent holds the more button; its 查看歌手 item opens that song's
        // singer.
        search.findViewById(R.id.bt_startSearch).performClick();
        ((View) row(search, R.id.rv_SearchList, 0).getParent()).findViewById(R.id.bt_more).performClick();
        sheetItem("查看歌手").performClick();
        assertTrue(waitFor(() -> {
            // Settling inside the wait runs pager frames on every poll, so the page switch has
            // finished before the singer texts are checked.
            settlePager();
            return texts(singer).containsAll(Arrays.asList("夏知秋", "3首", "秋日手记", "落叶与你"));
        }));
    }
}
