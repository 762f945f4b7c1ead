/*
 * Keeps a process-wide registry of router executors in two maps keyed by router name, one holding
 * executor instances and one holding parameter Types. registerRouterExecutor creates the executor
 * from its class and reads its name. It then records the parameter type, taken from the first type
 * argument of the class's first generic interface, before storing the instance. Lookups return
 * null for unknown names, and the dispatcher turns that null into a not-found result.
 */
package cn.v6.sixrooms.router

import cn.v6.v6library.utils.LogUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class RouterRegister private constructor() {

    /**
     * Holds the executor instances keyed by each executor's router name; only
     * registerRouterExecutor fills it.
     */
    private val routerMap: MutableMap<String, IRouterExecutor<*>>

    init {
        this.routerMap = HashMap()
    }


    /**
     * Filled in the same call that adds the executor and just before it, so every name in
     * routerMap also has an entry here.
     */
    private val routerParamTypeMap: MutableMap<String, Type>

    init {
        routerParamTypeMap = HashMap()
    }

    private object RouterRegisterHolder {
        val instance = RouterRegister()
    }

    fun <T : IRouterExecutor<*>> registerRouterExecutor(routerEvaluator: Class<T>) {
        LogUtils.dToFile(TAG, "registerRouterEvaluator--->routerEvaluator==$routerEvaluator")
        LogUtils.dToFile(TAG, "registerRouterEvaluator--->routerMap==$routerMap")
        // Needs an accessible no-arg constructor; the instance is built before the duplicate check
        // because the router name is only known from the instance.
        val routerExecutor = routerEvaluator.newInstance()
        // Only the first executor registered under a name is kept, with its own param type.
        if (routerMap.containsKey(routerExecutor.router)) {
            return
        }
        registerRouterEvaluatorClass(routerEvaluator, routerExecutor.router)
        routerMap[routerExecutor.router] = routerExecutor
    }

    private fun registerRouterEvaluatorClass(routerParamClass: Class<*>,
                                             router: String) {
        LogUtils.dToFile(TAG, "registerRouterEvaluatorClass--->routerParamClass==$routerParamClass")
        LogUtils.dToFile(TAG, "registerRouterEvaluatorClass--->router==$router")
        LogUtils.dToFile(TAG, "registerRouterEvaluatorClass--->routerParamTypeMap==$routerParamTypeMap")
        // Only the first generic interface is read: for class A : IRouterExecutor<ShareParam> it
        // is a ParameterizedType whose argument ShareParam is stored. A class that inherits the
        // interface from a superclass stores EmptyRouterParam. A class that lists another
        // interface first stores that interface's argument, or EmptyRouterParam if it has none.
        val interfaceTypeArray = routerParamClass.genericInterfaces
        LogUtils.dToFile(TAG, "registerRouterEvaluatorClass--->interfaceTypeArray==$interfaceTypeArray")
        if (interfaceTypeArray.isEmpty()) {
            routerParamTypeMap[router] = EmptyRouterParam::class.java
            return
        }
        val type = interfaceTypeArray[0]
        if (type !is ParameterizedType) {
            routerParamTypeMap[router] = EmptyRouterParam::class.java
            return
        }
        val actualTypeArguments = type.actualTypeArguments
        if (actualTypeArguments.isEmpty()) {
            routerParamTypeMap[router] = EmptyRouterParam::class.java
            return
        }
        routerParamTypeMap[router] = actualTypeArguments[0]
    }

    fun getRouterEvaluator(router: String): IRouterExecutor<*>? {
        LogUtils.dToFile(TAG, "getRouterEvaluator--->router==$router")
        // Unknown names return null rather than throwing.
        if (!routerMap.containsKey(router)) {
            return null
        }
        LogUtils.dToFile(TAG, "getRouterEvaluator--->routerMap[router]==" + routerMap[router])
        return routerMap[router]
    }

    fun getRouterEvaluatorParamType(router: String): Type? {
        LogUtils.dToFile(TAG, "getRouterEvaluatorParamType--->router==$router")
        if (!routerParamTypeMap.containsKey(router)) {
            return null
        }
        LogUtils.dToFile(TAG, "getRouterEvaluatorParamType--->routerParamTypeMap[router]==" + routerParamTypeMap[router])
        return routerParamTypeMap[router]
    }

    companion object {
        private const val TAG = "RouterRegister"

        @JvmStatic
        fun getInstance(): RouterRegister {
            return RouterRegisterHolder.instance
        }
    }
}
