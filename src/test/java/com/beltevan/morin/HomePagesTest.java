/*
 * Opens each page of the music home and checks what it lists and where a tap leads. list scans the
 * child fragments of MainActivity's fragments for the wanted page and waits until its RecyclerView
 * has the expected rows and some laid-out children. click taps a row's first child. opened waits
 * for playerBottomControlActivity, checks which ViewPager position is current, and waits for that
 * page fragment to show the given texts. The banner opens a web page when its status is 1 and does
 * nothing when it is 0.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltevan.morin.MusicHome.musicListFragment;
import com.beltevan.morin.MusicHome.musicRankFragment;
import com.beltevan.morin.MusicHome.musicRecommendFragment;
import com.beltevan.morin.MusicHome.musicSingerFragment;
import com.beltevan.morin.PlayControlFragment.SingerInfoFragment;
import com.beltevan.morin.PlayControlFragment.SongRankFragment;
import com.beltevan.morin.PlayControlFragment.SonglistInfoFragment;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.main.MainActivity;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;

import org.junit.Test;

import java.util.Arrays;

import stubs.StubServer;

/** 音乐圈的四页：推荐、歌单、排行、歌手 */
public class HomePagesTest extends AppTest {
    /** 音乐圈里某一页上的列表，等到它有 n 行 */
    private static RecyclerView list(MainActivity main, Class<? extends Fragment> page, int id, int n) {
        // A one-element array lets the lambda store the found list, because a lambda can only
        // capture effectively final locals.
        RecyclerView[] out = new RecyclerView[1];
        assertTrue(waitFor(() -> {
            // Page fragments live in child managers of MainActivity's fragments, so both levels
            // are scanned; the last match wins.
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (page.isInstance(c)) out[0] = c.getView().findViewById(id);
            // The child-count check also waits for layout, since a filled adapter has no child
            // views until the list is laid out.
            return out[0] != null && out[0].getAdapter() != null && out[0].getAdapter().getItemCount() == n
                    && out[0].getChildCount() > 0;
        }));
        return out[0];
    }

    /** 点一行（适配器把点击放在行的第一个子视图上） */
    private static void click(RecyclerView list, int row) {
        ((ViewGroup) list.getChildAt(row)).getChildAt(0).performClick();
    }

    /** 打开的是控制界面的第 index 页 page，等到它显示 shown */
    private static void opened(int index, Class<? extends Fragment> page, String... shown) {
        assertTrue(waitFor(() -> playerBottomControlActivity.getInstace() != null));
        playerBottomControlActivity control = playerBottomControlActivity.getInstace();
        // index is the ViewPager position the tap must select: 1 for a rank, 3 for a song list and
        // 4 for a singer in these tests.
        assertEquals(index, ((ViewPager) control.findViewById(R.id.vp_contextPage)).getCurrentItem());
        // findFirst().get() throws if no fragment of that type is attached.
        Fragment fragment = control.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get();
        assertTrue(waitFor(() -> texts(fragment.getView()).containsAll(Arrays.asList(shown))));
    }

    @Test
    public void recommendShowsBannerListsAndHotSongs() {
        MainActivity main = startApp();
        RecyclerView banner = list(main, musicRecommendFragment.class, R.id.bl_horizontal, 3);
        // With banner status 1 from resetApp, tapping the first banner fires an ACTION_VIEW intent
        // for its page.
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.morin-music.example/event/1.html", web.getDataString());

        // Eight hot songs; tapping row 1 plays 晴川, and its title appears in the player.
        RecyclerView hotSongs = list(main, musicRecommendFragment.class, R.id.rv_hotSong, 8);
        assertTrue(texts(hotSongs.getChildAt(0)).contains("晚风吹过山岗"));
        click(hotSongs, 1);
        assertTrue(waitFor(() -> MusicService.misPlaying));
        assertEquals("晴川", activity(playerActivity.class).tv_title.getText().toString());

        RecyclerView songLists = list(main, musicRecommendFragment.class, R.id.rv_hotSongList, 5);
        assertTrue(texts(songLists.getChildAt(0)).contains("华语新歌速递"));
        click(songLists, 0);
        // A tapped song list opens position 3, showing the list name and its song count.
        opened(3, SonglistInfoFragment.class, "华语新歌速递", "12首");
    }

    @Test
    public void bannerOffShowsDefaultImagesWithoutLinks() {
        // Status 0 makes the banner show two default images with no click target.
        StubServer.setBannerStatus(0);
        MainActivity main = startApp();
        RecyclerView banner = list(main, musicRecommendFragment.class, R.id.bl_horizontal, 2);
        banner.getChildAt(0).performClick();
        // No activity is started by the tap.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void songListGridOpensSongList() {
        MainActivity main = startApp();
        RecyclerView grid = list(main, musicListFragment.class, R.id.rv_hotSongList, 5);
        // The play count is shown in 万 units, here 123万.
        assertTrue(texts(grid.getChildAt(0)).containsAll(Arrays.asList("夜晚独处时听的歌", "123万")));
        click(grid, 1);
        opened(3, SonglistInfoFragment.class, "旅途中的民谣", "5首");
    }

    @Test
    public void rankMenuShowsTopThreeAndOpensRank() {
        MainActivity main = startApp();
        RecyclerView menu = list(main, musicRankFragment.class, R.id.rv_rankMenu, 8);
        // Each menu row lists the numbered top three of one rank; the check waits because these
        // lines may fill in after the rows appear.
        assertTrue(waitFor(() -> texts(menu.getChildAt(0)).containsAll(Arrays.asList("1. 晚风吹过山岗", "2. 晴川", "3. 北方来信"))
                && texts(menu.getChildAt(1)).containsAll(Arrays.asList("1. 落叶与你", "2. 纸飞机", "3. 一盏灯"))));
        click(menu, 0);
        // The rank opens at position 1 with its song count and first song.
        opened(1, SongRankFragment.class, "8首", "晚风吹过山岗");
    }

    @Test
    public void singerRankingOpensSinger() {
        MainActivity main = startApp();
        RecyclerView singers = list(main, musicSingerFragment.class, R.id.rv_SingerList, 4);
        // Row 0 shows the singer's name, fan count in 万 and number of singles.
        assertTrue(texts(singers.getChildAt(0)).containsAll(Arrays.asList("林清河", "114万粉丝", "单曲:4")));
        click(singers, 1);
        // Row 1 opens that singer's page at position 4.
        opened(4, SingerInfoFragment.class, "苏晚晴");
    }
}
