/*
 * Holds one online song with every value kept as a string, including ids, duration and the two
 * "1"-valued flags. Gson reads and writes the private fields directly, not through the accessors,
 * so fields that have only a setter here, such as album, albumid, duration and from, are still
 * saved and restored.
 */
package com.beltevan.morin.OnlineMusic;

/**
 * 一首在线歌曲，用 Gson 存入 SharedPreferences，字段名不可改。
 */
public class MusicInfo {
    /*
      songid：歌曲id
      song：歌名
      artist：歌手
      artistid：歌手id
      album：专辑名
      albumid：专辑id
      duration：时长
      imgurl：专辑封面
      mp3url：播放链接
      lrcurl：歌词链接
      hasmv：有MV为"1"
      hasloss：有无损为"1"
      from：来源
     */
    private String songid,song,artist,artistid,album,albumid,duration,imgurl,mp3url,lrcurl,hasmv,hasloss,from;

    public String getSongid() {
        return songid;
    }

    public void setSongid(String songid) {
        this.songid = songid;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtistid() {
        return artistid;
    }

    public void setArtistid(String artistid) {
        this.artistid = artistid;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * The play link; it is stored as given, with no check that it is a valid URL.
     */
    public String getMp3url() {
        return mp3url;
    }

    public void setMp3url(String mp3url) {
        this.mp3url = mp3url;
    }

    /**
     * Lyric link, kept separate from the lyric files FileUtils writes under its lrc folder.
     */
    public String getLrcurl() {
        return lrcurl;
    }

    public void setLrcurl(String lrcurl) {
        this.lrcurl = lrcurl;
    }

    /**
     * Compare against the string "1"; any other value, including null, means no MV.
     */
    public String getHasmv() {
        return hasmv;
    }

    public void setHasmv(String hasmv) {
        this.hasmv = hasmv;
    }

    /**
     * Same rule as hasmv: only "1" means a lossless version exists.
     */
    public String getHasloss() {
        return hasloss;
    }

    public void setHasloss(String hasloss) {
        this.hasloss = hasloss;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
