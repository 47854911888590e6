package com.allenliu.versionchecklib.v2.builder;

/**
 * Part of the replacement for versionchecklib v2 (not served): what an update mission offers,
 * the text shown and the APK's address.
 */
public class UIData {
    private String content;
    private String downloadUrl;

    private UIData() {
    }

    public static UIData create() {
        return new UIData();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
