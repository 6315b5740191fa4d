// Stand-in for GSYVideoPlayer's Debuger: its log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public final class Debuger {
    public static void printfLog(String log) {
        // Always logs; GSYVideoPlayer's Debuger logs only once enabled.
        Log.d("GSYVideoPlayer", log);
    }
}
