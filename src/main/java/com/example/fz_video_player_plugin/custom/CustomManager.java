package com.example.fz_video_player_plugin.custom;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A player manager per key, so that a player such as the floating one plays beside the views'
 * shared manager.
 */
public class CustomManager extends GSYVideoBaseManager {

    /**
     * Only the synchronized getter touches the map, so each key gets one manager even across
     * threads.
     */
    private static final Map<String, CustomManager> managers = new HashMap<>();

    /**
     * The same key always gives the same manager. A new key creates and keeps one.
     */
    public static synchronized CustomManager getCustomManager(String key) {
        CustomManager manager = managers.get(key);
        if (manager == null) {
            manager = new CustomManager();
            managers.put(key, manager);
        }
        return manager;
    }
}
