/*
 * Generic result pairing a flag string with command-specific content of type T.
 */
package cn.v6.sixrooms.jscommand

data class JsCommandResult<T>(
        val flag: String,
        val content: T
) {
}
