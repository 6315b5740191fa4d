// Stand-in for GSYVideoPlayer's PlayerFactory: the player manager class that every new player uses.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public final class PlayerFactory {
    private static Class<? extends BasePlayerManager> playManager = IjkPlayerManager.class;

    public static void setPlayManager(Class<? extends BasePlayerManager> playManager) {
        PlayerFactory.playManager = playManager;
    }

    /** A new player of the chosen class, opened on the url. */
    public static BasePlayerManager getPlayManager(Context context, String url, Map<String, String> headers)
            throws IOException, ReflectiveOperationException {
        BasePlayerManager player = playManager.getDeclaredConstructor().newInstance();
        player.dataSource = url;
        player.media.setDataSource(context, Uri.parse(url), headers);
        return player;
    }
}
