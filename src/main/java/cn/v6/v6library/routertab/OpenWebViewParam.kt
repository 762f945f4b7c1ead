/*
 * Holds the url, type and isHappy values read by the webview router executor.
 */
package cn.v6.v6library.routertab

import cn.v6.sixrooms.router.RouterParam

data class OpenWebViewParam(
        val url: String?,
        val type: String?,
        val isHappy: String
) : RouterParam()
