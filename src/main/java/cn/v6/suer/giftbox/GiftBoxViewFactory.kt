/*
 * Creates one GiftBoxView for each platform view request, passing the shared messenger and the
 * creation args. The args must decode, through StandardMessageCodec, to a map.
 */
package cn.v6.suer.giftbox

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class GiftBoxViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val map = args as Map<String, Any>
        return GiftBoxView(context, messenger, viewId, map)
    }
}
