/*
 * Runs one scripted walk through both plugins under Robolectric and prints what happens at each
 * step. An activity launched with a deep link gets a FlutterHost, which attaches both plugins. The
 * link-plugin calls are then made in order, privacy consent is stored, and the link and a bare
 * scheme arrive as new intents. Next a video view plays, the activity is paused and resumed with
 * the main looper idled between, and the view's and floating manager's state is printed. It ends
 * with puts, reads and a removal in the listener registry.
 */
package com.example

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper

import com.cmic.gen.sdk.a_2
import com.cmic.gen.sdk.auth.GenTokenListener
import com.cmic.gen.sdk.e.ListenerRegistry
import com.example.fz_video_player_plugin.custom.CustomManager
import com.example.fz_video_player_plugin.floating.floatUtil.FloatWindow
import com.example.fz_video_player_plugin.view.IVideoView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings

import java.time.Duration

/**
 * The start: an Activity launched by a link, both plugins attached as Flutter would, the Dart
 * calls, the link again as a new intent, a video view played across a trip to the background, and
 * one round of the listener registry. Run with
 * `mvn -q test -Dtest=ExampleHost -Dlink=... -Dkey=... -Dvideo=...`.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        // Each input can be set as a system property. Without one, these defaults are used.
        val link = System.getProperty("link") ?: "fjrb://news?id=7&code_id=A1"
        val key = System.getProperty("key") ?: "news"
        val video = System.getProperty("video") ?: "https://media.example/demo.mp4"
        // The media info stands for decoding: a one-minute video, ready 100 ms after prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 100) }
        // Overlay permission is granted, so the pause below can open the floating window.
        ShadowSettings.setCanDrawOverlays(true)

        val controller = Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        val host = FlutterHost(controller.get(), ::println)

        println("-- deep links: $link, handler key $key")
        // setup comes first because JmLinkPluginTest shows that registering and querying before it
        // send nothing to Flutter.
        host.link("setup")
        host.link("setDebugMode", mapOf("debug" to true))
        host.link("registerJMLinkDefaultHandler")
        host.link("registerJMLinkHandler", mapOf("jmlink_handler_key" to key))
        host.link("queryLink")
        host.link("getJMLinkParam")
        host.link("share")
        // Stored before the new intents, which are routed to Flutter only once this flag is true.
        controller.get().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .edit().putBoolean("flutter.kAgreedPrivacy", true).commit()
        for (again in listOf(link, "fjrb://")) {
            println("new intent, privacy agreed: $again")
            host.binding.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse(again)))
        }

        println("-- video: $video")
        // playerType 1 builds a plain FzVideoView, and playManager 1 picks the Exo player manager.
        // The floating flag lets the pause below open the window.
        val view = host.createVideoView(0, mapOf("url" to video, "title" to "Demo", "isMute" to false,
            "playerType" to 1, "playManager" to 1, "floatingWindowPlayEnable" to true)) as IVideoView
        val viewManager = view.player.gsyVideoManager
        val floatManager = CustomManager.getCustomManager("float")
        host.invoke("plugins/fz_video_player_0", "play")
        // Main-looper time passes only through idle, so playback advances 3 s here.
        idle(3000)
        println("view playing ${viewManager.isPlaying} at ${viewManager.currentPosition} ms")
        println("activity paused")
        controller.pause()
        // Long enough for the window, which opens 500 ms after the pause, to start playing.
        idle(4000)
        println("view playing ${viewManager.isPlaying}; floating window on screen ${FloatWindow.get() != null}, " +
            "playing ${floatManager.isPlaying} at ${floatManager.currentPosition} ms")
        println("activity resumed")
        controller.resume()
        // Runs what resume posted without advancing the clock.
        idle(0)
        println("floating window on screen ${FloatWindow.get() != null}; " +
            "view playing ${viewManager.isPlaying} at ${viewManager.currentPosition} ms")

        println("-- listener registry")
        ListenerRegistry.putListener("token-1", object : GenTokenListener {})
        println("isAbsent(token-1) ${ListenerRegistry.isAbsent("token-1")}, found ${ListenerRegistry.getListener("token-1") != null}")
        ListenerRegistry.removeListener("token-1")
        println("after remove: isAbsent(token-1) ${ListenerRegistry.isAbsent("token-1")}")
        val info = a_2(1)
        ListenerRegistry.putInfo("trace-1", info)
        // A null trace id reads back an object, but not one that was put earlier.
        println("getInfo(trace-1) is the stored info ${ListenerRegistry.getInfo("trace-1") === info}, getInfo(null) fresh ${ListenerRegistry.getInfo(null) != null}")
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
