/*
 * Event carrying a web view's URL, player bottom, type, id and optional ads position. toString
 * quotes every field except the nullable adsPosition.
 */
package cn.v6.sixrooms.jscommand

import com.common.bus.BaseEvent

data class JsCommandExtra(val originalUrl: String, val playerBottom: String, val webViewType: String, val webViewId: String, val adsPosition: String?) : BaseEvent() {
    override fun toString(): String {
        return "JsCommandExtra(originalUrl='$originalUrl', playerBottom='$playerBottom', webViewType='$webViewType', webViewId='$webViewId', adsPosition=$adsPosition)"
    }

}
