/*
 * Drives the local music page on files created in external storage. song and tags create audio
 * files and register their artist, duration and bitrate with the metadata shadow, so the app's
 * scan can read them; scanPaths saves the scan-directory list before startApp. Each test opens the
 * page through openLocalMusic, reads rows through row, which lays the list out first, and works
 * menus and dialogs through find, clickItem, clickButton and popup. The first test covers playing,
 * song info, deleting and folder management; the second checks which files the scan keeps, how
 * names are split and how times are formatted.
 */
package com.beltevan.morin;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltevan.morin.LocalMusic.LocalMusicInfo;
import com.beltevan.morin.LocalMusic.MusicUtil;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.Uitl.FileUtils;
import com.beltevan.morin.main.MainActivity;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.Music_SP;
import com.beltevan.morin.myClass.myVar;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheetItemView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import stubs.Host;

public class LocalMusicTest extends AppTest {
    /** 一个音乐文件和它的标签：歌手、2 分 5 秒、320k */
    static File song(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the size matters: 2048 bytes is what the info dialog later shows as "2 KB".
            out.write(new byte[2048]);
        }
        tags(file, "标签歌手");
        return file;
    }

    static void tags(File file, String artist) {
        // Metadata is keyed by absolute path, so the app must open this same path to get it;
        // 125300 ms is shown as 02:05 and 320000 bit/s as 320Kbps.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), METADATA_KEY_DURATION, "125300");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), METADATA_KEY_BITRATE, "320000");
    }

    /** 用户以前加过的扫描目录 */
    static void scanPaths(String... paths) {
        List<String> items = new ArrayList<>();
        // Arguments come in path/select pairs, so an odd count throws on paths[i + 1]. The select
        // value is pasted in as a JSON literal: ("/x", "true") becomes
        // {"name":"自定义","path":"/x","select":true}.
        for (int i = 0; i < paths.length; i += 2) {
            items.add("{\"name\":\"自定义\",\"path\":\"" + paths[i] + "\",\"select\":" + paths[i + 1] + "}");
        }
        Music_SP.setScanningPath("[" + String.join(",", items) + "]", RuntimeEnvironment.getApplication());
    }

    /**
     * Depth-first, pre-order search that tests the root first and returns the first match, or null
     * when nothing in the tree matches.
     */
    static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 最新对话框（底部菜单、弹窗）里写着 text 的一项 */
    static void clickItem(String text) {
        // If no BottomSheetItemView contains the text, find returns null and performClick throws
        // NullPointerException.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof BottomSheetItemView && texts(v).contains(text)).performClick();
    }

    /**
     * which is a DialogInterface button constant; the latest dialog must be an AlertDialog or the
     * cast fails.
     */
    static void clickButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        waitFor(() -> true);//平台对话框的按钮回调经主线程消息
    }

    /** 本地音乐列表里写着 song 的那一行 */
    static View row(RecyclerView list, String song) {
        // RecyclerView creates its child rows only during layout, so the list is measured and laid
        // out at 480×4000 px first; rows beyond 4000 px would read as absent. Returning null is
        // what the absence asserts rely on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(song)) return list.getChildAt(i);
        }
        return null;
    }

    static playerBottomControlActivity openLocalMusic(MainActivity main) {
        main.onClickButton(main.findViewById(R.id.btn_localMusic));
        waitFor(() -> Host.activities.containsKey(playerBottomControlActivity.class));
        return activity(playerBottomControlActivity.class);
    }

    private static void popup(playerBottomControlActivity page, int item) {
        // Position 0 of the popup is scan settings and 1 is refresh; the assert keeps callers'
        // positions in step with the labels.
        page.onViewClicked(page.findViewById(R.id.bt_local_more));
        ListView items = (ListView) shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("扫描设置", "刷新列表"), Arrays.asList(items.getAdapter().getItem(0), items.getAdapter().getItem(1)));
        items.performItemClick(null, item, item);
        waitFor(() -> true);
    }

    @Test
    public void localMusicScansPlaysAndManagesFolders() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music"), other = new File(Environment.getExternalStorageDirectory(), "Other");
        File wind = song(music, "晚风吹过山岗 - 林清河.mp3");
        song(new File(music, "专辑"), "晴川 - 苏晚晴.flac");
        song(other, "夜航船 - 林清河.wav");
        scanPaths(music.getPath(), "true", other.getPath(), "false");
        MainActivity main = startApp();
        playerBottomControlActivity page = openLocalMusic(main);
        RecyclerView list = page.findViewById(R.id.list_localMusic);

        assertEquals(5, ((ViewPager) page.findViewById(R.id.vp_contextPage)).getCurrentItem());
        // 晴川 lies in the 专辑 subfolder of Music, so the scan descends into subfolders; 夜航船 is
        // absent because Other is saved with select false.
        assertTrue(texts(row(list, "晴川")).contains("苏晚晴"));
        assertEquals(null, row(list, "夜航船"));
        // 点一行就播放这个文件
        ((ViewGroup) row(list, "晚风吹过山岗")).getChildAt(0).performClick();
        assertTrue(waitFor(() -> MusicService.misPlaying));
        assertEquals("晚风吹过山岗", activity(playerActivity.class).tv_title.getText().toString());
        assertEquals(wind.getPath(), ((LocalMusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition)).getPath());

        // 更多：歌曲信息、播放、删除
        row(list, "晴川").findViewById(R.id.bt_more).performClick();
        clickItem("歌曲信息");
        // Every field comes from the file: title and singer from the name "晴川 - 苏晚晴", flac from
        // the extension, 320Kbps from 320000 bit/s, 02:05 from 125300 ms, 2 KB from 2048 bytes.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(
                Arrays.asList("晴川", "苏晚晴", "flac", "320Kbps", "02:05", "2 KB")));
        row(list, "晴川").findViewById(R.id.bt_more).performClick();
        clickItem("播放");
        assertTrue(waitFor(() -> "晴川".equals(activity(playerActivity.class).tv_title.getText().toString())));
        row(list, "晚风吹过山岗").findViewById(R.id.bt_more).performClick();
        clickItem("删除");
        // The file leaves the disk and the list only after the confirmation's positive button.
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(wind.exists());
        assertEquals("音乐删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, row(list, "晚风吹过山岗"));

        // 扫描设置：选中另一个目录，用选择器加目录，重复的不加，移除，确定后重扫
        popup(page, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView paths = dialog.findViewById(R.id.list_scanningPath);
        // The two entries are the Music and Other paths saved by scanPaths; the click that follows
        // selects Other.
        assertEquals(2, paths.getAdapter().getItemCount());
        ((ViewGroup) paths.getChildAt(1)).getChildAt(0).performClick();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button opens a directory chooser whose positive button adds the chosen path,
        // here /storage/emulated/0, so 2 becomes 3; adding it again only shows the duplicate
        // toast.
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, paths.getAdapter().getItemCount());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("此目录已添加过了", ShadowToast.getTextOfLatestToast());
        assertEquals(3, paths.getAdapter().getItemCount());
        row(paths, "/storage/emulated/0").findViewById(R.id.bt_delete).performClick();
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, paths.getAdapter().getItemCount());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertFalse(dialog.isShowing());
        assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());
        // The saved list keeps the selection made in the dialog, and the rescan now includes
        // Other, so 夜航船 shows with its singer.
        assertTrue(Music_SP.getScanningPath(RuntimeEnvironment.getApplication()).contains(other.getPath() + "\",\"select\":true"));
        assertTrue(texts(row(list, "夜航船")).contains("林清河"));

        // 刷新列表：只按现有目录重扫
        song(music, "秋日手记 - 夏知秋.m4a");
        // Refresh rescans the saved directories without the settings dialog, so a file added after
        // the last scan appears.
        popup(page, 1);
        assertTrue(texts(row(list, "秋日手记")).contains("夏知秋"));
    }

    @Test
    public void scanKeepsAudioFilesSplitsNamesAndFormatsTimes() throws Exception {
        // formatTime drops the milliseconds and never rolls minutes into hours: 9999 ms gives
        // 00:09, and 7500000 ms, 125 minutes, gives 125:00.
        assertEquals("02:05", MusicUtil.formatTime(125300));
        assertEquals("00:00", MusicUtil.formatTime(0));
        assertEquals("00:09", MusicUtil.formatTime(9999));
        assertEquals("125:00", MusicUtil.formatTime(7500000));
        // The extension is the text after the last dot, lowercased.
        assertEquals("mp3", FileUtils.getExtensionName("a.b.MP3"));
        assertEquals("", FileUtils.getExtensionName("README"));
        assertEquals("", FileUtils.getExtensionName(null));

        File dir = new File(Environment.getExternalStorageDirectory(), "Scan");
        // MP3 in upper case, m4a, ape, wav and flac are kept while txt and ogg are dropped;
        // "D[mqms2]" loses its bracket tag, and 无名.mp3, lacking " - ", keeps its whole file name
        // as song and takes its singer from the tag.
        for (String name : new String[]{"A - 甲.MP3", "B - 乙.m4a", "C - 丙.ape", "D[mqms2] - 丁.wav", "E - 戊.txt", "F - 己.ogg", "无名.mp3"}) song(dir, name);
        song(new File(dir, "x/y"), "G - 庚.flac");
        new File(dir, "H - 辛.mp3").createNewFile();//没有标签，读不出时长：不加空行
        playerBottomControlActivity page = openLocalMusic(startApp());
        // 默认目录（/storage/emulated/0/…）在这里都不存在：只留魔音自己的下载目录，其余不加
        assertEquals("[{\"name\":\"魔音\",\"path\":\"/storage/emulated/0/Morin/music\",\"select\":true}]",
                Music_SP.getScanningPath(RuntimeEnvironment.getApplication()));
        assertEquals(0, myVar.LocalMusic_List.size());

        // A directory that does not exist can be saved next to Scan; it adds no entries.
        scanPaths(dir.getPath(), "true", Environment.getExternalStorageDirectory() + "/Missing", "true");
        popup(page, 1);
        List<String> found = new ArrayList<>();
        for (Object info : myVar.LocalMusic_List) found.add(((LocalMusicInfo) info).getSong() + "/" + ((LocalMusicInfo) info).getSinger());
        // Sorting removes any dependence on the order in which the scan visits files.
        found.sort(null);
        assertEquals(Arrays.asList("A/甲", "B/乙", "C/丙", "D/丁", "G/庚", "无名.mp3/标签歌手"), found);
    }
}
