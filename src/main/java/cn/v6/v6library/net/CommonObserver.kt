/*
 * Base observer: subclasses implement only onNext. Subscription and completion are ignored, and
 * errors are logged with their message.
 */
package cn.v6.v6library.net

import cn.v6.v6library.utils.LogUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer that only needs onNext; errors are logged.
 */
abstract class CommonObserver<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        LogUtils.e("CommonObserver", "onError : ${e.message}")
    }

    override fun onComplete() {
    }
}
