// Stand-in for Flutter's Android embedding (io.flutter.plugin.common.MethodCall): a method name with
// its arguments, as a MethodChannel delivers it.
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
