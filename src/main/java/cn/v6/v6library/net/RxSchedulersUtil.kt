package cn.v6.v6library.net

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object RxSchedulersUtil {

    abstract class UITask<T> {
        abstract fun doOnUIThread()
    }

    /**
     * Posts the task to the main thread, whatever thread calls.
     */
    fun <T> doOnUiThreadBySubscriber(task: UITask<T>) {
        Observable.just(task)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it.doOnUIThread() }
    }
}
