/*
 * A FzVideoView of type NORMAL whose player inflates the normal standard layout. Everything else
 * comes from the base class.
 */
package com.example.fz_video_player_plugin.view

import android.app.Activity

import com.example.fz_video_player_plugin.FzPlayerType
import com.example.fz_video_player_plugin.R

import io.flutter.plugin.common.MethodChannel

class FzNormalVideoView(viewId: Int, args: Any?, channel: MethodChannel, activity: Activity) :
    FzVideoView(viewId, args, channel, activity, FzPlayerType.NORMAL, R.layout.nomal_video_layout_standard)
