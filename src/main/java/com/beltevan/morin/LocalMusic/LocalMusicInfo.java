/*
 * Holds one scanned local song with every value, including size, bitrate, date and duration,
 * already stored as display text. Sorting or arithmetic on these fields needs them parsed back
 * first.
 */
package com.beltevan.morin.LocalMusic;

/**
 * 一首本地歌曲，扫描时填入，字段都是显示用的文字。
 */
public class LocalMusicInfo {
    /*
      song：歌名
      singer：歌手
      path：文件路径
      size：大小
      bit：码率
      date：修改日期
      duration：时长
      format：格式
     */
    private String song,singer,path,size,bit,date,duration,format;

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Stored as text in whatever form the scanner produced, so no unit is enforced here.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBit() {
        return bit;
    }

    public void setBit(String bit) {
        this.bit = bit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Text rather than milliseconds, unlike AudioInfo.duration.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
