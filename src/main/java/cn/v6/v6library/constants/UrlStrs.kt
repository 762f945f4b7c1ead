package cn.v6.v6library.constants

import cn.v6.v6library.utils.AppDeveloperUtils

/**
 * HTTP base URLs of the environment chosen in [AppDeveloperUtils]; [setUrlStr] applies a switch.
 * The test environment is the stub API on this machine.
 */
object UrlStrs {

    private const val TEST_URL = "http://127.0.0.1:18080/"
    private const val ONLINE_URL_MOBILE = "https://mobile.example.com/"
    private const val ONLINE_DOMAIN_PREFIX = "https://www.example.com/"

    @JvmField
    var URL_MOBILE = ONLINE_URL_MOBILE

    @JvmField
    var DOMAIN_PREFIX = ONLINE_DOMAIN_PREFIX

    @JvmStatic
    fun setUrlStr() {
        val dev = AppDeveloperUtils.isAppDev()
        URL_MOBILE = if (dev) TEST_URL else ONLINE_URL_MOBILE
        DOMAIN_PREFIX = if (dev) TEST_URL else ONLINE_DOMAIN_PREFIX
    }
}
