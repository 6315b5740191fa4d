/*
 * Wraps a standard video player as a Flutter platform view. Construction reads the creation args,
 * inflates the player with the given layout, sets it up with the url and title, and takes the
 * channel's method calls. play applies the mute flag to the player's manager before starting,
 * pause pauses, and dispose frees the channel before releasing the player.
 */
package com.example.fz_video_player_plugin.view

import android.app.Activity
import android.view.View

import com.example.fz_video_player_plugin.FzPlayerType
import com.example.fz_video_player_plugin.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Plays the `url` of its creation args, titled `title`, muted when `isMute`; Flutter drives it on
 * its channel with `play` and `pause`.
 */
open class FzVideoView(
    viewId: Int,
    args: Any?,
    private val channel: MethodChannel,
    activity: Activity,
    val playerType: FzPlayerType,
    layoutId: Int = R.layout.custom_video_layout_standard,
) : IVideoView, MethodChannel.MethodCallHandler {
    /**
     * Args that are not a map give null, which leaves url and title null and isMute false.
     */
    @Suppress("UNCHECKED_CAST")
    override val playerArgs = args as? Map<String, Any?>
    override val isMute = playerArgs?.get("isMute") == true
    override val player: StandardGSYVideoPlayer = object : StandardGSYVideoPlayer(activity) {
        override fun getLayoutId() = layoutId
    }

    init {
        player.setUp(playerArgs?.get("url") as String?, true, playerArgs?.get("title") as String?)
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "play" -> {
                player.gsyVideoManager.setNeedMute(isMute)
                // Start is skipped while already playing, so a repeated play only re-applies the
                // mute flag.
                if (player.currentState != StandardGSYVideoPlayer.CURRENT_STATE_PLAYING) {
                    player.clickStartIcon()
                }
                result.success(null)
            }

            "pause" -> {
                player.onVideoPause()
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    override fun getView(): View = player

    override fun dispose() {
        channel.setMethodCallHandler(null)
        player.release()
    }
}
