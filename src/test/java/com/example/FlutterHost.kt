package com.example

import android.app.Activity

import com.example.fz_jm_link_plugin.FzJmLinkPlugin
import com.example.fz_video_player_plugin.FzVideoPlayerPlugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewRegistry

/**
 * Flutter's part: attaches both plugins to the stand-in engine and to the activity as Flutter's
 * plugin registrant would, makes Dart calls, and keeps every call the plugins send to Flutter.
 */
class FlutterHost(val activity: Activity, private val log: (String) -> Unit = {}) {
    /** Each call a plugin sent to Flutter, as "channel method". */
    val calls = mutableListOf<String>()
    // This runs parallel to calls: the same index is the same call.
    val callArgs = mutableListOf<Any?>()
    // Every message a plugin sends passes here, so calls and callArgs keep their order.
    private val messenger = BinaryMessenger { channel, call ->
        calls += "$channel ${call.method}"
        callArgs += call.arguments
        log("to Flutter: $channel ${call.method} ${call.arguments}")
    }
    private val registry = PlatformViewRegistry()
    val binding = ActivityPluginBinding(activity)

    init {
        val engine = FlutterPlugin.FlutterPluginBinding(activity.applicationContext, messenger, registry)
        // Each plugin gets the engine before the activity, as onAttachedToActivity in the video
        // plugin needs.
        for (plugin in listOf(FzJmLinkPlugin(), FzVideoPlayerPlugin())) {
            plugin.onAttachedToEngine(engine)
            (plugin as ActivityAware).onAttachedToActivity(binding)
        }
    }

    /** A Dart call; gives each reply, as "success <value>", "error <message>" or "notImplemented". */
    fun invoke(channel: String, method: String, args: Any? = null): List<String> {
        // This list stays empty if the handler never answers.
        val replies = mutableListOf<String>()
        messenger.invokeMethod(channel, MethodCall(method, args), object : MethodChannel.Result {
            override fun success(result: Any?) {
                replies += "success $result"
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                replies += "error $errorMessage"
            }

            override fun notImplemented() {
                replies += "notImplemented"
            }
        })
        log("$channel $method $args -> $replies")
        return replies
    }

    fun link(method: String, args: Any? = null) = invoke("com.fzyun.fz_jm_link_plugin", method, args)

    /** Creates a video view as Flutter does for the platform view type, shown in the activity. */
    fun createVideoView(viewId: Int, args: Map<String, Any?>): PlatformView {
        val view = registry.getFactory("plugins/fz_video_player").create(activity, viewId, args)
        // As the content view, its children can be found through the activity, as the title test
        // does.
        activity.setContentView(view.view)
        return view
    }
}
