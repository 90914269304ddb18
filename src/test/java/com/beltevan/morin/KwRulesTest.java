/*
 * Feeds hand-built JSON answers to the KwJsonPars parsers and checks the myVar fields they fill,
 * then checks the URLs KwAPI builds and the lyric text LrcGet returns. The rules pinned down
 * include several transformations. In titles, slashes become dashes and bars become spaces. Image
 * size 300 becomes 500, and lossless is read as 1 or 0. Counts above 100000 are shown in whole 万.
 * Lists are cleared before refilling, so an item that fails keeps only those before it. An
 * unparseable answer leaves earlier data untouched.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.OnlineMusic.SingerInfo;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.kuwo.KwJsonPars;
import com.beltevan.morin.myClass.myVar;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** 酷我接口的地址与回答的解析规则 */
public class KwRulesTest extends AppTest {
    /** 一首歌：pic 是图片字段，坏的少了 artist */
    private static String song(String rid, String name, String pic, boolean lossless) {
        // Single-quoted JSON; the id is sent with a MUSIC_ prefix, and an empty rid also drops the
        // artist field.
        return "{'musicrid':'MUSIC_" + rid + "','name':'" + name + "','album':'专辑','albumid':'1','duration':'200'," + pic
                + ",'artistid':'1001','hasmv':'1','hasLossless':" + lossless + (rid.isEmpty() ? "" : ",'artist':'林清河'") + "}";
    }

    /**
     * Song 1 carries both albumpic at size 120 and pic at size 300, which shows which field the
     * parsers read.
     */
    private static final String SONGS = "[" + song("1", "A/B|C", "'albumpic':'http://img/120/1.jpg','pic':'http://img/300/1.jpg'", true)
            + "," + song("2", "晴川", "'pic':'http://img/300/2.jpg'", false) + "]";

    @Test
    public void songParsersSwapImageSizeReadLosslessAndClearFirst() {
        // Each row holds a parser, the key under data that carries its songs, the myVar list it
        // fills, and that list's slot in MusicListArray_List, with -1 for none.
        Object[][] parsers = {
                {(Consumer<String>) KwJsonPars::SongRankJsonPars, "musicList", (Supplier<List<MusicInfo>>) () -> myVar.RankInfo_List, 1},
                {(Consumer<String>) KwJsonPars::SonglistInfoJsonPars, "musicList", (Supplier<List<MusicInfo>>) () -> myVar.SongsInfo_List, 2},
                {(Consumer<String>) KwJsonPars::SingerMusicInfoJsonPars, "list", (Supplier<List<MusicInfo>>) () -> myVar.SingerInfo_List, 3},
                {(Consumer<String>) KwJsonPars::MusicSeachJsonPars, "list", (Supplier<List<MusicInfo>>) () -> myVar.MusicSearchInfo_List, 4},
                {(Consumer<String>) KwJsonPars::hotSongRankJsonPars, "musicList", (Supplier<List<MusicInfo>>) () -> myVar.hotSongCardInfo_List, -1}};
        for (Object[] p : parsers) {
            @SuppressWarnings("unchecked") Consumer<String> parse = (Consumer<String>) p[0];
            @SuppressWarnings("unchecked") List<MusicInfo> list = ((Supplier<List<MusicInfo>>) p[2]).get();
            parse.accept("{'data':{'" + p[1] + "':" + SONGS + "}}");
            String at = p[1] + " " + p[3];
            assertEquals(at, 2, list.size());
            // For song 1, A/B|C becomes A-B C, pic's 300 becomes 500 while albumpic is ignored,
            // true becomes 1, and the id keeps MUSIC_.
            assertEquals(at, Arrays.asList("A-B C", "http://img/500/1.jpg", "1", "MUSIC_1"), Arrays.asList(list.get(0).getSong(),
                    list.get(0).getImgurl(), list.get(0).getHasloss(), list.get(0).getSongid()));
            assertEquals(at, Arrays.asList("http://img/500/2.jpg", "0"), Arrays.asList(list.get(1).getImgurl(), list.get(1).getHasloss()));
            if ((int) p[3] < 0) continue; // 热歌卡片不放进 MusicListArray_List
            // The slot holds this very list object, so refilling the list also changes what
            // MusicListArray_List hands out.
            assertSame(at, list, myVar.MusicListArray_List.get((int) p[3]));
            // Unparseable text leaves the previous two songs in place.
            parse.accept("坏的");
            assertEquals(at, 2, list.size());
            // 先清空，坏在第二首时留下第一首
            parse.accept("{'data':{'" + p[1] + "':[" + song("3", "夜航船", "'pic':''", false) + "," + song("", "坏", "'pic':''", false) + "]}}");
            // Song 3 parses, and the song without an artist ends parsing, leaving one entry.
            assertEquals(at, 1, list.size());
            assertEquals(at, "夜航船", list.get(0).getSong());
        }
    }

