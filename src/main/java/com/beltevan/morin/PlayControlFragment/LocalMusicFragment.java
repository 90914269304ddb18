/*
 * Scans the selected folders for audio files and shows them in a list, keeping the results in the
 * shared myVar.LocalMusic_List. LocalMusic collects the selected paths, rebuilds the shared list
 * through the recursive GetMediaFile, and attaches a new adapter whose clicks hand the list and
 * the position to the player. The list view and the scan state are static, so the view found by
 * initUI serves every later call. onResume reruns the scan only while myVar.needRefreshLocalMusic
 * is set.
 */
package com.beltevan.morin.PlayControlFragment;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.LocalMusic.LocalMusicInfo;
import com.beltevan.morin.LocalMusic.ScanningPathInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.Uitl.ConvertorTime;
import com.beltevan.morin.Uitl.FileUtils;
import com.beltevan.morin.adapter.LocalListAdapter;
import com.beltevan.morin.base.BaseFragment;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.myVar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalMusicFragment extends BaseFragment {

    private static List<String> scanDir, ext;
    /**
     * Static, so that the static LocalMusic can reach it. It stays null until initUI has run on an
     * instance, so LocalMusic can only run after that.
     */
    private static RecyclerView list_localMusic;
    private static volatile LocalMusicFragment instance = null;
    /**
     * Creates the shared fragment on the first call, checking again inside the class lock so that
     * concurrent first calls create only one instance.
     */
    public static LocalMusicFragment getInstance() {
        if (instance == null) {
            synchronized (LocalMusicFragment.class) {
                if (instance == null) {
                    instance = new LocalMusicFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_music, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        // The view must be found before scanning, because LocalMusic sets the layout manager and
        // adapter on it.
        LocalMusic(getContext());
    }
    private void initUI() {
        list_localMusic = getView().findViewById(R.id.list_localMusic);
    }

    /*
       加载本地音乐列表
    */
    public static void LocalMusic(Context context) {
        // Called before myVar.ScanningPath_List is read. Only entries marked as selected become
        // scan roots.
        playerBottomControlActivity.getInstace().readScanningPath();

        scanDir = new ArrayList<>();
        for (ScanningPathInfo pathInfo : myVar.ScanningPath_List) {
            if (pathInfo.isSelect()) scanDir.add(pathInfo.getPath());
        }
        // With no selected path the method returns before anything is cleared. The old list and
        // adapter stay, and needRefreshLocalMusic keeps its value, so every resume tries again.
        if (scanDir.size() == 0) {
            showLog("空列表");
            return;
        }
        // Extensions are matched by exact string equality against what FileUtils.getExtensionName
        // returns.
        ext = new ArrayList<>();
        ext.add("mp3");
        ext.add("m4a");
        ext.add("flac");
        ext.add("ape");
        ext.add("wav");
        // Clearing must come first. GetMediaFile appends tracks found in subfolders straight to
        // this list while it runs, and addAll then appends the top-level files it returns. A root
        // holding a.mp3 and a folder with b.mp3 therefore yields [b, a]. Clearing any later would
        // lose the subfolder tracks.
        myVar.LocalMusic_List.clear();
        myVar.LocalMusic_List.addAll(GetMediaFile(scanDir, ext));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        list_localMusic.setLayoutManager(linearLayoutManager);//线性布局
        LocalListAdapter onListAdapter = new LocalListAdapter(myVar.LocalMusic_List);
        // The click reads the shared list at the time of the click and passes it with the tapped
        // index to the player.
        onListAdapter.setOnItemClickListener((view, position) -> {
            playerActivity.getInstace().onPlayingItemClick(myVar.LocalMusic_List, position);
        });
        list_localMusic.setAdapter(onListAdapter);//适配器
        // Reset only after a full rebuild. onResume checks this flag.
        myVar.needRefreshLocalMusic=false;
    }


    /**
     * 根据路径和文件扩展名获取文件，子目录中的文件直接加入 myVar.LocalMusic_List
     *
     * @param scanDir 扫描路径
     * @param ext     扩展名
     * @return 当前路径下扫描到的音乐
     */
    private static List<LocalMusicInfo> GetMediaFile(List<String> scanDir, List<String> ext) {

        // Lists each root one level deep. Files whose extension is in ext are kept, and a null ext
        // keeps every file. Folders are scanned by a recursive call. Roots that do not exist, or
        // whose listing returns null, are skipped.
        File scanDirF;
        File[] scanDirfs;
        LocalMusicInfo musicInfo;
        List<LocalMusicInfo> lists = new ArrayList<>();

        for (String path : scanDir) {
            scanDirF = new File(path);

            //如果不存在则不处理
            if (!scanDirF.exists()) continue;
            scanDirfs = scanDirF.listFiles();
            //如果无法列出文件则不处理
            if (scanDirfs == null) continue;
            for (File fs : scanDirfs) {
                //如果是文件夹则递归，并过滤。
                if (fs.isFile()) {
                    String currentName = fs.getName();
                    String currentExt = FileUtils.getExtensionName(currentName);

                    if (ext != null) {
                        int extSize = ext.size();
                        boolean isExt = false;
                        for (int i = 0; i < extSize; i++) {
                            if (ext.get(i).equals(currentExt)) {
                                isExt = true;
                                break;
                            }
                        }
                        if (!isExt) {
                            continue;
                        }
                    }
                    String song, singer, date, bit, size, duration, filePath, format;
                    musicInfo = new LocalMusicInfo();
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(fs.getAbsolutePath());
                        // Example: for "Song - Singer.mp3" the parts are "Song" and "Singer.mp3",
                        // and ".mp3" is then removed from the singer. For "Song.mp3", with no
                        // separator, the song keeps the whole name including ".mp3", and the
                        // singer comes from the artist tag.
                        song = currentName.split(" - ")[0];
                        singer = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                        if (currentName.split(" - ").length > 1) {
                            singer = currentName.split(" - ")[1];
                            singer = singer.replace(currentName.substring(currentName.lastIndexOf(".")), "");//扩展名按文件名原样去掉（.MP3）
                        }
                        size = FileUtils.readableFileSize(fs.length());
                        filePath = fs.getAbsolutePath();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // SimpleDateFormat formats the last-modified time in the device's default
                        // time zone.
                        date = dateFormat.format(new Date(fs.lastModified()));

                        // Long.parseLong throws when the duration tag is missing, and the catch
                        // below then drops this file. A missing bitrate tag does the same through
                        // Long.valueOf.
                        long bitDuration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        duration = ConvertorTime.timeParse(bitDuration);
                        // The bitrate in bits per second is integer-divided by 1000, so 320000
                        // gives 320Kbps and 128500 gives 128Kbps.
                        bit = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)).longValue() / 1000 + "Kbps";
                        format = currentExt;
                        musicInfo = new LocalMusicInfo();
                        musicInfo.setPath(filePath);
                        // Every occurrence of [mqms2] is removed from both the song and the singer
                        // text.
                        musicInfo.setSong(song.replace("[mqms2]", ""));
                        musicInfo.setSinger(singer.replace("[mqms2]", ""));
                        musicInfo.setSize(size);
                        musicInfo.setBit(bit);
                        musicInfo.setDate(date);
                        musicInfo.setDuration(duration);
                        musicInfo.setFormat(format);
                        // 标签读不出的文件不加空行
                        lists.add(musicInfo);

                    } catch (Exception e) {
                    }
                    showLog(musicInfo.getSong());
                    try { mmr.release(); } catch (java.io.IOException e) { }//SDK 29 起 release 会抛 IOException

                } else if (fs.isDirectory()) {
                    List<String> subDir = new ArrayList<>();
                    // Each folder is scanned as a root with one entry. Its direct files come back
                    // and are added to the shared list here, while deeper folders add theirs to
                    // that list during the nested call. As a result, only files sitting directly
                    // under the original roots reach the returned list.
                    subDir.add(fs.getPath());
                    List<LocalMusicInfo> subDirMusic = GetMediaFile(subDir, ext);

                    for (LocalMusicInfo info : subDirMusic
                    ) myVar.LocalMusic_List.add(info);
                }
            }

        }
        return lists;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans only while the flag is true. A LocalMusic call that rebuilds the list clears it.
        if(myVar.needRefreshLocalMusic){
            LocalMusic(getContext());
        }
    }
}
