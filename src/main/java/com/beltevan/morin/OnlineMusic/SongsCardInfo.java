/*
 * One playlist card with every value kept as a string, including the play count and the song
 * total.
 */
package com.beltevan.morin.OnlineMusic;

/**
 * 一张歌单卡片。
 */
public class SongsCardInfo {
    /*
      id：歌单id
      name：歌单名
      uname：创建者
      listencnt：播放量
      total：总歌曲数
      imgurl：封面
     */
    private String id,name,uname,listencnt,total,imgurl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * Text as received; any number formatting, such as shortening large counts, must parse it
     * first.
     */
    public String getListencnt() {
        return listencnt;
    }

    public void setListencnt(String listencnt) {
        this.listencnt = listencnt;
    }

    /**
     * Song total as text; only a setter is provided for it here.
     */
    public void setTotal(String total) {
        this.total = total;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
