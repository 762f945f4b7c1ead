/*
 * Forwards the host's onCreate, onResume, onPause, onStop and onDestroy calls to an optional
 * HostLifecycleObserver. While no observer is set, each call does nothing. Passing null to
 * setHostLifecycleObserver detaches the current observer.
 */
package cn.v6.suer.ads.lifecycle

open class WebViewBanner {
    var mHostLifecycleObserver: HostLifecycleObserver? = null
    
    companion object{
         var TAG: String = "WebViewBanner"
    }

    fun onDestroy() {
        mHostLifecycleObserver?.onDestroy()
    }

    fun onCreate() {
        mHostLifecycleObserver?.onCreate()
    }

    fun onResume() {
        mHostLifecycleObserver?.onResume()
    }

    fun onPause() {
        mHostLifecycleObserver?.onPause()
    }

    fun onStop() {
        mHostLifecycleObserver?.onStop()
    }

    fun setHostLifecycleObserver(hostLifecycleObserver: HostLifecycleObserver?) {
        mHostLifecycleObserver = hostLifecycleObserver
    }

}
