/*
 * Holds the WeChat app id and secret in a fluent builder. instance() returns a fresh object, each
 * setter returns that same object for chaining, and the same-named no-argument methods act as
 * getters.
 */
package com.pingan.bbdrive.utils.share;

public class ShareConfig {
    private String wxId;
    private String wxSecret;

    private ShareConfig() {
    }

    public static ShareConfig instance() {
        return new ShareConfig();
    }

    public ShareConfig wxId(String wxId) {
        this.wxId = wxId;
        return this;
    }

    public ShareConfig wxSecret(String wxSecret) {
        this.wxSecret = wxSecret;
        return this;
    }

    public String wxId() {
        return wxId;
    }

    public String wxSecret() {
        return wxSecret;
    }
}
