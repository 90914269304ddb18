/*
 * Mutable bean holding one singer's details. All eight values are Strings with plain getters and
 * setters, so counts such as fans, singles or albums must be parsed by callers before any
 * arithmetic.
 */
package com.beltevan.morin.OnlineMusic;

public class SingerInfo {
    /*
    artistId: 歌手id
    artist: 歌手中文名
    aArtist: 歌手中文名
    artistFans: 歌手粉丝数
    musicNum: 歌手单曲数
    albumNum: 歌手专辑数
    picUrl: 大头像链接
     */
    private String artistId,artist,aArtist,artistFans,musicNum,albumNum,picUrl,mvNum;

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * The accessors for the field aArtist are named getAArtist and setAArtist.
     */
    public String getAArtist() {
        return aArtist;
    }

    public void setAArtist(String aArtist) {
        this.aArtist = aArtist;
    }

    public String getArtistFans() {
        return artistFans;
    }

    public void setArtistFans(String artistFans) {
        this.artistFans = artistFans;
    }

    public String getMusicNum() {
        return musicNum;
    }

    public void setMusicNum(String musicNum) {
        this.musicNum = musicNum;
    }

    public String getAlbumNum() {
        return albumNum;
    }

    public void setAlbumNum(String albumNum) {
        this.albumNum = albumNum;
    }

    /**
     * mvNum has accessors like the other fields but is not among those described in the field
     * comment above.
     */
    public String getMvNum() {
        return mvNum;
    }

    public void setMvNum(String mvNum) {
        this.mvNum = mvNum;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
