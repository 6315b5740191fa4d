// Stand-in for JMLink's ReplayCallback: the answer to a deferred-link replay.
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.Map;

public interface ReplayCallback {
    void onResult(Map<String, Object> map, Uri uri);
}
