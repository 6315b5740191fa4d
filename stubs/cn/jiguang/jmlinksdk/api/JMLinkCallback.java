// Stand-in for JMLink's link callback: a routed link's parameters and uri.
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.Map;

public interface JMLinkCallback {
    void execute(Map<String, Object> map, Uri uri);
}
