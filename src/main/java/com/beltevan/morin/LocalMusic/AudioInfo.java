/*
 * Plain holder for one track's MediaStore data: ids, duration and size as numbers, and title,
 * artist, album, file name and path as text. Until a setter runs, numbers read 0 and strings read
 * null.
 */
package com.beltevan.morin.LocalMusic;

/**
 * MediaStore 里的一首音乐（MusicUtil 用）。
 */
public class AudioInfo {
    /*
      id：媒体id
      albumId：专辑id
      duration：时长(毫秒)
      size：大小(字节)
      title：歌名
      artist：歌手
      album：专辑
      displayName：文件名
      url：文件路径
     */
    private long id,albumId,duration,size;
    private String title,artist,album,displayName,url;

    public void setId(long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * In milliseconds, the unit ConvertorTime.timeParse takes; for example 215000 formats as
     * 03:35.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * In bytes, the unit FileUtils.readableFileSize takes; 3670016 shows as 3.5 MB.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
