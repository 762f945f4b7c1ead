/*
 * Holds a parsed JS command name and its raw, possibly null, parameter JSON.
 */
package cn.v6.sixrooms.jscommand

data class JsCommandRequest(
        /**
         * js指令名字
         */
        val commandName: String,
        /**
         * 指令参数
         */
        val commandParamJson: String?) {
}
