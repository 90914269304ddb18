/*
 * Drives downloads end to end through the UI. todayList opens today's picks and waits for its 12
 * rows. downDialog chooses 下载 from a row's more menu and returns the quality dialog, and done
 * watches for the completion toast. The tests check four behaviours. Chosen qualities are saved as
 * audio, lyric and cover files and appear in local music. A song already saved to the same file is
 * refused, while its lossless file is not. A failed download is marked and does not stop the next
 * one. A rebuilt download page downloads a song only once.
 */
package com.beltevan.morin;

import static com.beltevan.morin.LocalMusicTest.clickItem;
import static com.beltevan.morin.LocalMusicTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.Uitl.FileUtils;
import com.beltevan.morin.main.DownMusicActivty;
import com.beltevan.morin.main.MainActivity;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.Setup_SP;
import com.beltevan.morin.myClass.myVar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.Host;

public class DownloadTest extends AppTest {
    /**
     * File base names used to find saved files and download rows: song title, a dash, then the
     * singer.
     */
    static final String STAR = "星光之下 - 林清河", WIND = "晚风吹过山岗 - 林清河";

    /** 我的 → 今日推荐，等歌单到了 */
    private static RecyclerView todayList(MainActivity main) {
        main.onClickButton(main.findViewById(R.id.btn_todayRecomd));
        waitFor(() -> Host.activities.containsKey(playerBottomControlActivity.class));
        RecyclerView list = activity(playerBottomControlActivity.class).findViewById(R.id.list_RecomMusic);
        // 12 is the size of today's list in these tests; a smaller count means the list is still
        // loading.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12));
        return list;
    }

    /** 在一行的更多菜单里点 下载，得到音质对话框 */
    private static Dialog downDialog(RecyclerView list, String song) {
        row(list, song).findViewById(R.id.bt_more).performClick();
        clickItem("下载");
        // The quality dialog is taken as the latest dialog, so no other dialog may open between
        // the menu click and this call.
        return ShadowDialog.getLatestDialog();
    }

    private static boolean done() {
        // Only the latest toast is compared, so any toast shown after completion hides it.
        return "全部下载任务已完成".equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsChosenQualityWithLyricsAndCoverAndShowsInLocalMusic() throws Exception {
        File down = new File(FileUtils.getMusicDownPath());
        LocalMusicTest.scanPaths(down.getPath(), "true");//魔音的下载目录：手机上它是默认目录
        LocalMusicTest.tags(new File(down, STAR + ".mp3"), "林清河");
        MainActivity main = startApp();
        RecyclerView list = todayList(main);
        ((ViewGroup) row(list, "晚风吹过山岗")).getChildAt(0).performClick();
        assertTrue(waitFor(() -> MusicService.misPlaying));

        // 播放器的下载：有无损的歌可选无损；更多菜单的下载：没有无损的歌，无损按钮不可点。两首一起下
        playerActivity player = activity(playerActivity.class);
        player.onClickDown(player.bt_down);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.bit4).isEnabled());
        dialog.findViewById(R.id.bit4).performClick();
        dialog = downDialog(list, "星光之下");
        assertFalse(dialog.findViewById(R.id.bit4).isEnabled());
        // Choosing a quality starts the second download and closes the dialog.
        dialog.findViewById(R.id.bit1).performClick();
        assertFalse(dialog.isShowing());

        File lrc = new File(FileUtils.getMusicLrcPath(), STAR + ".lrc"), pic = new File(FileUtils.getMusicPicPath(), WIND + ".jpg");
        // The wait also requires the lyric and cover files, since the toast alone does not show
        // that they are written.
        assertTrue(waitFor(() -> done() && lrc.isFile() && pic.isFile()));
        // The lossless choice saved WIND as .ape, and the standard choice saved STAR as .mp3.
        assertTrue(new File(down, WIND + ".ape").length() > 0 && new File(down, STAR + ".mp3").length() > 0);
        // The lyric file is read as UTF-8 and must contain a timed line that starts with the
        // song's first lyric.
        assertTrue(new String(Files.readAllBytes(lrc.toPath()), "UTF-8").contains("]星光之下 我们并肩坐"));
        RecyclerView rows = activity(DownMusicActivty.class).findViewById(R.id.list_downMusic);
        for (String song : new String[]{WIND, STAR}) {
            ProgressBar progress = row(rows, song).findViewById(R.id.progressBar);
            assertTrue(texts(row(rows, song)).contains("已完成"));
            // A finished row shows a full bar: max above zero and progress equal to max.
            assertTrue(progress.getMax() > 0 && progress.getProgress() == progress.getMax());
        }

