/*
 * One directory offered to the local music scan: a display name, its path, and a select flag.
 */
package com.beltevan.morin.LocalMusic;

/**
 * 一个本地音乐扫描目录。
 */
public class ScanningPathInfo {
    /*
      name：目录名
      path：目录路径
      select：是否扫描
     */
    private String name,path;
    /**
     * Defaults to false, so a new entry is not scanned until setSelect(true) is called.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
