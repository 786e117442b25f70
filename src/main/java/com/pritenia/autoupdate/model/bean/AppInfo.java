/*
 * Plain holder for a new release's details, filled through setters and read through getters, with
 * no checks on any value.
 */
package com.pritenia.autoupdate.model.bean;

import java.util.List;

/**
 * 新版本信息
 */
public class AppInfo {

    private String androidVersion;
    private String appVersion;
    private String downloadUrl;
    private boolean forceUpdate;
    /**
     * One entry per release-note line; null until setUpdateInfo is called, and the stored list is
     * the caller's own object rather than a copy.
     */
    private List<String> updateInfo;
    /**
     * Expected MD5 of the downloaded file, as text; MD5Util produces 32 lowercase hex characters,
     * so a value compared against its output must have that form.
     */
    private String md5Sum;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public List<String> getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(List<String> updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getMd5Sum() {
        return md5Sum;
    }

    public void setMd5Sum(String md5Sum) {
        this.md5Sum = md5Sum;
    }
}