        // 下过的歌不再下
        downDialog(list, "星光之下").findViewById(R.id.bit3).performClick();
        assertEquals("已下载过这首歌", ShadowToast.getTextOfLatestToast());
        // Still two entries: the refused request added no row.
        assertEquals(2, myVar.DownMusic_List.size());

        // 本地音乐里有下载的歌
        RecyclerView local = LocalMusicTest.openLocalMusic(main).findViewById(R.id.list_localMusic);
        // The downloaded song appears in local music with its singer from the file's tags.
        assertTrue(texts(row(local, "星光之下")).contains("林清河"));
    }

    @Test
    public void sameFileIsRefusedAndSwitchesOffSaveOnlyTheSong() throws Exception {
        // Lyric and cover saving are switched off before start, so only audio files should be
        // written.
        Setup_SP.setState_downLrc(false, RuntimeEnvironment.getApplication());
        Setup_SP.setState_downPic(false, RuntimeEnvironment.getApplication());
        RecyclerView list = todayList(startApp());
        downDialog(list, "晚风吹过山岗").findViewById(R.id.bit1).performClick();
        assertTrue(waitFor(DownloadTest::done));
        // 无损是另一个文件，可以再下；别的 mp3 音质是同一个文件
        downDialog(list, "晚风吹过山岗").findViewById(R.id.bit4).performClick();
        // The lossless download is the second entry, and its state string must reach 已完成.
        assertTrue(waitFor(() -> myVar.DownMusic_List.size() == 2 && "已完成".equals(myVar.DownMusic_List.get(1).getState())));
        downDialog(list, "晚风吹过山岗").findViewById(R.id.bit2).performClick();
        assertEquals("已下载过这首歌", ShadowToast.getTextOfLatestToast());
        // The refused request leaves the list at two entries.
        assertEquals(2, myVar.DownMusic_List.size());
        assertTrue(new File(FileUtils.getMusicDownPath(), WIND + ".ape").isFile());
        // With both switches off, the lyric and picture folders are never created.
        assertFalse(new File(FileUtils.getMusicLrcPath()).exists());
        assertFalse(new File(FileUtils.getMusicPicPath()).exists());
    }

    @Test
    public void failedDownloadIsMarkedAndTheNextStillEndsWithTheDoneToast() {
        RecyclerView list = todayList(startApp());
        // Requests to that host bypass the JVM's proxy settings, so its downloads cannot connect.
        // The finally block clears the property so later tests connect again.
        System.setProperty("http.nonProxyHosts", "audio.example");//音频服务器连不上
        try {
            downDialog(list, "星光之下").findViewById(R.id.bit1).performClick();
            // The failure toast names the file, as title and singer with its extension.
            assertTrue(waitFor(() -> ("下载失败：" + STAR + ".mp3").equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.clearProperty("http.nonProxyHosts");
        }
        RecyclerView rows = activity(DownMusicActivty.class).findViewById(R.id.list_downMusic);
        assertTrue(texts(row(rows, STAR)).contains("下载失败"));
        // A download started after the failure must still end with the completion toast.
        downDialog(list, "晚风吹过山岗").findViewById(R.id.bit1).performClick();
        assertTrue(waitFor(DownloadTest::done));
    }

    @Test
    public void rebuiltDownloadPageDownloadsASongOnce() {
        MainActivity main = startApp();
        DownMusicActivty old = activity(DownMusicActivty.class);
        old.finish();//系统收回了后台的下载界面，再打开 下载管理 时重建
        // finish alone only marks the activity as finishing. Driving its controller through pause,
        // stop and destroy completes the teardown, so the next open builds a new instance.
        Host.activities.get(DownMusicActivty.class).pause().stop().destroy();
        main.onClickButton(main.findViewById(R.id.btn_downMusic));
        // A different instance shows that the page was rebuilt.
        assertTrue(waitFor(() -> activity(DownMusicActivty.class) != old));
        downDialog(todayList(main), "星光之下").findViewById(R.id.bit1).performClick();
        assertTrue(waitFor(DownloadTest::done));
        // Exactly one entry: the rebuilt page must not start the same song twice.
        assertEquals(1, myVar.DownMusic_List.size());
    }
}
