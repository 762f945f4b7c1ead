package cn.v6.sixrooms.jscommand

/**
 * One command H5 can call through jsEntry by its [commandName]; T, the first type argument of the
 * implementing class, is what the command's param JSON is decoded into.
 */
interface JsCommand<T : JsCommandParam> {
    val commandName: String

    fun execute(param: T): JsCommandResult<Any>
}
