// Stand-in for JMLink's JMLinkAPI: routes a link's query parameters to the callback registered under
// the link's host, else to the default one. There is no deferred-link server here, so a replay
// answers no link.
package cn.jiguang.jmlinksdk.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cn.jiguang.api.utils.JCollectionAuth;

public final class JMLinkAPI {
    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    private final Map<String, JMLinkCallback> callbacks = new HashMap<>();
    private JMLinkCallback defaultCallback;
    private Map<String, String> params = new HashMap<>();
    private boolean started;
    private boolean clipEnabled = true;
    private boolean debug;

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    /** Starts only while collection consent is given. */
    public void init(Context context) {
        started = JCollectionAuth.getAuth();
    }

    public void enabledClip(boolean enabled) {
        clipEnabled = enabled;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void register(String key, JMLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public void registerDefault(JMLinkCallback callback) {
        defaultCallback = callback;
    }

    public void router(Uri uri) {
        if (!started) {
            return;
        }
        Map<String, String> query = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            query.put(name, uri.getQueryParameter(name));
        }
        params = query;
        if (debug) {
            Log.d("JMLink", "router " + uri + " clip " + clipEnabled);
        }
        JMLinkCallback callback = callbacks.containsKey(uri.getHost()) ? callbacks.get(uri.getHost()) : defaultCallback;
        if (callback != null) {
            callback.execute(new HashMap<>(query), uri);
        }
    }

    public void replay(ReplayCallback callback) {
        callback.onResult(null, null);
    }

    public Map<String, String> getParams() {
        return new HashMap<>(params);
    }
}