    @Test
    public void hotSongsRefillTheirOwnListAndLeaveTheRankSongs() {
        String songs = "{'data':{'musicList':" + SONGS + "}}";
        KwJsonPars.SongRankJsonPars(songs);
        // A second hot-song parse still gives two entries, so that parser clears its own list, and
        // the rank list keeps its two songs.
        KwJsonPars.hotSongRankJsonPars(songs);
        KwJsonPars.hotSongRankJsonPars(songs);
        assertEquals(Arrays.asList(2, 2), Arrays.asList(myVar.RankInfo_List.size(), myVar.hotSongCardInfo_List.size()));
    }

    @Test
    public void todayPicksSwapSizeAndReadApeFromMinfo() {
        String item = "{'data':{'name':'%s','artist':'a','artistid':'1','album':'b','albumid':'2','img':'http://img/album/300/1.jpg',"
                + "'duration':'200','rid':'%s'},'musicdata':{'hasmv':'0',%s'minfo':'%s'}}";
        // The first item's minfo lists format ape, so it counts as lossless; the second lists only
        // mp3, so it does not.
        KwJsonPars.RecomJsonPars("{'child':[{'child':[" + String.format(item, "纸飞机", "31007", "'pay':'0',", "level:ff,bitrate:1000,format:ape")
                + "," + String.format(item, "旧车站", "31009", "'pay':'0',", "level:s,bitrate:128,format:mp3") + "]}]}");
        assertEquals(2, myVar.TodayRecom_List.size());
        assertEquals("http://img/album/500/1.jpg", myVar.TodayRecom_List.get(0).getImgurl());
        assertEquals(Arrays.asList("1", "0"), Arrays.asList(myVar.TodayRecom_List.get(0).getHasloss(), myVar.TodayRecom_List.get(1).getHasloss()));
        assertSame(myVar.TodayRecom_List, myVar.MusicListArray_List.get(0));
        // 少了 pay 的一首结束解析
        KwJsonPars.RecomJsonPars("{'child':[{'child':[" + String.format(item, "晴川", "31005", "", "") + "]}]}");
        // The list is emptied before the failing item, so nothing remains.
        assertEquals(0, myVar.TodayRecom_List.size());
    }

