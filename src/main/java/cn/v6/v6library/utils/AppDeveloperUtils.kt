package cn.v6.v6library.utils

/**
 * The server environment Flutter picked: test (this machine's stub servers) or online.
 */
object AppDeveloperUtils {

    private var appDev = false

    @JvmStatic
    fun setAppDev() {
        appDev = true
    }

    @JvmStatic
    fun setAppOnLine() {
        appDev = false
    }

    @JvmStatic
    fun isAppDev(): Boolean = appDev
}
