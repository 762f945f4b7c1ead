/*
 * Gives a single shared instance through a private holder object, and generatorRouterTab registers
 * the webview executor class with RouterRegister.
 */
package cn.v6.v6library.routertab

import cn.v6.sixrooms.router.RouterRegister
import cn.v6.v6library.utils.LogUtils

class RouterTabGenerator{

    companion object {
        @JvmStatic
        fun getInstance():RouterTabGenerator{
            return RouterTabGeneratorHolder.getInstance()
        }
    }

    /**
     * The instance is created when the holder object is first accessed, which is on the first
     * getInstance call.
     */
    private object RouterTabGeneratorHolder{
        private val instance = RouterTabGenerator()
        fun getInstance():RouterTabGenerator{
            return instance
        }
    }

    fun generatorRouterTab(){
        LogUtils.dToFile("RouterGenerator","generatorJsCommand--->")
        // The class is passed, not an instance.
        RouterRegister.getInstance().registerRouterExecutor(OpenWebViewRouterExecutor::class.java)
    }
}