    @Test
    public void countsInWanAndFailedParsesKeepWhatCameBefore() {
        String card = "{'id':'%s','name':'n','uname':'u','listencnt':'%s','total':'5','img':'i'}";
        // 1234567 is above 100000, so it becomes 1234567 / 10000 = 123 with the remainder dropped,
        // shown as 123万; exactly 100000 stays as digits.
        KwJsonPars.SonglistJsonPars("{'data':{'data':[" + String.format(card, "1", "1234567") + "," + String.format(card, "2", "100000") + "]}}");
        List<?> first = myVar.hotSonglistCardInfo_List;
        assertEquals("123万", myVar.hotSonglistCardInfo_List.get(0).getListencnt());
        assertEquals("100000", myVar.hotSonglistCardInfo_List.get(1).getListencnt());
        KwJsonPars.SonglistJsonPars("{'data':{'data':[" + String.format(card, "3", "4321") + "]}}");
        assertEquals(1, myVar.hotSonglistCardInfo_List.size()); // 另一页的列表不受影响
        // The parser assigns a new list instead of clearing the old one, so the list another page
        // still holds keeps its two cards.
        assertNotSame(first, myVar.hotSonglistCardInfo_List);
        assertEquals(2, first.size());
        KwJsonPars.SonglistJsonPars("坏的");
        // Bad text leaves the last good list in place.
        assertEquals("4321", myVar.hotSonglistCardInfo_List.get(0).getListencnt());

        String singer = "{'id':'%s','name':'林/清|河','aartist':'','artistFans':'%s','musicNum':'4','albumNum':'1','mvNum':'2','pic':'p'}";
        KwJsonPars.SingerRankJsonPars("{'data':{'artistList':[" + String.format(singer, "1", "5000") + "," + String.format(singer, "2", "4000") + "]}}");
        // The name gets the same slash and bar cleanup as titles. Per the expected values, fan
        // counts come out 22 times the raw number: 5000 gives 110000, shown as 11万.
        assertEquals(Arrays.asList("林-清 河", "11万"), Arrays.asList(myVar.SingerInfo.get(0).getArtist(), myVar.SingerInfo.get(0).getArtistFans()));
        // 4000 gives 88000, below the 万 threshold, so it stays as digits.
        assertEquals("88000", myVar.SingerInfo.get(1).getArtistFans());
        KwJsonPars.SingerRankJsonPars("{'data':{'artistList':[" + String.format(singer, "3", "1") + "]}}");
        assertEquals(Arrays.asList(1, "22"), Arrays.asList(myVar.SingerInfo.size(), myVar.SingerInfo.get(0).getArtistFans()));

        KwJsonPars.SingerInfoJsonPars("{'data':" + String.format(singer, "1001", "51818") + "}");
        SingerInfo current = myVar.CurrentSingerInfo;
        // 51818 times 22 is 1139996, shown as 113万.
        assertEquals(Arrays.asList("1001", "113万"), Arrays.asList(current.getArtistId(), current.getArtistFans()));
        KwJsonPars.SingerInfoJsonPars("{'data':{'id':'1002','name':'苏晚晴'}}");
        // Missing fields make this parse fail, so CurrentSingerInfo remains the same object.
        assertSame(current, myVar.CurrentSingerInfo);

        String bang = "{'sourceid':'%s','name':'榜%<s','pic':'p','intro':'i'}";
        KwJsonPars.RankMenuJsonPars("{'data':[{'list':[" + String.format(bang, "17") + "," + String.format(bang, "21") + "]},{'list':["
                + String.format(bang, "31") + "]},{'list':[" + String.format(bang, "41") + "]}]}");
        // The expected store holds group 0's ranks followed by group 2's in one row, skipping
        // group 1; field 0 is the sourceid and field 1 the name.
        assertEquals(Arrays.asList(2, 1), Arrays.asList(myVar.RankMenuNum_0, myVar.RankMenuNum_2));
        assertEquals(Arrays.asList("17", "21", "41"), Arrays.asList(myVar.RankMenuInfoStore[0][0][0], myVar.RankMenuInfoStore[0][1][0], myVar.RankMenuInfoStore[0][2][0]));
        assertEquals("榜41", myVar.RankMenuInfoStore[0][2][1]);

        KwJsonPars.HotSearchJsonPars("{'data':['晴川','林清河']}");
        assertEquals(Arrays.asList(2, "晴川", "林清河"), Arrays.asList(myVar.HotSearchNum, myVar.HotSeatchKeyStore[0], myVar.HotSeatchKeyStore[1]));
    }

    @Test
    public void lyricsAndApiUrls() {
        // Seconds become [mm:ss.xx]: 72.5 s is 1 min 12.5 s, written 01:12.50, and each line ends
        // with a newline.
        assertEquals("[00:00.00]第一行\n[01:12.50]第二行\n",
                KwJsonPars.LrcGet("{'data':{'lrclist':[{'time':'0','lineLyric':'第一行'},{'time':'72.5','lineLyric':'第二行'}]}}"));
        // Unparseable input yields an empty string, not an exception.
        assertEquals("", KwJsonPars.LrcGet("坏的"));

        String convert = "http://www.kuwo.cn/url?format=mp3&response=url&type=convert_url&rid=MUSIC_7&br=";
        // Each Bit value appends its rate and format to br.
        assertEquals(convert + "128kmp3", KwAPI.Music_url("MUSIC_7", KwAPI.Bit.Br128));
        assertEquals(convert + "320kmp3", KwAPI.Music_url("MUSIC_7", KwAPI.Bit.Br320));
        assertEquals(convert + "1000kape", KwAPI.Music_url("MUSIC_7", KwAPI.Bit.ape));
        // The MUSIC_ prefix is optional: both forms build the same lyric URL.
        assertEquals(KwAPI.LrcGet_url("7"), KwAPI.LrcGet_url("MUSIC_7"));
        assertEquals("http://m.kuwo.cn/newh5/singles/songinfoandlrc?musicId=7", KwAPI.LrcGet_url("MUSIC_7"));
        // The MV address asks for mp4 or mkv, with the bar sent percent-encoded as %7C.
        assertEquals("http://www.kuwo.cn/url?rid=7&response=url&format=mp4%7Cmkv&type=convert_url", KwAPI.GetMV_url("MUSIC_7"));
        myVar.RankNum = 30;
        // The one-argument SongRank_url takes its rn from myVar.RankNum, while the two-argument
        // form uses the count it is given.
        assertEquals("http://www.kuwo.cn/api/www/bang/bang/musicList?pn=0&rn=30&bangId=17", KwAPI.SongRank_url("17"));
        assertEquals("http://www.kuwo.cn/api/www/bang/bang/musicList?pn=0&rn=3&bangId=17", KwAPI.SongRank_url("17", 3));
    }
}
