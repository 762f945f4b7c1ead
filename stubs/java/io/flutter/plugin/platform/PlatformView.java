// Stand-in for Flutter's Android embedding (io.flutter.plugin.platform.PlatformView): a native view
// shown inside the Flutter UI.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
