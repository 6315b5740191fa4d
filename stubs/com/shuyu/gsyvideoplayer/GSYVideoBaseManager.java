// Stand-in for GSYVideoPlayer's GSYVideoBaseManager: one player at a time, played through the
// manager class that PlayerFactory names, reporting to the player view bound as its listener.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.BasePlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.util.Map;

public abstract class GSYVideoBaseManager implements GSYVideoViewBridge {
    private Context context;
    private BasePlayerManager player;
    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;
    private String playTag = "";
    private int playPosition = -22;
    private boolean needMute;
    private int currentVideoWidth;
    private int currentVideoHeight;

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener;
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    @Override
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /** Headers and looping reach the player; it plays at normal speed, with no cache. */
    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache,
                        File cachePath, String overrideExtension) {
        releaseMediaPlayer();
        try {
            player = PlayerFactory.getPlayManager(context, url, mapHeadData);
        } catch (Exception e) {
            // A url that cannot be opened throws here, on the caller's thread; the library's
            // manager queues preparation on its own handler thread, so its prepare does not throw
            // for a bad source.
            throw new IllegalStateException("cannot open " + url, e);
        }
        MediaPlayer media = player.media;
        media.setLooping(loop);
        media.setOnPreparedListener(mp -> {
            setNeedMute(needMute);
            if (listener != null) {
                listener.onPrepared();
            }
        });
        media.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onAutoCompletion();
            }
        });
        media.setOnVideoSizeChangedListener((mp, width, height) -> {
            currentVideoWidth = width;
            currentVideoHeight = height;
        });
        media.prepareAsync();
    }

    @Override
    public void start() {
        if (player != null) {
            player.media.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.media.pause();
        }
    }

    @Override
    public void seekTo(long time) {
        if (player != null) {
            player.media.seekTo((int) time);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.media.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.media.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return currentVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return currentVideoHeight;
    }

    @Override
    public void setCurrentVideoWidth(int currentVideoWidth) {
        this.currentVideoWidth = currentVideoWidth;
    }

    @Override
    public void setCurrentVideoHeight(int currentVideoHeight) {
        this.currentVideoHeight = currentVideoHeight;
    }

    @Override
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (player != null) {
            float volume = needMute ? 0f : 1f;
            player.media.setVolume(volume, volume);
        }
    }

    @Override
    public void releaseMediaPlayer() {
        // Releases at once on the calling thread, unlike the library's manager, which queues the
        // release on its handler.
        if (player != null) {
            player.media.release();
            player = null;
        }
    }

    @Override
    public BasePlayerManager getPlayer() {
        return player;
    }
}
