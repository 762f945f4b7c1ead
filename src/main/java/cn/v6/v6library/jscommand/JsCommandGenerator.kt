/*
 * A single instance, built lazily, whose one job is to register the router command with the shared
 * JS command manager; it logs the call to file first.
 */
package cn.v6.v6library.jscommand

import cn.v6.sixrooms.jscommand.JsCommandManager
import cn.v6.v6library.utils.LogUtils

class JsCommandGenerator {

    companion object {
        @JvmStatic
        fun getInstance(): JsCommandGenerator = JsCommandGeneratorHolder.instance
    }

    /**
     * The holder object delays building the instance until getInstance is first called.
     */
    private object JsCommandGeneratorHolder {
        val instance = JsCommandGenerator()
    }

    /**
     * Registers the commands H5 reaches through jsEntry.
     */
    fun generatorJsCommand() {
        LogUtils.dToFile("JsCommandGenerator", "generatorJsCommand--->")
        JsCommandManager.getInstance().registerCommand(RouterJsCommand::class.java)
    }
}
