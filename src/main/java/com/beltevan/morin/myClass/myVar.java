/*
 * Holds process-wide mutable state as public static fields: small integer constants, the selected
 * list and play positions, cached music lists, fetch counts and UI flags. Any class reads and
 * writes these fields directly. Nothing here is synchronized or saved, so all values reset when
 * the process restarts.
 */
package com.beltevan.morin.myClass;

import android.animation.ObjectAnimator;

import com.beltevan.morin.LocalMusic.ScanningPathInfo;
import com.beltevan.morin.OnlineMusic.DownInfo;
import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.OnlineMusic.SingerInfo;
import com.beltevan.morin.OnlineMusic.SongsCardInfo;

import java.util.ArrayList;
import java.util.List;

public class myVar {
    public static final int AddDownID = 2;
    public static final int DownID = 3;
    public static final int PlayID = 1;

    public static final String FIRST_OPEN = "first_open";

    //------------------------------------------------------------帮助变量-------
    public static ObjectAnimator animator;//插值动画器

    /**
     * Only RecomList and RankList carry their own names. SongsList, SingerList, MusicSearchList
     * and PlayingList all return "SongsList", so getName cannot tell those four apart.
     */
    public enum  ListInfo_ID{
        RecomList("RecomList"),RankList("RankList"), SongsList("SongsList"),SingerList("SongsList"),
        MusicSearchList("SongsList"),PlayingList("SongsList");

        private String name;

        private ListInfo_ID(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
    /**
     * The values 0 to 5 match the codes listed for CurrentListID, where -1 means no list is
     * selected.
     */
    public static int[] ListInfo_id = {0, 1,2,3,4,5};//代表每一列
    public static int CurrentListID = -1;//当前选中的列，0：recom，1：排行，2：歌单, 3:歌手歌曲,4:搜索列表，5：播放列表
    public static SingerInfo CurrentSingerInfo;//点击了歌手之后，显示的歌手id
    /**
     * These arrays are allocated at fixed sizes, and every slot is null until filled.
     * RankMenuInfoStore alone has 10×20×10 = 2000 slots.
     */
    public static String[][][] RankMenuInfoStore = new String[10][20][10];
    public static String[][] RankTop3InfoStore = new String[3][3];
    public static String[] HotSeatchKeyStore = new String[12];

    // 此时各列表尚未初始化，加入的元素为null
    public static List<List> MusicListArray_List = new ArrayList<List>(){
        {
            add(TodayRecom_List);
            add(RankInfo_List);
            add(TodayRecom_List);
            add(SongsInfo_List);
            add(SingerInfo_List);
        }
    };

    public static String PlayMvId = "";
    /**
     * -1 means nothing is playing. Otherwise the value is an index into PlayingList_List.
     */
    public static int PlayingPosition = -1;//当前播放列表歌曲位置
    public static int lastPlayPosition = -1;//上一次播放列表歌曲位置
    public static int PlayingListNum = 0;//当前播放列表歌曲数量

    //---------------------------------------存储数组------------
    public static List PlayingList_List = new ArrayList();//当前播放列表
    public static List LocalMusic_List = new ArrayList();
    public static List<DownInfo> DownMusic_List = new ArrayList<>();//下载列表
    public static List<MusicInfo> PlayHistory_List = new ArrayList<>();
    public static List<MusicInfo> MyHeart_List = new ArrayList<>();
    public static List<MusicInfo> TodayRecom_List = new ArrayList<>();
    public static List<MusicInfo> RankInfo_List = new ArrayList<>();
    public static List<MusicInfo> SongsInfo_List = new ArrayList<>();
    public static List<MusicInfo> SingerInfo_List = new ArrayList<>();
    public static List<SingerInfo> SingerInfo= new ArrayList<>();

    public static List<MusicInfo> MusicSearchInfo_List = new ArrayList<>();

    public static List<SongsCardInfo> hotSonglistCardInfo_List = new ArrayList<>();
    public static List<MusicInfo> hotSongCardInfo_List = new ArrayList<>();
    public static List<ScanningPathInfo> ScanningPath_List = new ArrayList<>();

    //-----------------------------------------常规变量-------
    public static int  todayRecomNum = 30;//每日推荐榜获取个数
    public static int  homeHotCardNum = 100;//热门歌单获取个数
    public static int  hotCardNum = 100;//热门歌单获取个数
    public static int  SonglistInfoNum = 100;//歌单歌曲信息获取个数
    public static int  maxSonglistInfoNum = 100;//歌单歌曲信息最大个数
    public static int  RankNum = 100;//排行榜单个排行歌曲获取个数
    public static int  SingerInfoNum = 100;//歌手歌曲信息获取个数
    public static int  RankMenuNum_0 = 5;//排行榜分类标题标签
    public static int  RankMenuNum_2 = 13;//排行榜具体分类
    public static int  SingerRankNum = 50;//歌手排行榜获取个数
    public static int  SearchNum = 100;//歌曲搜索结果获取个数
    public static int  HotSearchNum = 10;//热门歌曲搜索个数
    public static int  MusicInfoMaxNum = 100;//存储信息歌曲的最大个数

    /**
     * Stays at -1 until a page index is assigned.
     */
    public static int  PageIndex = -1;//第i个界面

    public static String Songlist_title = "";//当前歌单标题
    public static String Songlist_coverUrl = "";//当前歌单图片url
    public static String SonglistInfoID = "";//歌单id


    public static int SongRankID = 0;//当前排行榜ID，对应number,0为推荐
    public static String SongRankTitle = "";//当前排行榜标题

    public static String SearchKey = "";//搜索关键字


    public static boolean isNewVersion = false;
    public static boolean isPlayLocalMusic = false;//当前播放的是否是本地音乐
    /**
     * Set to request a reload of the local music list.
     */
    public static boolean needRefreshLocalMusic = false;//是否需要刷新本地音乐
    /**
     * A fixed list of five cover image URLs.
     */
    public static String[] carousel_urls = {
            "http://covers.example/pt/cover (1).jpg",
            "http://covers.example/pt/cover (2).jpg",
            "http://covers.example/pt/cover (3).jpg",
            "http://covers.example/pt/cover (4).jpg",
            "http://covers.example/pt/cover (5).jpg"
    };
}
