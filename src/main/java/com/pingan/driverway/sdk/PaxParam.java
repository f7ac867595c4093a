/*
 * Holds the settings an app hands to the SDK at start-up, built by chaining setters on the object
 * returned by instance(). Each field has a pair of methods with the same name: the setter stores
 * the value and returns this so that calls can be chained, and the getter returns the stored
 * value. Nothing here checks or copies the values. Fields that are never set keep their Java
 * defaults (null, 0, false), except lowPowerSaving.
 */
package com.pingan.driverway.sdk;

import android.content.Context;

public class PaxParam {
    private boolean isDebug;

    private String appId;      // 应用ID
    private String appUserId;  // 注册用户id
    private String appKey;     // 应用key
    /**
     * Kept as a reference for as long as this object lives.
     */
    private Context context;   // 上下文对象

    private boolean lowPowerSaving;            //是否开启降低功耗模式

    private long analyseInterval;              // 分析间隔
    private InitListener listener;

    private String appName;      //通知栏显示app名字
    private String appHint;        //通知栏提示
    private int appIconId;

    private PaxParam() {
        // lowPowerSaving is the only field that starts with a non-default value, so a caller must
        // call lowPowerSaving(false) to turn it off.
        lowPowerSaving = true;
    }

    /**
     * Only stored here; nothing in this class calls onSuccess.
     */
    public interface InitListener {
        void onSuccess();
    }

    /**
     * Each call builds a new, independent object rather than returning a shared one.
     */
    public static PaxParam instance() {
        return new PaxParam();
    }

    public long analyseInterval() {
        return analyseInterval;
    }

    public PaxParam analyseInterval(long analyseInterval) {
        this.analyseInterval = analyseInterval;
        return this;
    }

    public PaxParam appHint(String appHint) {
        this.appHint = appHint;
        return this;
    }

    public String appHint() {
        return appHint;
    }

    public int appIconId() {
        return appIconId;
    }

    public PaxParam appIconId(int appIcon) {
        this.appIconId = appIcon;
        return this;
    }

    public PaxParam appId(String appId) {
        this.appId = appId;
        return this;
    }

    public String appId() {
        return appId;
    }

    public PaxParam appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String appKey() {
        return appKey;
    }

    public PaxParam appName(String appName) {
        this.appName = appName;
        return this;
    }

    public String appName() {
        return appName;
    }

    public PaxParam appUserId(String appUserId) {
        this.appUserId = appUserId;
        return this;
    }

    public String appUserId() {
        return appUserId;
    }

    public Context context() {
        return context;
    }

    public PaxParam context(Context context) {
        this.context = context;
        return this;
    }

    public PaxParam isDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public InitListener listener() {
        return listener;
    }

    public PaxParam listener(InitListener listener) {
        this.listener = listener;
        return this;
    }

    public PaxParam lowPowerSaving(boolean lowPowerSaving) {
        this.lowPowerSaving = lowPowerSaving;
        return this;
    }

    public boolean lowPowerSaving() {
        return lowPowerSaving;
    }
}
