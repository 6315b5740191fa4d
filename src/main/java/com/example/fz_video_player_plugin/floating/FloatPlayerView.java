/*
 * Wraps a FloatingVideo that fills this FrameLayout, sets it up with the given URL while
 * constructing, and forwards pause, resume, release and the float-window listener to it.
 */
package com.example.fz_video_player_plugin.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class FloatPlayerView extends FrameLayout {

    private boolean isMute;
    private String url;
    private Long seekTime;

    /**
     * The fields are assigned before init() so the player is built with this URL, seek time and
     * mute flag; the other constructors leave url and seekTime null and isMute false.
     */
    public FloatPlayerView(Context context, String url,Long seekTime,boolean isMute) {
        super(context);
        this.url = url;
        this.seekTime = seekTime;
        this.isMute = isMute;
        init();
    }

    FloatingVideo videoPlayer;

    public FloatPlayerView(Context context) {
        super(context);
        init();
    }

    public FloatPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        videoPlayer = new FloatingVideo(getContext(),seekTime,isMute);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(videoPlayer, layoutParams);
        // setUp runs right after the player is constructed, before its delayed startPrepare fires,
        // so the URL is stored when preparation begins.
        videoPlayer.setUp(url, true, "测试视频");
        videoPlayer.setIsTouchWiget(false);
    }

    public void release(){
        videoPlayer.release();
    }

    public void onPause(){
        videoPlayer.getCurrentPlayer().onVideoPause();
    }

    public void onResume(){
        videoPlayer.getCurrentPlayer().onVideoResume();
    }

    public void setOnFloatWindowPlayEndListener(OnFloatWindowListener onFloatWindowListener) {
        videoPlayer.setOnFloatWindowPlayEndListener(onFloatWindowListener);
    }
}
