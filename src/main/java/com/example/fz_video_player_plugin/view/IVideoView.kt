package com.example.fz_video_player_plugin.view

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import io.flutter.plugin.platform.PlatformView

/** A video platform view: its player, the args Flutter created it with, and whether it plays muted. */
interface IVideoView : PlatformView {
    val player: StandardGSYVideoPlayer
    /**
     * This is null when Flutter's creation args are not a map.
     */
    val playerArgs: Map<String, Any?>?
    val isMute: Boolean
}
