/*
 * Mutable bean describing one song download, which DownObserverManager.notifyObserver passes to
 * each DownObserverListener. It holds an int position and twelve String fields, each with a plain
 * getter and setter that store and return the value unchanged, with no validation or conversion.
 */
package com.beltevan.morin.OnlineMusic;

public class DownInfo {
    /*
      songid：歌曲id
      song：歌名
      filename:歌曲文件名
      downurl：歌曲下载链接
      imgurl：专辑封面（小）
      lrcurl：歌词链接
      hasloss：带损
     */
    private int positon;
    /**
     * Progress, sizes and state are kept as text, so callers must parse them before computing
     * anything such as a percentage. Unset fields read as null, while the position defaults to 0.
     */
    private String songid,song,filename,downurl,imgurl,lrcurl,hasloss,currentProg,totalProg,totalsize,size,state;

    public int getPositon() {
        return positon;
    }

    /**
     * Any int is accepted, including negatives, and nothing ties it to the size of a list.
     */
    public void setPositon(int positon) {
        this.positon = positon;
    }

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

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLrcurl() {
        return lrcurl;
    }

    public void setLrcurl(String lrcurl) {
        this.lrcurl = lrcurl;
    }

    public String getHasloss() {
        return hasloss;
    }

    public void setHasloss(String hasloss) {
        this.hasloss = hasloss;
    }

    public String getCurrentProg() {
        return currentProg;
    }

    /**
     * Stored as given, and nothing checks that it stays within totalProg.
     */
    public void setCurrentProg(String currentProg) {
        this.currentProg = currentProg;
    }

    public String getTotalProg() {
        return totalProg;
    }

    public void setTotalProg(String totalProg) {
        this.totalProg = totalProg;
    }

    public String getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(String totalsize) {
        this.totalsize = totalsize;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
