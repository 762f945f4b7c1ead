package cn.v6.sixrooms.jscommand

/**
 * The param of commands whose own param type could not be read.
 */
class EmptyJsCommandParam : JsCommandParam()
