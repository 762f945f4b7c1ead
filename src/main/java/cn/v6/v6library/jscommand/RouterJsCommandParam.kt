/*
 * Parameter of the router command; route is null when the caller leaves it out.
 */
package cn.v6.v6library.jscommand

import cn.v6.sixrooms.jscommand.JsCommandParam

data class RouterJsCommandParam(val route: String? = null) : JsCommandParam()
