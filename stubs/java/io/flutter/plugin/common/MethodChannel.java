// Stand-in for Flutter's Android embedding (io.flutter.plugin.common.MethodChannel): the handler and
// result types of method calls, which the app's plugins implement.
package io.flutter.plugin.common;

public final class MethodChannel {
    private MethodChannel() {
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void notImplemented();
    }
}
