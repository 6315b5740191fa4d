/*
 * Connects the video views to a Flutter engine. onAttachedToEngine keeps the engine binding, and
 * onAttachedToActivity uses its messenger and view registry to build one FzVideoPlayerFactory for
 * the attached activity and register it. That activity's pause, resume and stop then reach the
 * factory through lifecycle callbacks.
 */
package com.example.fz_video_player_plugin

import android.app.Activity
import android.app.Application
import android.os.Bundle

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/**
 * Registers the video views' factory as `plugins/fz_video_player` once an activity is attached,
 * and forwards that activity's pause, resume and stop to the factory.
 */
class FzVideoPlayerPlugin : FlutterPlugin, ActivityAware {
    /**
     * Null until the engine attaches and again after it detaches. While it is null,
     * onAttachedToActivity returns early and registers no factory.
     */
    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = binding
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val engine = pluginBinding ?: return
        val activity = binding.activity
        val factory = FzVideoPlayerFactory(engine.binaryMessenger, activity)
        engine.platformViewRegistry.registerViewFactory("plugins/fz_video_player", factory)
        activity.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) = factory.onPause()
            override fun onActivityResumed(activity: Activity) = factory.onResume()
            override fun onActivityStopped(activity: Activity) = factory.onStop()
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Config-change detach and reattach do nothing here, so the factory and callbacks from the
     * first attach stay in place.
     */
    override fun onDetachedFromActivityForConfigChanges() {}
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}
    override fun onDetachedFromActivity() {}
}
