/*
 * Bridges a Flutter method channel to the JMLinkAPI deep-link SDK on Android. Dart calls arrive in
 * onMethodCall, which dispatches by method name to setup, debug mode, handler registration,
 * parameter lookup and link query. SDK callbacks go back to Dart over the same channel as
 * onReceiveJMLinkHandler or onReceiveJMLinkDefaultHandler. The channel is created in
 * onAttachedToEngine, but context and activity come only from onAttachedToActivity, so setup and
 * queryLink rely on the activity having been attached first. Links delivered to the running
 * activity as new intents reach the SDK only after the stored privacy flag is true.
 */
package com.example.fz_jm_link_plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

import cn.jiguang.api.utils.JCollectionAuth
import cn.jiguang.jmlinksdk.api.JMLinkAPI
import cn.jiguang.jmlinksdk.api.ReplayCallback

import io.flutter.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

import java.lang.ref.WeakReference
import java.util.HashMap

class FzJmLinkPlugin : FlutterPlugin, MethodCallHandler,
    ActivityAware {
    companion object {
        private const val TAG: String = "| JML | Android | -"
        /**
         * Used both as the argument name Dart passes to registerJMLinkHandler and as a key added
         * to that handler's callback map, so Dart can tell which handler fired.
         */
        private const val jmlink_handler_key = "jmlink_handler_key"
        private const val jmlink_getParam_key = "jmlink_getParam_key"
    }

    /**
     * Application context of the attached activity; it stays null until onAttachedToActivity runs.
     */
    private var context: Context? = null

    /// The MethodChannel used for the communication between Flutter and native Android
    private var channel: MethodChannel? = null
    /**
     * Held weakly so the plugin does not keep a destroyed activity alive; queryLink reads the
     * launching intent from it.
     */
    private var activity: WeakReference<Activity>? = null

    constructor() {}

    /**
     * Sets channel and activity directly without any engine or activity attachment, so context
     * stays null on this path.
     */
    constructor(_channel: MethodChannel, _activity: Activity) {
        channel = _channel
        activity = WeakReference(_activity)
    }

    /**
     * Each branch answers result exactly once, and unknown method names get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.e(TAG, "onMethodCall:" + call.method)
        if (call.method == "setup") {
            setup(call, result)
        } else if (call.method == "setDebugMode") {
            setDebugMode(call, result)
        } else if (call.method == "registerJMLinkDefaultHandler") {
            registerJMLinkDefaultHandler(call, result)
        } else if (call.method == "registerJMLinkHandler") {
            registerJMLinkHandler(call, result)
        } else if (call.method == "getJMLinkParam") {
            getJMLinkParam(call, result)
        } else if (call.method == "queryLink") {
            // queryLink reports nothing itself, so an empty-string success is sent at once, before
            // any replay callback reaches Dart.
            queryLink()
            result.success("")
        } else {
            result.notImplemented()
        }
    }

    private fun setup(call: MethodCall, result: Result) {
        Log.d(TAG, "setup")
        // Only this method grants collection auth as true; registerJMLinkHandler sets it back to
        // false on every call.
        JCollectionAuth.setAuth(context, true)
        JMLinkAPI.getInstance().init(context)
        JMLinkAPI.getInstance().enabledClip(false)
        result.success(null)
    }

    private fun setDebugMode(call: MethodCall, result: Result) {
        Log.d(TAG, "setDebugMode")
        // The cast throws if "debug" is missing or not a Boolean, because getValueByKey then gives
        // null; Flutter then gets an error instead of success.
        val isDebug = getValueByKey(call, "debug") as Boolean
        JMLinkAPI.getInstance().setDebugMode(isDebug)
        result.success(null)
    }

    private fun registerJMLinkDefaultHandler(call: MethodCall, result: Result) {
        // 注册默认跳转
        Log.e(TAG, "registerJMLinkDefaultHandler")
        // The Flutter result is answered right away, not when a link arrives; each callback builds
        // a fresh map from the link parameters and forwards it to Dart.
        JMLinkAPI.getInstance().registerDefault { map, uri ->
            Log.e(TAG, "registerJMLinkDefaultHandler -->>>>>>>>>>")
            val params: MutableMap<String, Any?> = HashMap()
            if (map != null) {
                params.putAll(map)
            }
            try {
                val value = JMLinkAPI.getInstance().params
                Log.e(TAG, "getJMLinkParam -- $value")
                // 邀请码：value["code_id"]
                if (value.isNotEmpty() && value.containsKey("code_id")) {
                    params["invite_code"] = value
                }
            } catch (e: Exception) {
                Log.e(TAG, "getJMLinkParam -- $e")
            }
            Log.e(TAG, "registerJMLinkDefaultHandler --")
            channel?.invokeMethod("onReceiveJMLinkDefaultHandler", params)
        }
        result.success(null)
    }

    private fun registerJMLinkHandler(call: MethodCall, result: Result) {
        JCollectionAuth.setAuth(this.context, false)
        Log.e(TAG, "registerJMLinkHandler")
        // The cast throws if the argument is missing or not a String, so Flutter gets an error and
        // no handler is registered.
        val handlerKey: String = getValueByKey(call, jmlink_handler_key) as String
        JMLinkAPI.getInstance().register(handlerKey) { map, uri ->
            val params: MutableMap<String, Any?> = HashMap()
            // The key is set before putAll, so a link parameter with the same name overwrites it.
            params[jmlink_handler_key] = handlerKey
            if (map != null) {
                params.putAll(map)
            }
            channel?.invokeMethod("onReceiveJMLinkHandler", params)
        }
        result.success(null)
    }

    /**
     * Chooses between routing the launch intent's URI and asking the SDK to replay, using the
     * activity saved at attachment.
     */
    private fun queryLink() {
        if (activity?.get() == null) {
            return
        }
        val uri = activity?.get()?.intent?.data
        if (uri != null && uri.toString() != "fjrb://") {
            JMLinkAPI.getInstance().router(uri)
        } else {
            JMLinkAPI.getInstance().replay(object : ReplayCallback {
                override fun onResult(
                    map: MutableMap<String, Any>?,
                    uri: Uri?,
                ) {
                    Log.e(TAG, "onResultqueryLink-->>>>>>>>>>")
                    val params: MutableMap<String, Any?> = java.util.HashMap()
                    if (map != null) {
                        params.putAll(map)
                    }
                    try {
                        val value = JMLinkAPI.getInstance().params
                        Log.e(TAG, "getJMLinkParam -- $value")
                        // 邀请码：value["code_id"]
                        if (value.isNotEmpty() && value.containsKey("code_id")) {
                            params["invite_code"] = value
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "getJMLinkParam -- $e")
                    }
                    Log.e(TAG, "queryLink -- onResult")
                    channel?.invokeMethod("onReceiveJMLinkDefaultHandler", params)
                }
            })
        }
    }

    private fun getJMLinkParam(call: MethodCall, result: Result) {
        Log.e(TAG, "getJMLinkParam")
        // Sends the SDK's current params map to Dart as it is.
        val params = JMLinkAPI.getInstance().params
        Log.e(TAG, "getJMLinkParam$params")
        result.success(params)
    }

    private fun getValueByKey(call: MethodCall?, key: String): Any? {
        // Gives null when call is null or lacks the key; callers that cast the value then throw.
        return if (call?.hasArgument(key) == true) {
            call.argument(key)
        } else {
            null
        }
    }

    /// 初始化 Flutter 和 Android 通信通道
// 当 FlutterEngine 去连接 Plugin 的时候调用
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(
            binding.binaryMessenger,
            "com.fzyun.fz_jm_link_plugin"
        )
        // onMethodCall can only arrive after this and until onDetachedFromEngine clears the
        // handler.
        channel!!.setMethodCallHandler(this)
    }

    /// 与 FlutterEngine 解除连接的时候，就是 Plugin Destroy 的时候
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared; channel stays set, so the SDK callbacks still hold a
        // reference to it.
        channel?.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // context is the application context, so it outlives this activity.
        context = binding.activity.applicationContext
        activity = WeakReference(binding.activity)
        // Handles intents delivered to the already running activity, as opposed to the launch
        // intent read by queryLink.
        binding.addOnNewIntentListener(object : PluginRegistry.NewIntentListener {
            override fun onNewIntent(intent: Intent): Boolean {
                val uri = intent.data

                // The shared_preferences plugin stores Dart keys in this file with a "flutter."
                // prefix, so this reads the Dart-side key kAgreedPrivacy. A missing file or key
                // counts as not agreed.
                val preferences: SharedPreferences? =
                    context?.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                val key = "flutter.kAgreedPrivacy"
                val hasAgreed = preferences?.getBoolean(key, false) ?: false
                Log.d("fz_jm_link_plugin", "应用隐私协议状态： $hasAgreed")
                if (!hasAgreed) {
                    // Returning true marks the intent as handled, so links arriving before
                    // agreement are dropped rather than passed on.
                    return true
                }

                Log.e(TAG, "onAttachedToActivity uri-->>>>>>>>>>$uri")
                // Same routing choice as queryLink, applied to the new intent instead of the
                // launch intent.
                if (uri != null && uri.toString() != "fjrb://") {
                    JMLinkAPI.getInstance().router(uri)
                } else {
                    JMLinkAPI.getInstance().replay(object : ReplayCallback {
                        override fun onResult(
                            map: MutableMap<String, Any>?,
                            uri: Uri?,
                        ) {
                            Log.e(TAG, "onResultqueryLink-->>>>>>>>>>")
                            val params: MutableMap<String, Any?> = java.util.HashMap()
                            if (map != null) {
                                params.putAll(map)
                            }
                            try {
                                val value = JMLinkAPI.getInstance().params
                                Log.e(TAG, "getJMLinkParam -- $value")
                                // 邀请码：value["code_id"]
                                if (value.isNotEmpty() && value.containsKey("code_id")) {
                                    params["invite_code"] = value
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "getJMLinkParam -- $e")
                            }
                            Log.e(TAG, "queryLink -- onResult")
                            channel?.invokeMethod("onReceiveJMLinkDefaultHandler", params)
                        }
                    })
                }
                return true
            }

        })
    }

    /**
     * These hooks do nothing, so context and activity keep the values set in onAttachedToActivity
     * across configuration changes and detachment.
     */
    override fun onDetachedFromActivityForConfigChanges() {}
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}
    override fun onDetachedFromActivity() {}
}
