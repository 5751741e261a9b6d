/*
 * Runs once when the process starts: it stores the process-wide instance, starts the xUtils HTTP
 * layer with debug taken from AppConfig, and sets up the image loader with default settings. It
 * also offers two lookups that screens call through getIntance: the installed version name and a
 * device identifier. instance is assigned only in onCreate, so getIntance returns null before
 * that.
 */
package com.welrilia.zhenglanbusiness;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * 应用入口：初始化xUtils和图片加载
 */
public class App extends Application {

    private static App instance;

    public static App getIntance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        x.Ext.setDebug(AppConfig.DEBUG);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 版本名称，取自清单的versionName
     */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string lets callers concatenate the result without a null check; the About
            // screen then shows its label with no number after it.
            return "";
        }
    }

    /**
     * 设备号：IMEI，取不到时用ANDROID_ID，再取不到为空串
     */
    public String getIMEI() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // A null or empty IMEI, including the case where the permission check threw and deviceId
        // stayed null, falls back to ANDROID_ID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // A null ANDROID_ID becomes an empty string, so a returned value is never null.
        return deviceId == null ? "" : deviceId;
    }
}
