// 替身(stand-in): XUpdate 的 UpdateEntity，解析器给出的更新信息；只含解析器要设的值和更新弹窗要读的值。
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    /**
     * Unlike XUpdate, nothing here reads the ignorable flag, the version code or the size.
     */
    private boolean mHasUpdate, mIsIgnorable;
    private int mVersionCode;
    private String mVersionName, mUpdateContent, mDownloadUrl;
    private long mSize;

    public UpdateEntity setHasUpdate(boolean hasUpdate) {
        mHasUpdate = hasUpdate;
        return this;
    }

    public UpdateEntity setIsIgnorable(boolean isIgnorable) {
        mIsIgnorable = isIgnorable;
        return this;
    }

    public UpdateEntity setVersionCode(int versionCode) {
        mVersionCode = versionCode;
        return this;
    }

    public UpdateEntity setVersionName(String versionName) {
        mVersionName = versionName;
        return this;
    }

    public UpdateEntity setUpdateContent(String updateContent) {
        mUpdateContent = updateContent;
        return this;
    }

    public UpdateEntity setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    public UpdateEntity setSize(long size) {
        mSize = size;
        return this;
    }

    public boolean isHasUpdate() {
        return mHasUpdate;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getUpdateContent() {
        return mUpdateContent;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }
}
