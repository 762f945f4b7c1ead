/*
 * Builds a new gift player view for each Flutter platform-view request, passing on the stored
 * messenger, the view id and the arguments decoded with the standard message codec.
 */
package cn.v6.suer.palyer

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class GiftPalyerViewFactory(private val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return GiftPalyerView(context, messenger, viewId, args)
    }

}
