package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK, which can't be had here: it keeps the calls the app makes
 * (getInstance, enable, onAppStart) and sends nothing.
 */
public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
    }

    public void onAppStart() {
    }
}
