/*
 * A FzVideoView that keeps whatever player type it is given, and whose player inflates the live
 * standard layout instead of the default one.
 */
package com.example.fz_video_player_plugin.view

import android.app.Activity

import com.example.fz_video_player_plugin.FzPlayerType
import com.example.fz_video_player_plugin.R

import io.flutter.plugin.common.MethodChannel

class FzLivingVideoView(viewId: Int, args: Any?, channel: MethodChannel, activity: Activity, playerType: FzPlayerType) :
    FzVideoView(viewId, args, channel, activity, playerType, R.layout.live_video_layout_standard)
