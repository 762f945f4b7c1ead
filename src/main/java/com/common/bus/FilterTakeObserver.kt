/*
 * Delivers only the first item that passes filter to onTake, then disposes the stored
 * subscription, like take(1) but without forwarding completion. release may run before
 * onSubscribe; the isRelease flag then makes onSubscribe dispose at once. Errors release the
 * subscription before reaching onThrowable.
 */
package com.common.bus

import android.util.Log
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 相当于rxjava中的 take(1)
 * 事件只执行一次，但不会调用onComplete
 *
 */
abstract class FilterTakeObserver<T> : Observer<T> {
    private var disposable: Disposable? = null
    private var isRelease = false

    abstract fun onTake(t: T)

    override final fun onComplete() {
        Log.d("FilterTakeObserver", "onComplete dispose ${disposable}")
        release()
    }

    override fun onSubscribe(d: Disposable) {
        Log.d("FilterTakeObserver", "onSubscribe${d.javaClass}")
        this.disposable = d
        if (isRelease) {
            //如果已经调用了release方法，需要释放资源
            release()
        }
    }

    override final fun onNext(t: T) {
        // 过滤条件
        if (filter(t)) {
            Log.d("FilterTakeObserver", "onNext dispose ${disposable}")
            // 只执行一次
            disposable?.dispose()
            onTake(t)
        }
    }

    override final fun onError(e: Throwable) {
        release()
        onThrowable(e)
    }

    open fun onThrowable(e: Throwable) {

    }


    fun release() {
        isRelease = true
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

    }

    /**
     * By default every item is accepted, so the first emitted item is taken.
     */
    open fun filter(t: T): Boolean {
        return true
    }


}
