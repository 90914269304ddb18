/*
 * Reads the device's external audio entries from MediaStore, sorted by title key, and turns each
 * row into an AudioInfo after filtering it by relative folder, by file extension and by the music
 * flag. Titles of the form "A - B" are split so that A becomes the title and B the artist.
 * getMusicMaps then flattens the AudioInfo list into string maps, using formatTime to render each
 * duration as minutes and seconds.
 */
package com.beltevan.morin.LocalMusic;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.beltevan.morin.Uitl.FileUtils;
import com.beltevan.morin.myClass.ShowMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicUtil {

    /**
     * 扫描本地音频，只保留相对路径在 relativePathList 中、扩展名在 extensionNameList 中的音乐文件
     * (列表为 null 时不筛选)
     */
    public static List<AudioInfo> getAudioInfos(Context context, List<String> relativePathList, List<String> extensionNameList) {
        // A null projection returns every column, so each index below is looked up by column name;
        // rows come back ordered by MediaStore.Audio.Media.TITLE_KEY.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        List<AudioInfo> localMusicInfos = new ArrayList<>();
        // The loop walks exactly getCount() rows and moves the cursor one step at the start of
        // each pass, before any column is read.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
            String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
            // 获取相对路径
            String relative_path = "";
            // RELATIVE_PATH is read on its own because this read can throw when the column is not
            // available; the error is only logged, relative_path keeps its initial value, and the
            // row still goes through the filters.
            try {
                relative_path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH));
            }
            catch (Exception e)
            {
                ShowMessage.showLog(e.getMessage());
            }

            // 按相对路径筛选
            if(relativePathList!=null)
            {
                boolean flag_dir = false;
                for (String tmpRelativePath: relativePathList
                ) {
                    // Matching is exact and case-sensitive, so a stored path must equal a list
                    // entry character for character.
                    if(tmpRelativePath.equals(relative_path))
                    {
                        flag_dir = true;
                        break;
                    }
                }
                // A row outside every listed folder is skipped before any further work; the
                // extension filter below follows the same pattern.
                if(!flag_dir)
                    continue;
            }
            String extensionName = FileUtils.getExtensionName(url);
            // 按扩展名筛选
            if(extensionNameList!=null)
            {
                boolean flag_extension = false;
                for (String tmpExtensionName: extensionNameList
                ) {
                    if(tmpExtensionName.equals(extensionName))
                    {
                        flag_extension = true;
                        break;
                    }
                }
                if(!flag_extension)
                    continue;
            }
            // 标题形如 "A - B" 时，A 为歌名，B 为歌手
            String[] titleArr = title.split(" - ");
            // Splitting on " - " turns "Song - Singer" into title "Song" and artist "Singer"; a
            // title without the separator stays whole and the MediaStore artist is used, and any
            // third part is dropped.
            String displayTitle = titleArr[0];
            String displayArtist = titleArr.length>1?titleArr[1]:artist;
            // The music flag is checked only after both filters, so rows that pass the filters but
            // are not flagged as music are still dropped here.
            if (isMusic != 0) {     //只把音乐添加到集合当中
                AudioInfo info = new AudioInfo();
                info.setId(id);
                info.setTitle(displayTitle);
                info.setArtist(displayArtist);
                info.setAlbum(albumName);
                info.setDisplayName(displayName);
                info.setAlbumId(albumId);
                info.setDuration(duration);
                info.setSize(size);
                info.setUrl(url);
                localMusicInfos.add(info);
            }
        }
        cursor.close();
        return localMusicInfos;
    }

    /**
     * Builds one map per AudioInfo in list order with the keys "title", "Artist" (capital A),
     * "album", "displayName", "albumId", "duration", "size" and "url", which readers must use
     * exactly; numbers become strings and the duration goes through formatTime.
     */
    public static List<HashMap<String, String>> getMusicMaps(List<AudioInfo> localMusicInfos){
        List<HashMap<String, String>> list = new ArrayList<>();
        for (AudioInfo info : localMusicInfos) {
            HashMap<String, String> map = new HashMap<>();
            map.put("title", info.getTitle());
            map.put("Artist", info.getArtist());
            map.put("album", info.getAlbum());
            map.put("displayName", info.getDisplayName());
            map.put("albumId", String.valueOf(info.getAlbumId()));
            map.put("duration", formatTime(info.getDuration()));
            map.put("size", String.valueOf(info.getSize()));
            map.put("url", info.getUrl());
            list.add(map);
        }
        return list;
    }


    /**
     * 时间转换的方法，传一个time毫秒值
     */

    public static String formatTime(long time) {
        // min is whole minutes, while sec is the leftover milliseconds within the minute, not
        // seconds.
        String min = time / (1000 * 60) + "";
        String sec = time % (1000 * 60) + "";
        String mmin = min;
        String ssec = sec;
        if (min.length() < 2) {
            mmin = "0" + time / (1000 * 60) + "";
        } else {
            mmin = time / (1000 * 60) + "";
        }
        // The leftover milliseconds are left-padded to five digits so that the first two
        // characters are the seconds: 5000 becomes "05000", 300 becomes "00300", and 45000 stays
        // "45000".
        if (sec.length() == 4) {
            ssec = "0" + time % (1000 * 60) + "";
        } else if (sec.length() == 3) {
            ssec = "00" + time % (1000 * 60) + "";
        } else if (sec.length() == 2) {
            ssec = "000" + time % (1000 * 60) + "";
        } else if (sec.length() == 1) {
            ssec = "0000" + time % (1000 * 60) + "";
        }
        // Example: 185000 ms gives min "3", padded to "03", and a leftover of 5000, padded to
        // "05000", so the result is "03:05"; minutes of 100 or more keep all their digits.
        return mmin + ":" + ssec.trim().substring(0, 2);

    }
}
