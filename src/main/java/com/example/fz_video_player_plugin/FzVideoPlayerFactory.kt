/*
 * Creates Flutter platform views for video playback, and pauses or resumes them along with the
 * host activity, optionally moving a paused video into a system overlay window. create picks a
 * view class from the playerType argument, gives each view its own method channel and remembers
 * the latest view per type. The host calls onPause, which pauses the first playing view and, if
 * its args allow it, shows the floating player half a second later. onResume closes the float,
 * seeks to the position it reported and restarts playback. Float state changes are reported to
 * Dart on the fz_float_video_manger channel.
 */
package com.example.fz_video_player_plugin

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.animation.BounceInterpolator

import com.example.fz_video_player_plugin.custom.CustomManager
import com.example.fz_video_player_plugin.floating.FloatPlayerView
import com.example.fz_video_player_plugin.floating.OnFloatWindowListener
import com.example.fz_video_player_plugin.floating.floatUtil.FloatWindow
import com.example.fz_video_player_plugin.view.FzFullVideoView
import com.example.fz_video_player_plugin.view.FzLivingVideoView
import com.example.fz_video_player_plugin.view.FzNormalVideoView
import com.example.fz_video_player_plugin.view.FzVideoView
import com.example.fz_video_player_plugin.view.IVideoView
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class FzVideoPlayerFactory(private val messenger: BinaryMessenger, private val activity: Activity) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    private val videoViewMap = mutableMapOf<FzPlayerType, IVideoView>()
    /**
     * Sends noFloatVideoPermission, startFloatVideo and endFloatVideo to Dart; this class sets no
     * handler on it.
     */
    private var floatVideoChannel = MethodChannel(messenger, "fz_float_video_manger")
    /**
     * Manager paused by onPause and restarted by onResume; it is not cleared after the resume.
     */
    private var currentPauseVideoManager: GSYVideoViewBridge? = null
    /**
     * Set by onPause and cleared by onResume; the delayed float check reads it, so a resume within
     * 500 ms cancels the float.
     */
    private var hasPaused = false
    /**
     * Non-null only while a float window is shown; hideFloating treats null as nothing to hide.
     */
    private var floatPlayerView: FloatPlayerView? = null

    // 小窗 回到前台播放，拿到进度 进行播放，解决前后台切换进度偏差
    private var currentPositionFromFloat: Long = -1L

    /**
     * @return true 代表 已经拿到权限
     */
    fun hasPermission(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }

    /**
     * 屏幕是否锁屏
     */
    private fun isScreenLocked(): Boolean {
        // A missing keyguard service counts as unlocked.
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
            ?: return false
        return keyguardManager.inKeyguardRestrictedInputMode()
    }

    /***
     * 显示悬浮窗
     */
    private fun showFloating(videoView: GSYVideoViewBridge, isMute: Boolean) {
        // Without overlay permission Dart is told and nothing else happens, so the paused video
        // simply stays paused.
        if (!hasPermission(activity)) {
            floatVideoChannel.invokeMethod("noFloatVideoPermission", null)
            return
        }
        if (activity.isFinishing || isScreenLocked()) {
            return
        }
        var videoWidth = 1f
        // Aspect ratio of the video, e.g. 1920x1080 gives 1.778; if either size is 0 it stays 1,
        // giving a square window.
        if (videoView.videoWidth > 0 && videoView.videoHeight > 0) {
            videoWidth = videoView.videoWidth.toFloat() / videoView.videoHeight.toFloat()
        }
        // The float player reopens the same source at the current position; a null or empty source
        // shows no float at all.
        var url = videoView.player.mediaPlayer.dataSource
        var currentPosition = videoView.player.mediaPlayer.currentPosition
        if (url == null || url.isEmpty()) {
            return
        }
        floatPlayerView = FloatPlayerView(activity, url, currentPosition, isMute).apply {
            setOnFloatWindowPlayEndListener(object : OnFloatWindowListener {
                override fun onPlayEnd(currentPosition: Long) {
                    // activity回来，设置进度，才会有位置偏移
                    currentPositionFromFloat = currentPosition
                    hideFloating()
                }

                override fun onTapClose() {
                    hideFloating()

                }

                override fun onTapBackToApp() {
                    hideFloating(true)
                }
            })
        }

        floatPlayerView?.let {
            // Width is half the screen width, and height is 0.5 divided by the ratio, also
            // measured on width, e.g. 0.5 / 1.778 ≈ 0.281, so the window keeps the video's shape.
            // It starts at 80% of width and 30% of height.
            FloatWindow
                .with(activity.applicationContext)
                .setView(it)//设置 FloatWindow 展示的 view
                .setWidth(FloatWindow.WIDTH, 0.5f)//设置宽
                .setHeight(FloatWindow.WIDTH, 0.5f / videoWidth)//设置高
                .setX(FloatWindow.WIDTH, 0.8f)//指定 FloatWindow 在 x 轴上的坐标
                .setY(FloatWindow.HEIGHT, .3f)//指定 FloatWindow 在 y 轴上的坐标
                .setMoveType(FloatWindow.MOVE_SLIDE)//设置移动方式
                .setFilter(false)
                .setMoveStyle(500, BounceInterpolator())//设置移动动画
                .build()//构建 FloatWindow
        }

        // show runs on the window built just above.
        FloatWindow.get().show()
        floatVideoChannel.invokeMethod("startFloatVideo", null)
    }

    /**
     * Releases the float player, reads its position, then releases the float media player and the
     * window, and finally tells Dart. With no float shown it returns early and sends nothing.
     */
    private fun hideFloating(needStartActivity: Boolean = false) {
        if (floatPlayerView == null) {
            return
        }
        floatPlayerView?.release()
        // The position is read before the float manager is released, which would reset it.
        currentPositionFromFloat =
            CustomManager.getCustomManager("float").currentPosition
        CustomManager.getCustomManager("float").releaseMediaPlayer()
        FloatWindow.get().hide()
        FloatWindow.destroy()
        floatPlayerView = null
        if (needStartActivity) {
            // Brings the app back by starting the activity's own class with a plain intent.
            activity.startActivity(Intent(activity, activity::class.java))
        }
        floatVideoChannel.invokeMethod("endFloatVideo", null)
    }

    /**
     * Only the latest view per type is kept in videoViewMap, so a second view of the same type
     * replaces the first as far as onPause is concerned.
     */
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        var playerType = FzPlayerType.VIDEO
        // Missing or non-map args keep the VIDEO type and leave the play manager unchanged.
        if (args is Map<*, *>) {
            val map = args as Map<String, Any>
            val type = map["playerType"]
            if (type != null && type is Int) {
                playerType = FzPlayerType.getFzPlayerType(type)
            }
            val playManager = map["playManager"]
            if (playManager != null && playManager is Int) {
                // playManager 1 selects Exo2PlayerManager and any other Int selects
                // IjkPlayerManager; the setting is global in PlayerFactory and applies to players
                // created afterwards.
                if (playManager == 1) PlayerFactory.setPlayManager(Exo2PlayerManager::class.java) else PlayerFactory.setPlayManager(
                    IjkPlayerManager::class.java
                )
            }
        }

        // 这里不仅可以通过 args 参数拿到 Flutter 传过来的值，还可以执行 MethodChannel 等方法回传到 Flutter 界面
        return when (playerType) {
            // Each view gets a channel named by its id, e.g. viewId 3 uses
            // "plugins/fz_video_player_3".
            FzPlayerType.FULLSCREEN_VIDEO -> FzFullVideoView(
                viewId,
                args,
                MethodChannel(messenger, "plugins/fz_video_player_$viewId"),
                activity
            )

            FzPlayerType.LIVE, FzPlayerType.LIVE_PLAYBACK, FzPlayerType.TV -> {
                FzLivingVideoView(
                    viewId,
                    args,
                    MethodChannel(messenger, "plugins/fz_video_player_$viewId"),
                    activity, playerType
                )
            }

            FzPlayerType.VIDEO, FzPlayerType.LIST_VIDEO, FzPlayerType.FLOAT -> {
                FzVideoView(
                    viewId,
                    args,
                    MethodChannel(messenger, "plugins/fz_video_player_$viewId"),
                    activity, playerType
                )
            }

            else -> FzNormalVideoView(
                viewId,
                args,
                MethodChannel(messenger, "plugins/fz_video_player_$viewId"),
                activity
            )

        }.also { videoViewMap[playerType] = it }
    }

    /**
     * 暂停当前正在播放的视频，允许时显示悬浮窗
     */
    fun onPause() {
        // mutableMapOf keeps insertion order, so the first playing view in creation order wins.
        // The return inside the inline forEach leaves onPause itself, so at most one view is
        // paused.
        videoViewMap.entries.forEach { entry ->
            if (entry.value.player.gsyVideoManager.isPlaying) {
                //记录正在播放的视频
                val videoView = entry.value.player.gsyVideoManager
                currentPauseVideoManager = videoView
                videoView?.let {
                    videoView.pause()
                    hasPaused = true
                    // Only the Boolean true enables the float; a missing key or any other value
                    // skips it.
                    val floatEnable = entry.value.playerArgs?.get("floatingWindowPlayEnable")
                    if (floatEnable == true) {
                        //延迟500ms，避免从通知黄面返回时，弹出小窗播放
                        Handler(Looper.getMainLooper()).postDelayed({
                            // After 500 ms the float is shown only if the screen is unlocked and
                            // onResume has not cleared hasPaused in the meantime.
                            if (!isScreenLocked()) {
                                if (hasPaused) {
                                    showFloating(videoView, entry.value.isMute)
                                }
                            }
                        }, 500)

                    }

                }
                return
            }

        }
    }

    fun onResume() {
        // Does nothing unless onPause paused a video since the last resume.
        if (hasPaused) {
            hasPaused = false
            hideFloating()
            // seek 位置
            try {
                // Seeks only when the float window gave back a position above 0. The value is
                // reset once used, so a later resume does not seek to it again.
                if (currentPositionFromFloat > 0L) {
                    currentPauseVideoManager?.seekTo(currentPositionFromFloat)
                    currentPositionFromFloat = -1L
                }
                // Exceptions from seeking, starting or the resume listener are caught and dropped,
                // so they do not reach the caller.
                currentPauseVideoManager?.start()
                currentPauseVideoManager?.listener()?.onVideoResume()
            } catch (e: Exception) {
            }
        }
    }

    fun onStop() {

    }
}
