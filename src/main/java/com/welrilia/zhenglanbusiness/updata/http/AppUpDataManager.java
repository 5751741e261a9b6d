/*
 * Single shared object that runs HomeActivity.checkVersion only while the home screen is in the
 * foreground. getInstance binds it to the HomeActivity passed in. That activity has to call
 * appForeground and appBackground as it gains and loses the foreground. checkUpdate either runs
 * the check at once or marks it pending, and appForeground then runs a pending check once.
 */
package com.welrilia.zhenglanbusiness.updata.http;

import android.content.Context;

import com.welrilia.zhenglanbusiness.common.HomeActivity;

/**
 * 版本更新管理：首页在前台时执行HomeActivity.checkVersion，
 * 不在前台时请求的检查留到首页回到前台再执行
 */
public class AppUpDataManager {
    private static AppUpDataManager instance;
    private HomeActivity activity;
    private boolean foreground;
    private boolean pending;

    /**
     * The context must be a HomeActivity, or the cast throws ClassCastException. Passing a
     * different activity resets both flags, so a check pending for the old one is dropped and the
     * new one counts as background until appForeground.
     */
    public static synchronized AppUpDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpDataManager();
        }
        if (instance.activity != context) {
            // 新的首页：前台状态和待检查都从它开始
            instance.activity = (HomeActivity) context;
            instance.foreground = false;
            instance.pending = false;
        }
        return instance;
    }

    public void checkUpdate() {
        if (foreground) {
            activity.checkVersion();
        } else {
            // Several requests made while in the background collapse into one check.
            pending = true;
        }
    }

    public void appForeground() {
        foreground = true;
        if (pending) {
            pending = false;
            activity.checkVersion();
        }
    }

    public void appBackground() {
        foreground = false;
    }
}
