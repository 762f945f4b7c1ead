// Stand-in for Flutter's Android embedding (io.flutter.plugin.common.MethodCall): the call type the
// plugins' onMethodCall takes; nothing here reads its name or arguments.
package io.flutter.plugin.common;

public final class MethodCall {
}
