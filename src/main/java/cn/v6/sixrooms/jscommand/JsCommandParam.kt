package cn.v6.sixrooms.jscommand

/**
 * Base of the params a JS command's JSON is decoded into; JsEntryParser puts the web view's
 * "extra" into every param.
 */
open class JsCommandParam {
    val extra: JsCommandExtra? = null
}
