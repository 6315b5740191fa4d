package com.example.fz_video_player_plugin.floating;

/**
 * What the floating window tells its owner.
 */
public interface OnFloatWindowListener {

    /** Playback ended, at this position in ms. */
    void onPlayEnd(Long currentPosition);

    /**
     * onPlayEnd takes a boxed Long, which a caller may pass as null.
     */
    void onTapClose();

    void onTapBackToApp();
}
