// Stand-in for Flutter's Android embedding (io.flutter.embedding.engine.plugins.FlutterPlugin): a
// plugin the engine attaches, handing it the engine, its messenger and its platform view registry.
package io.flutter.embedding.engine.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /**
     * Flutter's binding also gives the application context, a texture registry and the app's
     * assets; this one has none of them.
     */
    class FlutterPluginBinding {
        private final FlutterEngine flutterEngine;
        private final BinaryMessenger binaryMessenger;
        private final PlatformViewRegistry platformViewRegistry;

        public FlutterPluginBinding(FlutterEngine flutterEngine, BinaryMessenger binaryMessenger,
                PlatformViewRegistry platformViewRegistry) {
            this.flutterEngine = flutterEngine;
            this.binaryMessenger = binaryMessenger;
            this.platformViewRegistry = platformViewRegistry;
        }

        public FlutterEngine getFlutterEngine() {
            return flutterEngine;
        }

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }

        public PlatformViewRegistry getPlatformViewRegistry() {
            return platformViewRegistry;
        }
    }
}
