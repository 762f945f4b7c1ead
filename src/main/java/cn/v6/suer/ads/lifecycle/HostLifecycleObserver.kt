package cn.v6.suer.ads.lifecycle

/**
 * Receives the lifecycle of the Flutter page a WebViewBanner stands for.
 */
interface HostLifecycleObserver {
    fun onCreate()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
}
