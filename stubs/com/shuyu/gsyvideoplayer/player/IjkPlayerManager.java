// Stand-in for GSYVideoPlayer's IJK player manager; plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager extends BasePlayerManager {
}
