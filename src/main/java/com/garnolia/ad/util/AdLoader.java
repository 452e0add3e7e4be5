package com.garnolia.ad.util;

import android.os.Handler;
import android.os.Looper;

import com.garnolia.ad.activity.RecommendErrorCallback;
import com.garnolia.ad.activity.RecommendLoadCallback;

import java.io.File;

/** Loads an ad's media off the main thread and hands the outcome back on it. */
public class AdLoader {

    public static void load(RecommendLoadCallback load, RecommendErrorCallback error) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File f = load.load();
            main.post(() -> {
                if (f != null && f.exists()) {
                    load.onLoaded(f);
                } else {
                    error.onError();
                }
            });
        }, "AdLoader").start();
    }
}
