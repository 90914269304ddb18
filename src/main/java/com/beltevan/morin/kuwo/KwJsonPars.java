/*
 * Parses JSON bodies fetched from the KwAPI addresses into MusicInfo, SongsCardInfo and SingerInfo
 * objects and string tables, and apart from LrcGet it returns nothing, writing results into shared
 * static fields of myVar instead. Most song parsers clear their target list, build one MusicInfo
 * per entry with a Br128 play address from KwAPI.Music_url, and store the list in a fixed slot of
 * myVar.MusicListArray_List: 0 daily picks, 1 rank, 2 songlist detail, 3 singer songs, 4 search.
 * Each org.json getter throws JSONException on a missing key or wrong type, and the parse entry
 * points catch it and stop, keeping any entries already written. The rank menu parsing depends on
 * call order, because the second menu's rows go after the count stored by the first.
 */
package com.beltevan.morin.kuwo;

import android.util.Log;

import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.OnlineMusic.SingerInfo;
import com.beltevan.morin.OnlineMusic.SongsCardInfo;
import com.beltevan.morin.Uitl.ConvertorTime;
import com.beltevan.morin.myClass.myVar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

//解析json的class
public class KwJsonPars {
    //test
    public static void showLog(String msg) {
        // Every catch block except the one in LrcGet forwards its exception message here under the
        // "test" tag.
        Log.d("test", msg);
    }
    //推荐歌曲
    public static void RecomJsonPars(String s){
        try {
            JSONObject SongsJsonObject = new JSONObject(s);
            // The songs sit two levels down: the first element of the root "child" array holds its
            // own "child" array of entries. Only that first group is read, and an empty outer
            // array throws JSONException.
            JSONArray JsonArray_child = SongsJsonObject.getJSONArray("child");
            JSONArray JsonSongsInfo_Array = JsonArray_child.getJSONObject(0).getJSONArray("child");
            int num = JsonSongsInfo_Array.length();
            // Clearing mutates the list in place rather than replacing it, so anything already
            // holding TodayRecom_List, including slot 0, sees it empty and then refill.
            myVar.TodayRecom_List.clear();
            for (int i = 0; i < num; i++) {
                JSONObject jsonObjectOnePerson = JsonSongsInfo_Array.getJSONObject(i);
                JSONObject jsonObjectdata = jsonObjectOnePerson.getJSONObject("data");
                String name = jsonObjectdata.getString("name");
                String artist = jsonObjectdata.getString("artist");
                String artistid = jsonObjectdata.getString("artistid");
                String album = jsonObjectdata.getString("album");//专辑名
                String albumid = jsonObjectdata.getString("albumid");//专辑id
                // The size segment "/300/" becomes "/500/"; paths without that segment pass
                // through unchanged.
                String img = jsonObjectdata.getString("img").replace("/300/", "/500/");//图片url
                String duration = jsonObjectdata.getString("duration");//时长
                String rid = jsonObjectdata.getString("rid");//歌曲id
                JSONObject jsonObjectMusicdata = jsonObjectOnePerson.getJSONObject("musicdata");
                String hasmv = jsonObjectMusicdata.getString("hasmv");
                jsonObjectMusicdata.getString("pay");
                String hasloss = "0";
                // Lossless is detected by the text "ape" anywhere in the minfo string, while the
                // other song parsers read the hasLossless boolean; either way the flag is kept as
                // "1" or "0".
                if (jsonObjectMusicdata.getString("minfo").contains("ape"))
                    hasloss = "1";
                // Every entry gets the Br128 address; another quality needs a fresh
                // KwAPI.Music_url call with a different Bit.
                String mp3url = KwAPI.Music_url(rid, KwAPI.Bit.Br128);
                String lrcurl = "http://m.kuwo.cn/newh5/singles/songinfoandlrc?musicId=" + rid;
                MusicInfo NewMusicInfo = new MusicInfo();
                NewMusicInfo.setSongid(rid);
                NewMusicInfo.setSong(name);
                NewMusicInfo.setArtist(artist);
                NewMusicInfo.setArtistid(artistid);
                NewMusicInfo.setAlbum(album);
                NewMusicInfo.setAlbumid(albumid);
                NewMusicInfo.setDuration(duration);
                NewMusicInfo.setImgurl(img);
                NewMusicInfo.setMp3url(mp3url);
                NewMusicInfo.setLrcurl(lrcurl);
                NewMusicInfo.setHasmv(hasmv);
                NewMusicInfo.setHasloss(hasloss);
                NewMusicInfo.setFrom("酷我音乐");
                myVar.TodayRecom_List.add(NewMusicInfo);

                // Runs on each iteration and stores the same list object each time; when the array
                // is empty the loop never runs, so slot 0 is not touched.
                myVar.MusicListArray_List.set(0, myVar.TodayRecom_List);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showLog(e.getMessage());
        }
    }
    /**
     * Fills a new hotSonglistCardInfo_List, so the 推荐 and 歌单 pages each keep their own list.
     */
    public static void SonglistJsonPars(String s){
        try {
            JSONObject SongsJsonObject = new JSONObject(s);
            JSONObject JsondataObject = SongsJsonObject.getJSONObject("data");
            JSONArray JsonSongsInfo_Array = JsondataObject.getJSONArray("data");
            myVar.hotSonglistCardInfo_List = new ArrayList<>();//两页各用一个新列表
            for (int i = 0; i < JsonSongsInfo_Array.length() ; i++){
                JSONObject jsonObjectOnePerson = JsonSongsInfo_Array.getJSONObject(i);
                String id = jsonObjectOnePerson.getString("id");
                String name = jsonObjectOnePerson.getString("name");
                String uname = jsonObjectOnePerson.getString("uname");
                String listencnt = jsonObjectOnePerson.getString("listencnt");
                // Integer.valueOf throws NumberFormatException on a non-numeric count, which the
                // JSONException handler does not catch. Counts above 100000 are shown in units of
                // 万 by integer division: 2345678 becomes "234万", while exactly 100000 stays
                // "100000".
                int listencnt_int = Integer.valueOf(listencnt);
                if(listencnt_int > 100000)
                    listencnt = listencnt_int/10000 + "万";
                String total = jsonObjectOnePerson.getString("total");
                String imgurl = jsonObjectOnePerson.getString("img");
                SongsCardInfo SongsCardNew = new SongsCardInfo();
                SongsCardNew.setId(id);
                SongsCardNew.setName(name);
                SongsCardNew.setUname(uname);
                SongsCardNew.setListencnt(listencnt);
                SongsCardNew.setTotal(total);//总歌曲数
                SongsCardNew.setImgurl(imgurl);

                myVar.hotSonglistCardInfo_List.add(SongsCardNew);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            showLog(e.getMessage());
        }
    }
    public static void SonglistInfoJsonPars(String s){
        try {
            JSONObject SongsJsonObject = new JSONObject(s);
            JSONObject JsondataObject = SongsJsonObject.getJSONObject("data");
            JSONArray JsonSongsInfo_Array = JsondataObject.getJSONArray("musicList");
            int num = JsonSongsInfo_Array.length();
            // Cleared in place before the loop, so the list holds only this response; it is stored
            // into slot 2 below.
            myVar.SongsInfo_List.clear();
            for (int i = 0; i < num; i++) {
                JSONObject jsonObjectOnePerson = JsonSongsInfo_Array.getJSONObject(i);
                String songid = jsonObjectOnePerson.getString("musicrid");
                String song = jsonObjectOnePerson.getString("name");
                // Slashes become hyphens and vertical bars become spaces, so "A/B|C" becomes "A-B
                // C".
                song = song.replace("/", "-").replace("|", " ");
                String album = jsonObjectOnePerson.getString("album");//专辑名
                String albumid = jsonObjectOnePerson.getString("albumid");//专辑id
                String duration = jsonObjectOnePerson.getString("duration");//时长
                String imgurl = "";
                // The test searches the entry's whole serialized text, so it also matches the word
                // inside a value. albumpic is tried first because "pic" is contained in
                // "albumpic", and if neither appears imgurl stays empty.
                if (jsonObjectOnePerson.toString().contains("albumpic"))
                    imgurl = jsonObjectOnePerson.getString("albumpic");
                else if (jsonObjectOnePerson.toString().contains("pic"))
                    imgurl = jsonObjectOnePerson.getString("pic");
                // The size segment "/120/" or "/300/" becomes "/500/". Example: ".../120/a.jpg"
                // becomes ".../500/a.jpg".
                imgurl = imgurl.replace("/120/", "/500/").replace("/300/", "/500/");//图片url
                String artist = jsonObjectOnePerson.getString("artist");
                String artistid = jsonObjectOnePerson.getString("artistid");
                String hasmv = jsonObjectOnePerson.getString("hasmv");
                String hasloss = "0";
                // org.json's getBoolean accepts a JSON boolean or the strings "true"/"false" and
                // throws JSONException on anything else, which ends the parse at this entry.
                if (jsonObjectOnePerson.getBoolean("hasLossless"))
                    hasloss = "1";
                String mp3url = KwAPI.Music_url(songid, KwAPI.Bit.Br128);
                // Built from the raw musicrid, whereas KwAPI.LrcGet_url strips the "MUSIC_" prefix
                // first.
                String lrcurl = "http://m.kuwo.cn/newh5/singles/songinfoandlrc?musicId=" + songid;
                MusicInfo NewMusicInfo = new MusicInfo();
                NewMusicInfo.setSongid(songid);
                NewMusicInfo.setSong(song);
                NewMusicInfo.setArtist(artist);
                NewMusicInfo.setArtistid(artistid);
                NewMusicInfo.setAlbum(album);
                NewMusicInfo.setAlbumid(albumid);
                NewMusicInfo.setDuration(duration);
                NewMusicInfo.setImgurl(imgurl);
                NewMusicInfo.setMp3url(mp3url);
                NewMusicInfo.setLrcurl(lrcurl);
                NewMusicInfo.setHasmv(hasmv);
                NewMusicInfo.setHasloss(hasloss);
                NewMusicInfo.setFrom("酷我音乐");
                myVar.SongsInfo_List.add(NewMusicInfo);


                // Slot 2 is set only inside the loop, so an empty musicList leaves the slot as it
                // was.
                myVar.MusicListArray_List.set(2, myVar.SongsInfo_List);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showLog(e.getMessage());
        }
    }
    public static void SongRankJsonPars( String s ) {
        try {
            JSONObject SongsJsonObject = new JSONObject(s);
            JSONObject JsondataObject = SongsJsonObject.getJSONObject("data");
            // Uses the same per-entry fields and image rules as SonglistInfoJsonPars; only the
            // target list and the slot differ.
            JSONArray JsonSongsInfo_Array = JsondataObject.getJSONArray("musicList");
            int num = JsonSongsInfo_Array.length();
            // Cleared first.
            myVar.RankInfo_List.clear();
            for (int i = 0;i < num; i++ ) {
                JSONObject jsonObjectOnePerson = JsonSongsInfo_Array.getJSONObject(i);
                String songid = jsonObjectOnePerson.getString("musicrid");
                String song = jsonObjectOnePerson.getString("name");
                song = song.replace("/", "-").replace("|", " ");
                String album = jsonObjectOnePerson.getString("album");
                String albumid = jsonObjectOnePerson.getString("albumid");
                String duration = jsonObjectOnePerson.getString("duration");
                String imgurl = "";
                if (jsonObjectOnePerson.toString().contains("albumpic"))
                    imgurl = jsonObjectOnePerson.getString("albumpic");
                else if (jsonObjectOnePerson.toString().contains("pic"))
                    imgurl = jsonObjectOnePerson.getString("pic");
                imgurl = imgurl.replace("/120/","/500/").replace("/300/","/500/");
                String artist = jsonObjectOnePerson.getString("artist");
                String artistid = jsonObjectOnePerson.getString("artistid");
                String hasmv = jsonObjectOnePerson.getString("hasmv");
                String hasloss = "0";
                if (jsonObjectOnePerson.getBoolean("hasLossless"))
                    hasloss = "1";
                String mp3url = KwAPI.Music_url(songid,KwAPI.Bit.Br128);
                String lrcurl = "http://m.kuwo.cn/newh5/singles/songinfoandlrc?musicId=" + songid;
                MusicInfo NewMusicInfo = new MusicInfo();
                NewMusicInfo.setSongid(songid);
                NewMusicInfo.setSong(song);
                NewMusicInfo.setArtist(artist);
                NewMusicInfo.setArtistid(artistid);
                NewMusicInfo.setAlbum(album);
                NewMusicInfo.setAlbumid(albumid);
                NewMusicInfo.setDuration(duration);
                NewMusicInfo.setImgurl(imgurl);
                NewMusicInfo.setMp3url(mp3url);
                NewMusicInfo.setLrcurl(lrcurl);
                NewMusicInfo.setHasmv(hasmv);
                NewMusicInfo.setHasloss(hasloss);
                NewMusicInfo.setFrom("酷我音乐");
                myVar.RankInfo_List.add(NewMusicInfo);
                // Stores the rank list in slot 1, and only when at least one entry was read.
                myVar.MusicListArray_List.set( 1, myVar.RankInfo_List);
            }

        } catch(JSONException e) {
            e.printStackTrace();
            showLog(e.getMessage());
        }
    }
    /**
     * Reads the same fields as SongRankJsonPars into hotSongCardInfo_List, clearing it first.
     */
    public static void hotSongRankJsonPars(String s){
        try {
            JSONObject SongsJsonObject = new JSONObject(s);
            JSONObject JsondataObject = SongsJsonObject.getJSONObject("data");
            JSONArray JsonSongsInfo_Array = JsondataObject.getJSONArray("musicList");
            int num = JsonSongsInfo_Array.length();
            // The list is cleared in place, so holders of the same reference see the new contents.
            myVar.hotSongCardInfo_List.clear();
            for (int i = 0; i < num; i++) {
                JSONObject jsonObjectOnePerson = JsonSongsInfo_Array.getJSONObject(i);
                String songid = jsonObjectOnePerson.getString("musicrid");
                String song = jsonObjectOnePerson.getString("name");
                song = song.replace("/", "-").replace("|", " ");
                String album = jsonObjectOnePerson.getString("album");//专辑名
                String albumid = jsonObjectOnePerson.getString("albumid");//专辑id
                String duration = jsonObjectOnePerson.getString("duration");//时长
                String imgurl = "";
                if (jsonObjectOnePerson.toString().contains("albumpic"))
                    imgurl = jsonObjectOnePerson.getString("albumpic");
                else if (jsonObjectOnePerson.toString().contains("pic"))
                    imgurl = jsonObjectOnePerson.getString("pic");
                imgurl = imgurl.replace("/120/", "/500/").replace("/300/", "/500/");//图片url
                String artist = jsonObjectOnePerson.getString("artist");
                String artistid = jsonObjectOnePerson.getString("artistid");
                String hasmv = jsonObjectOnePerson.getString("hasmv");

                String hasloss = "0";
                if (jsonObjectOnePerson.getBoolean("hasLossless"))
                    hasloss = "1";

                String mp3url = KwAPI.Music_url(songid, KwAPI.Bit.Br128);
                String lrcurl = "http://m.kuwo.cn/newh5/singles/songinfoandlrc?musicId=" + songid;
                MusicInfo NewMusicInfo = new MusicInfo();
                NewMusicInfo.setSongid(songid);
                NewMusicInfo.setSong(song);
                NewMusicInfo.setArtist(artist);
                NewMusicInfo.setArtistid(artistid);
                NewMusicInfo.setAlbum(album);
                NewMusicInfo.setAlbumid(albumid);
                NewMusicInfo.setDuration(duration);
                NewMusicInfo.setImgurl(imgurl);
                NewMusicInfo.setMp3url(mp3url);
                NewMusicInfo.setLrcurl(lrcurl);
                NewMusicInfo.setHasmv(hasmv);
                NewMusicInfo.setHasloss(hasloss);
                NewMusicInfo.setFrom("酷我音乐");
                // Unlike the other song-list parsers, this one never stores its list into
                // myVar.MusicListArray_List.
                myVar.hotSongCardInfo_List.add(NewMusicInfo);

            }
        } catch (JSONException e){
            e.printStackTrace();
            showLog(e.getMessage());
        }

    }
    public static void SongRankTop3JsonPars( String s ) {
        try {
            JSONObject SongsJsonObject = new JSONObject(s);
            JSONObject JsondataObject = SongsJsonObject.getJSONObject("data");
            JSONArray JsonSongsInfo_Array = JsondataObject.getJSONArray("musicList");
            // Nothing is cleared first: rows are overwritten by position, so a shorter response
            // leaves the earlier trailing rows in place.
            int num = JsonSongsInfo_Array.length();

            for (int i = 0; i < num; i++) {

                JSONObject jsonObjectOnePerson = JsonSongsInfo_Array.getJSONObject(i);
                String song = jsonObjectOnePerson.getString("name").replace("/", "-").replace("|", " ");
                String artist = jsonObjectOnePerson.getString("artist");
                // Row i takes the song name in column 0 and the artist in column 1.
                // RankTop3InfoStore needs at least num rows, or the ArrayIndexOutOfBoundsException
                // is not caught by the JSONException handler.
                myVar.RankTop3InfoStore[i][0] = song;
                myVar.RankTop3InfoStore[i][1] = artist;
            }
        } catch (JSONException e){
            e.printStackTrace();
            showLog(e.getMessage());
        }
    }

    public static void RankMenuJsonPars( String s ) {
        try {
            JSONObject SongsJsonObject = new JSONObject(s);
            JSONArray JsondataArray = SongsJsonObject.getJSONArray("data");
            // Order matters: menu 0 is written at offset 0 and stores its length in RankMenuNum_0,
            // then menu 2 is written right after it. Example: 5 entries in menu 0 fill rows 0 to
            // 4, so menu 2 starts at row 5. Menu index 1 is not read.
            RankType(JsondataArray, 0, 0);
            RankType(JsondataArray, 2, myVar.RankMenuNum_0);
        } catch (JSONException e) {
            e.printStackTrace();
            showLog(e.getMessage());
        }
    }

    public static void RankType(JSONArray dataArray, int menu ,int startnum) throws JSONException {
        // Copies menu entries into rows startnum onward of RankMenuInfoStore[0], with columns
        // sourceid, name, pic and intro. It records the entry count only for menus 0 and 2, and it
        // passes JSONException to its caller.
        JSONArray JsonSongsInfo_Array = dataArray.getJSONObject(menu).getJSONArray("list");
        int num = JsonSongsInfo_Array.length();
        if (menu == 0)
            myVar.RankMenuNum_0 = num;
        if (menu == 2)
            myVar.RankMenuNum_2 = num;
        for (int i = 0; i < num; i++) {
            JSONObject jsonRankObject = JsonSongsInfo_Array.getJSONObject(i);
            String sourceid = jsonRankObject.getString("sourceid");
            String RankName = jsonRankObject.getString("name");
            String pic = jsonRankObject.getString("pic");
            String intro = jsonRankObject.getString("intro");
            myVar.RankMenuInfoStore[0][i + startnum][0] = sourceid;
            myVar.RankMenuInfoStore[0][i + startnum][1] = RankName;
            myVar.RankMenuInfoStore[0][i + startnum][2] = pic;
            myVar.RankMenuInfoStore[0][i + startnum][3] = intro;
        }
    }
    public static void SingerRankJsonPars(String s) { //歌手信息解析
        try {
            JSONObject SongsJsonObject = new JSONObject(s);
            JSONObject JsondataObject = SongsJsonObject.getJSONObject("data");
            JSONArray JsonSongsInfo_Array = JsondataObject.getJSONArray("artistList");
            int num = JsonSongsInfo_Array.length();
            // Cleared before the loop, so a failure part-way leaves only the singers read so far.
            myVar.SingerInfo.clear();
            for (int i = 0; i < num; i++) {
                JSONObject jsonObjectOnePerson = JsonSongsInfo_Array.getJSONObject(i);
                String artistid = jsonObjectOnePerson.getString("id");
                String name = jsonObjectOnePerson.getString("name");
                name = name.replace("/","-").replace("|"," ");
                String aArtist = jsonObjectOnePerson.getString("aartist");
                aArtist = aArtist.replace("/","-").replace("|"," ");
                // The parsed fan count is multiplied by 22 before display: 5000 becomes 110000,
                // which is above 100000 and so is shown as "11万" by integer division. A
                // non-numeric value throws NumberFormatException, which is not caught here.
                int artistFans_int = Integer.parseInt(jsonObjectOnePerson.getString("artistFans"))*22;
                String artistFans = String.valueOf(artistFans_int);
                if (artistFans_int > 100000)
                    artistFans = artistFans_int/10000 + "万";
                String musicNum = jsonObjectOnePerson.getString("musicNum");
                String albumNum = jsonObjectOnePerson.getString("albumNum");
                String mvNum = jsonObjectOnePerson.getString("mvNum");
                String imgurl = jsonObjectOnePerson.getString("pic");
                SingerInfo NewSingerInfo = new SingerInfo();
                NewSingerInfo.setArtistId(artistid);
                NewSingerInfo.setArtist(name);
                NewSingerInfo.setAArtist(aArtist);
                NewSingerInfo.setArtistFans(artistFans);
                NewSingerInfo.setMusicNum(musicNum);
                NewSingerInfo.setAlbumNum(albumNum);
                NewSingerInfo.setMvNum(mvNum);
                NewSingerInfo.setPicUrl(imgurl);

                myVar.SingerInfo.add(NewSingerInfo);

            }
        } catch (JSONException e){
            e.printStackTrace();
            showLog(e.getMessage());
        }
    }
    public static void SingerInfoJsonPars(String s) { //歌手信息解析
        try {
            JSONObject SongsJsonObject = new JSONObject(s);
            // Reads one singer object instead of a list, using the same name cleanup and fan-count
            // rules as SingerRankJsonPars.
            JSONObject JsondataObject = SongsJsonObject.getJSONObject("data");

            String artistid = JsondataObject.getString("id");
            String name = JsondataObject.getString("name");
            name = name.replace("/", "-").replace("|", " ");
            String aArtist = JsondataObject.getString("aartist");
            aArtist = aArtist.replace("/", "-").replace("|", " ");
            int artistFans_int = Integer.parseInt(JsondataObject.getString("artistFans")) * 22;
            String artistFans = String.valueOf(artistFans_int);
            if (artistFans_int > 100000)
                artistFans = artistFans_int / 10000 + "万";
            String musicNum = JsondataObject.getString("musicNum");
            String albumNum = JsondataObject.getString("albumNum");
            String mvNum = JsondataObject.getString("mvNum");
            String imgurl = JsondataObject.getString("pic");
            SingerInfo NewSingerInfo = new SingerInfo();
            NewSingerInfo.setArtistId(artistid);
            NewSingerInfo.setArtist(name);
            NewSingerInfo.setAArtist(aArtist);
            NewSingerInfo.setArtistFans(artistFans);
            NewSingerInfo.setMusicNum(musicNum);
            NewSingerInfo.setAlbumNum(albumNum);
            NewSingerInfo.setMvNum(mvNum);
            NewSingerInfo.setPicUrl(imgurl);

            // Assigned only after every field has been read, so a failed parse leaves the previous
            // CurrentSingerInfo in place.
            myVar.CurrentSingerInfo = NewSingerInfo;
        } catch (JSONException e){
            e.printStackTrace();
            showLog(e.getMessage());
        }
    }
    public static void SingerMusicInfoJsonPars( String s ) {//歌手歌曲信息解析
        try {
            JSONObject SongsJsonObject = new JSONObject(s);
            JSONObject JsondataObject = SongsJsonObject.getJSONObject("data");
            JSONArray JsonSongsInfo_Array = JsondataObject.getJSONArray("list");
            int num = JsonSongsInfo_Array.length();
            // Cleared in place and stored into slot 3 inside the loop, so an empty list leaves the
            // slot unchanged.
            myVar.SingerInfo_List.clear();
            for (int i = 0; i < num; i++) {
                JSONObject jsonObjectOnePerson = JsonSongsInfo_Array.getJSONObject(i);
                String songid = jsonObjectOnePerson.getString("musicrid");
                String song = jsonObjectOnePerson.getString("name");
                song = song.replace("/","-").replace("|"," ");
                String album = jsonObjectOnePerson.getString("album");
                String albumid = jsonObjectOnePerson.getString("albumid");
                String duration = jsonObjectOnePerson.getString("duration");
                String imgurl = "";
                if (jsonObjectOnePerson.toString().contains("albumpic"))
                    imgurl = jsonObjectOnePerson.getString("albumpic");
                else if(jsonObjectOnePerson.toString().contains("pic"))
                    imgurl = jsonObjectOnePerson.getString("pic");
                imgurl = imgurl.replace("/120/","/500/").replace("/300/","/500/");
                String artist = jsonObjectOnePerson.getString("artist");
                String artistid = jsonObjectOnePerson.getString("artistid");
                String hasmv = jsonObjectOnePerson.getString("hasmv");
                String hasloss = "0";
                if (jsonObjectOnePerson.getBoolean("hasLossless"))
                    hasloss = "1";
                String mp3url = KwAPI.Music_url(songid,KwAPI.Bit.Br128);
                String lrcurl = "http://m.kuwo.cn/newh5/singles/songinfoandlrc?musicId=" + songid;
                MusicInfo NewMusicInfo = new MusicInfo();
                NewMusicInfo.setSongid(songid);
                NewMusicInfo.setSong(song);
                NewMusicInfo.setArtist(artist);
                NewMusicInfo.setArtistid(artistid);
                NewMusicInfo.setAlbum(album);
                NewMusicInfo.setAlbumid(albumid);
                NewMusicInfo.setDuration(duration);
                NewMusicInfo.setImgurl(imgurl);
                NewMusicInfo.setMp3url(mp3url);
                NewMusicInfo.setLrcurl(lrcurl);
                NewMusicInfo.setHasmv(hasmv);
                NewMusicInfo.setHasloss(hasloss);
                NewMusicInfo.setFrom("酷我音乐");
                myVar.SingerInfo_List.add(NewMusicInfo);
                myVar.MusicListArray_List.set(3, myVar.SingerInfo_List);

            }
        } catch (JSONException e){
            e.printStackTrace();
            showLog(e.getMessage());
        }
    }

    // HotSearch json解析方法
    public static void HotSearchJsonPars( String s ) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int num = jsonArray.length();
            // HotSearchNum is set before the copy and counts the leading valid slots of
            // HotSeatchKeyStore; older keys past that index stay in the array but fall outside the
            // count. The store needs at least num slots.
            myVar.HotSearchNum = num;
            for (int i = 0; i < num; i++) {
                myVar.HotSeatchKeyStore[i] = jsonArray.getString(i);
            }
        } catch (JSONException e){
            e.printStackTrace();
            showLog(e.getMessage());
        }
    }
    public static void MusicSeachJsonPars( String s ) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
            JSONArray jsonArray = jsonObjectData.getJSONArray("list");
            int num = jsonArray.length();
            // The search list is cleared in place and stored into slot 4 on each iteration.
            myVar.MusicSearchInfo_List.clear();
            for (int i = 0; i < num; i++) {
                JSONObject jsonObjectOnePerson = jsonArray.getJSONObject(i);
                String songid = jsonObjectOnePerson.getString("musicrid");
                String song = jsonObjectOnePerson.getString("name");
                song = song.replace("/", "-").replace("|", " ");
                String album = jsonObjectOnePerson.getString("album");
                String albumid = jsonObjectOnePerson.getString("albumid");
                String duration = jsonObjectOnePerson.getString("duration");
                String imgurl = "";
                if (jsonObjectOnePerson.toString().contains("albumpic"))
                    imgurl = jsonObjectOnePerson.getString("albumpic");
                else if (jsonObjectOnePerson.toString().contains("pic"))
                    imgurl = jsonObjectOnePerson.getString("pic");
                imgurl = imgurl.replace("/120/", "/500/").replace("/300/", "/500/");
                String artist = jsonObjectOnePerson.getString("artist");
                String artistid = jsonObjectOnePerson.getString("artistid");
                String hasmv = jsonObjectOnePerson.getString("hasmv");
                String hasloss = "0";
                if (jsonObjectOnePerson.getBoolean("hasLossless"))
                    hasloss = "1";
                String mp3url = KwAPI.Music_url(songid, KwAPI.Bit.Br128);
                String lrcurl = "http://m.kuwo.cn/newh5/singles/songinfoandlrc?musicId=" + songid;
                MusicInfo NewMusicInfo = new MusicInfo();
                NewMusicInfo.setSongid(songid);
                NewMusicInfo.setSong(song);
                NewMusicInfo.setArtist(artist);
                NewMusicInfo.setArtistid(artistid);
                NewMusicInfo.setAlbum(album);
                NewMusicInfo.setAlbumid(albumid);
                NewMusicInfo.setDuration(duration);
                NewMusicInfo.setImgurl(imgurl);
                NewMusicInfo.setMp3url(mp3url);
                NewMusicInfo.setLrcurl(lrcurl);
                NewMusicInfo.setHasmv(hasmv);
                NewMusicInfo.setHasloss(hasloss);
                NewMusicInfo.setFrom("酷我音乐");
                myVar.MusicSearchInfo_List.add(NewMusicInfo);
                myVar.MusicListArray_List.set(4, myVar.MusicSearchInfo_List);

            }
        } catch (JSONException e){
            e.printStackTrace();
            showLog(e.getMessage());
        }
    }

    // 通用歌词解析
    public static String LrcGet( String s ){
        // Starts empty, so a body that fails to parse returns "", and a failure part-way returns
        // the lines built so far.
        String lrc = "";
        try {
            JSONObject lrcJsonObject = new JSONObject(s);
            JSONObject lrcDataObject = lrcJsonObject.getJSONObject("data");
            JSONArray jsonArray_lrc = lrcDataObject.getJSONArray("lrclist");
            int num = jsonArray_lrc.length();
            for (int i = 0; i < num; i++) {
                // The "time" string is parsed as a double and handed to ConvertorTime.msecToTime.
                // A non-numeric value throws NumberFormatException, which only catching
                // JSONException does not stop.
                String time = ConvertorTime.msecToTime(Double.parseDouble(jsonArray_lrc.getJSONObject(i).getString("time")));
                String oneLine = jsonArray_lrc.getJSONObject(i).getString("lineLyric");
                // Each entry adds one line of the form "[time]lyric" followed by a newline, in the
                // order of lrclist.
                lrc += "[" + time + "]" + oneLine + "\n";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lrc;
    }
}
