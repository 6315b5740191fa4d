// Stand-in for Flutter's BinaryMessenger: carries method calls in-process, as objects with no byte
// encoding, between the Dart side (the host) and the plugins' channels.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    /** The Dart side: gets each call a plugin invokes, with its channel's name. */
    public interface Dart {
        void onMethodCall(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Dart dart;

    public BinaryMessenger(Dart dart) {
        this.dart = dart;
    }

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void sendToDart(String channel, MethodCall call) {
        dart.onMethodCall(channel, call);
    }

    /** A Dart call on a channel; a handler that throws answers an error, as Flutter does. */
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            // Details stay null here; Flutter also sends the stack trace with such an error.
            result.error("error", e.getMessage(), null);
        }
    }
}
