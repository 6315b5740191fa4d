// Stand-in for GSYVideoPlayer's player managers: each hands on to android.media.MediaPlayer, which
// decodes and plays; rendering to a surface is not rebuilt.
package com.shuyu.gsyvideoplayer.player;

import android.media.MediaPlayer;

public class BasePlayerManager {
    public final MediaPlayer media = new MediaPlayer();
    String dataSource;

    /** The playing media, with its source; the manager stands for it here. */
    public BasePlayerManager getMediaPlayer() {
        return this;
    }

    public String getDataSource() {
        return dataSource;
    }

    public long getCurrentPosition() {
        return media.getCurrentPosition();
    }
}
