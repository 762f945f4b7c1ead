/*
 * Keeps a registry from command name to one JsCommand instance and to the parameter type read from
 * its class's generic interface. registerCommand must run for a command before the dispatcher can
 * find it. For unknown names, getCommand returns null and getCommandParamType falls back to
 * EmptyJsCommandParam. The single manager is held in a nested holder object and created on first
 * getInstance call.
 */
package cn.v6.sixrooms.jscommand

import cn.v6.v6library.utils.LogUtils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class JsCommandManager private constructor() {
    private val commandMap = HashMap<String, JsCommand<*>>()
    private val commandParamTypeMap = HashMap<String, Type>()

    fun <T : JsCommand<*>> registerCommand(commandClass: Class<T>) {
        LogUtils.dToFile(TAG, "registerCommand--->commandClass==$commandClass")
        LogUtils.dToFile(TAG, "registerCommand--->commandMap==$commandMap")
        // The class needs an accessible no-argument constructor. The instance is built even when
        // its name is already taken, and is then dropped.
        val jsCommand = commandClass.newInstance()
        // The first class registered under a name keeps both its command and its param type.
        if (commandMap.containsKey(jsCommand.commandName)) return
        registerParamClass(commandClass, jsCommand.commandName)
        commandMap[jsCommand.commandName] = jsCommand
    }

    private fun registerParamClass(commandClass: Class<*>, commandName: String) {
        LogUtils.dToFile(TAG, "registerParamClass--->commandClass==$commandClass")
        LogUtils.dToFile(TAG, "registerParamClass--->commandName==$commandName")
        LogUtils.dToFile(TAG, "registerParamClass--->commandParamTypeMap==$commandParamTypeMap")
        // Only interfaces declared directly on this class are seen, and only the first one counts.
        // For example, if the class implements A<FooParam> first, FooParam is stored under the
        // command name.
        val interfaceTypeArray = commandClass.genericInterfaces
        LogUtils.dToFile(TAG, "registerParamClass--->interfaceTypeArray==$interfaceTypeArray")
        if (interfaceTypeArray.isEmpty()) {
            return
        }
        val interfaceType = interfaceTypeArray[0]
        // A raw or non-generic first interface stores nothing, so later lookups for this name get
        // EmptyJsCommandParam.
        if (interfaceType !is ParameterizedType) return
        val typeArguments = interfaceType.actualTypeArguments
        if (typeArguments.isEmpty()) return
        val paramArgument = typeArguments[0]
        commandParamTypeMap[commandName] = paramArgument
    }

    fun getCommand(commandName: String): JsCommand<*>? {
        LogUtils.dToFile(TAG, "getCommand--->commandName==$commandName")
        // Unknown names return null, which the dispatcher turns into a not-found result.
        if (!commandMap.containsKey(commandName)) return null
        LogUtils.dToFile(TAG, "getCommand--->commandMap[commandName]==${commandMap[commandName]}")
        return commandMap[commandName]
    }

    fun getCommandParamType(commandName: String): Type {
        LogUtils.dToFile(TAG, "getCommandParamType--->commandName==$commandName")
        val result = commandParamTypeMap[commandName] ?: EmptyJsCommandParam::class.java
        LogUtils.dToFile(TAG, "getCommandParamType--->commandParamTypeMap[commandName]==${commandParamTypeMap[commandName]}")
        LogUtils.dToFile(TAG, "getCommandParamType--->result==$result")
        return result
    }

    private object JsCommandManagerHolder {
        val instance = JsCommandManager()
    }


    companion object {
        private const val TAG = "JsCommandManager"
        @JvmStatic
        fun getInstance(): JsCommandManager {
            return JsCommandManagerHolder.instance
        }
    }
}
