package com.beltevan.morin.http;

import java.io.Serializable;

/**
 * Update result with public fields read directly; as a Serializable type, every field must stay
 * serializable.
 */
public class CustomResult implements Serializable {
    // 版本号
    public int versionCode;
    // 版本名称
    public String versionName;
    // 最新版本下载地址
    public String apkUrl;
    // 是否可以忽略
    public boolean isIgnorable;
    // 升级信息
    public String updateLog;
    // 是否有更新
    public boolean hasUpdate;
    // apk 大小
    public long apkSize;

}
