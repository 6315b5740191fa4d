/*
 * Tests the video plugin under Robolectric. Before each test, an activity with overlay permission
 * gets a FlutterHost, and play() creates view 1, sends play and advances the main looper. The
 * tests cover which view class and play manager each arg picks, and url, title, mute and pause.
 * They also cover the floating window: when it opens after a pause, the position and volume it
 * plays from, the calls sent to Flutter, what closes it, and how resuming hands the position back
 * to the view.
 */
package com.example

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.example.fz_video_player_plugin.R
import com.example.fz_video_player_plugin.custom.CustomManager
import com.example.fz_video_player_plugin.floating.FloatPlayerView
import com.example.fz_video_player_plugin.view.FzFullVideoView
import com.example.fz_video_player_plugin.view.FzLivingVideoView
import com.example.fz_video_player_plugin.view.FzNormalVideoView
import com.example.fz_video_player_plugin.view.FzVideoView
import com.example.fz_video_player_plugin.view.IVideoView
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayerPluginTest {
    private lateinit var controller: ActivityController<Activity>
    private lateinit var host: FlutterHost
    /**
     * The floating window's manager, looked up by its key on each read.
     */
    private val float: GSYVideoViewBridge get() = CustomManager.getCustomManager("float")

    @Before
    fun start() {
        // A one-minute video, ready 100 ms after prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 100) }
        ShadowSettings.setCanDrawOverlays(true)
        controller = Robolectric.buildActivity(Activity::class.java).setup()
        host = FlutterHost(controller.get())
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Every view uses id 1, so each play() sends on plugins/fz_video_player_1.
     */
    private fun play(args: Map<String, Any?>, ms: Long = 3000): GSYVideoViewBridge {
        val view = host.createVideoView(1, mapOf("url" to "https://media.example/a.mp4", "title" to "A") + args) as IVideoView
        assertEquals(listOf("success null"), host.invoke("plugins/fz_video_player_1", "play"))
        idle(ms)
        return view.player.gsyVideoManager
    }

    private fun window(): FloatPlayerView? {
        val windowManager = host.activity.applicationContext.getSystemService(WindowManager::class.java)
        return Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.filterIsInstance<FloatPlayerView>().firstOrNull()
    }

    /**
     * The left channel volume of the manager's media player: 0 when muted, 1 when not.
     */
    private fun volume(manager: GSYVideoViewBridge) = shadowOf(manager.player.media).leftVolume

    @Test
    fun eachPlayerTypeGetsItsViewAndPlayManager() {
        // 99 names no player type, so it falls back to NORMAL.
        val kinds = mapOf(0 to FzNormalVideoView::class, 1 to FzVideoView::class, 2 to FzVideoView::class,
            3 to FzFullVideoView::class, 4 to FzVideoView::class, 5 to FzLivingVideoView::class,
            6 to FzLivingVideoView::class, 7 to FzLivingVideoView::class, 99 to FzNormalVideoView::class)
        for ((type, kind) in kinds) {
            assertEquals(kind, host.createVideoView(type, mapOf("playerType" to type))::class)
        }
        assertTrue(play(mapOf("playManager" to 1)).player is Exo2PlayerManager)
        assertTrue(play(mapOf("playManager" to 2)).player is IjkPlayerManager)
    }

    @Test
    fun viewPlaysItsUrlTitledAndMutedAndPauses() {
        val manager = play(mapOf("isMute" to true))
        assertTrue(manager.isPlaying)
        assertEquals("https://media.example/a.mp4", manager.player.mediaPlayer.dataSource)
        assertEquals("A", host.activity.findViewById<TextView>(R.id.title)!!.text)
        assertEquals(0f, volume(manager))
        host.invoke("plugins/fz_video_player_1", "pause")
        assertEquals(false, manager.isPlaying)

        val noUrl = play(mapOf("url" to null))
        assertEquals(false, noUrl.isPlaying)
    }

    @Test
    fun backgroundOpensAFloatingWindowPlayingOnFromTheView() {
        val manager = play(mapOf("floatingWindowPlayEnable" to true))
        val position = manager.currentPosition
        controller.pause()
        assertEquals(false, manager.isPlaying)
        // The window opens exactly 500 ms after the pause: absent at 499 ms, present at 500 ms.
        idle(499)
        assertEquals(null, window())
        idle(1)
        assertEquals(listOf("fz_float_video_manger startFloatVideo"), host.calls)
        assertEquals(View.VISIBLE, window()!!.visibility)
        idle(700)
        assertTrue(float.isPlaying)
        // After 700 ms more, the window plays within 100 ms past the view's position, so it
        // started from there.
        assertTrue(float.currentPosition in position until position + 100)
        assertEquals(1f, volume(float))

        // A muted view paused before it got anywhere: no seek, yet the window is muted too.
        controller.resume()
        val muted = play(mapOf("floatingWindowPlayEnable" to true, "isMute" to true), 100)
        assertEquals(0L, muted.currentPosition)
        controller.pause()
        // 1300 ms covers the 500 ms delay and the window's start.
        idle(1300)
        assertTrue(float.isPlaying)
        assertEquals(0f, volume(float))
    }

    @Test
    fun withoutFloatingOrOverlayPermissionNoWindowOpens() {
        play(mapOf("floatingWindowPlayEnable" to false))
        controller.pause()
        idle(1000)
        controller.resume()
        // With the permission withdrawn, the pause reports noFloatVideoPermission instead of
        // opening a window. The earlier run with the flag off sent nothing.
        ShadowSettings.setCanDrawOverlays(false)
        play(mapOf("floatingWindowPlayEnable" to true))
        controller.pause()
        idle(1000)
        assertEquals(listOf("fz_float_video_manger noFloatVideoPermission"), host.calls)
        assertEquals(null, window())
    }

    @Test
    fun closeBackToAppAndPlaybackEndEachCloseTheWindow() {
        play(mapOf("floatingWindowPlayEnable" to true))
        // Close, back-to-app and letting the one-minute video run out must each end the window the
        // same way.
        val ends = listOf<(FloatPlayerView) -> Unit>(
            { it.findViewById<View>(R.id.close)!!.performClick() },
            { it.findViewById<View>(R.id.backtoapp)!!.performClick() },
            { idle(60_000) },
        )
        for (end in ends) {
            controller.pause()
            idle(1300)
            host.calls.clear()
            end(window()!!)
            assertEquals(listOf("fz_float_video_manger endFloatVideo"), host.calls)
            assertEquals(null, window())
            controller.resume()
        }
        // Back-to-app starts the host activity's class again.
        assertEquals(Activity::class.java.name, shadowOf(host.activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun comingBackClosesTheWindowAndPlaysOnFromItsPosition() {
        val manager = play(mapOf("floatingWindowPlayEnable" to true))
        controller.pause()
        idle(3000)
        val floatPosition = float.currentPosition
        host.calls.clear()
        controller.resume()
        idle(0)
        // Resume closes the window, sends endFloatVideo, and the view plays on from the window's
        // position.
        assertEquals(listOf("fz_float_video_manger endFloatVideo"), host.calls)
        assertTrue(manager.isPlaying)
        assertTrue(manager.currentPosition in floatPosition until floatPosition + 100)

        // A second trip too short for the window, and a second resume: the view goes on from
        // where it is, not back to the window's old position.
        idle(2000)
        // No looper time passes between these pauses and resumes, so no window gets the 500 ms it
        // needs to open.
        controller.pause()
        val paused = manager.currentPosition
        controller.resume()
        controller.pause()
        controller.resume()
        idle(0)
        assertTrue(manager.isPlaying)
        // A position no lower than the paused one shows the view did not jump back to the window's
        // earlier position.
        assertTrue(manager.currentPosition >= paused)
    }
}
