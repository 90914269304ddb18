/*
 * Builds request addresses for the music service's web and mobile endpoints as plain strings;
 * nothing here sends a request. Fixed addresses sit in static fields, and static methods splice
 * IDs, page sizes and an enum-chosen bitrate or sort order into query strings. Some row counts
 * come from the shared myVar settings, so changing those changes every address built afterwards.
 * KwJsonPars calls Music_url to give each parsed song its play address.
 */
package com.beltevan.morin.kuwo;

import com.beltevan.morin.myClass.myVar;

public class KwAPI {
    //Hot搜索
    public static String HotSearch_url = "http://www.kuwo.cn/api/www/search/searchKey?key=";

    public static String testMp3 = "http://www.media-host.example/I Love Mondays - Vexento.mp3";
    public static String SingerRank_url = "http://www.kuwo.cn/api/www/artist/artistInfo?category=0&pn=0&rn=50";
    public static String RankMenu_url = "http://www.kuwo.cn/api/www/bang/bang/bangMenu?";
    private static String SongRank_url = "http://www.kuwo.cn/api/www/bang/bang/musicList?pn=0";
    //今日推荐 MobiApi
    private static String todayRecom_url = "http://mobi.kuwo.cn/mobiweb.s?uid=675050608&prod=kwplayer_ar_9.2.1.0&num=40&source=kwplayer_ar_9.2.1.0_qqtest.apk&type=rcm_discover";

    public static String todayRecom_url(){
        return todayRecom_url;
    }
    /**
     * RN sets the page size and the page is fixed at 0; key is appended last, exactly as passed
     * in.
     */
    public static String MusicSeach_url(String key, int RN) {
        return "http://www.kuwo.cn/api/www/search/searchMusicBykeyWord?pn=0&rn=" + RN + "&key=" + key;
    }
    //获取播放链接
    public static String Music_url(String MusicId, Bit bit) {
        // The quality text picks the br value. Example: Br320 gives "br=320kmp3", ape gives
        // "br=1000kape", and Music_url("123", Br128) ends with "&rid=123&br=128kmp3".
        String Quality = bit.getName();
        String MusicQuality;
        if (Quality.equals("ape")) {
            MusicQuality = String.format("br=1000k%s",Quality);
        } else {
            MusicQuality = String.format("br=%skmp3", Quality);
        }
        String front_addr = "http://www.kuwo.cn/url?format=mp3&response=url&type=convert_url";
        return String.format(front_addr + "&rid=%s&%s",MusicId,MusicQuality);
    }


    public static String SongList__url(int num, nType n) {

        // n.getName() supplies "new" or "hot" as the order value; the page is fixed at 1.
        return "http://www.kuwo.cn/api/pc/classify/playlist/getRcmPlayList?pn=1&rn="+num+"&order="+n.getName();
    }
    public static String SonglistInfo_url(String SonglistId) {
        return "http://www.kuwo.cn/api/www/playlist/playListInfo?pn=1&pid="+SonglistId+"&rn="+myVar.maxSonglistInfoNum;
    }
    public static String SongRank_url(String Id) {
        // Uses the shared myVar.RankNum as the row count; the overload below takes the count
        // directly. Example: Id "6" with a count of 30 appends "&rn=30&bangId=6".
        return SongRank_url + "&rn="+ myVar.RankNum+ "&bangId=" + Id;//"bangId=6&pn=0&rn=30"
    }
    public static String SongRank_url(String Id,int RankNum) {
        return SongRank_url + "&rn="+ RankNum+ "&bangId=" + Id;//"bangId=6&pn=0&rn=30"
    }
    //某个歌手的所有歌曲 ,Id：歌手id  pn：页 rn:数量
    public static String SingerMusicInfo_url(String Id) {
        return "http://www.kuwo.cn/api/www/artist/artistMusic?pn=1&artistid=" + Id + "&rn="+myVar.RankNum;
    }
    //某个歌手的所有专辑,Id：歌手id  pn：页 rn:数量
    public static String SingerAlbumInfo_url(String Id) {
        return "http://www.kuwo.cn/api/www/artist/artistAlbum?pn=1&rn=100&artistid=" + Id;
    }
    public static String SingerInfo_url(String Id){
        return "http://www.kuwo.cn/api/www/artist/artist?artistid="+Id;
    }
    //获取单个歌曲的歌词
    public static String LrcGet_url(String MusicId) {
        // Drops the "MUSIC_" prefix, so "MUSIC_123" becomes "123".
        return "http://m.kuwo.cn/newh5/singles/songinfoandlrc?musicId=" + MusicId.replace("MUSIC_", "");
    }
    //获取mv播放地址
    public static String GetMV_url(String MusicId) {
        // "%7C" is the URL encoding of "|", so the format value reads "mp4|mkv".
        return "http://www.kuwo.cn/url?rid=" + MusicId.replace("MUSIC_", "") + "&response=url&format=mp4%7Cmkv&type=convert_url";
    }

    //歌曲比特率
    public enum Bit {
        /**
         * Each constant's text is what Music_url writes into the br value, and ape is the only one
         * given the 1000k form.
         */
        Br128("128"),
        Br192("192"),
        Br320("320"),
        ape("ape");
        private String name;

        Bit(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }
    //new 最新、hot 最热。
    public enum nType {
        /**
         * getName() gives the order value that SongList__url appends.
         */
        New("new"),
        Hot("hot");
        private String name;
        nType(String name){
            this.name = name;
        }
        public String getName() {
            return this.name;
        }
    }

}
