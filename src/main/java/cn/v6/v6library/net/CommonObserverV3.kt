package cn.v6.v6library.net

import cn.v6.v6library.bean.HttpContentBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Unwraps an [HttpContentBean]: flag "001" gives its content to onSucceed; any other flag, as a
 * [ServerException], and every error go to onFailed.
 */
abstract class CommonObserverV3<T> : Observer<HttpContentBean<T>> {

    abstract fun onSucceed(bean: T)

    abstract fun onFailed(thrown: Throwable)

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: HttpContentBean<T>) {
        if ("001" == t.flag) onSucceed(t.content) else onFailed(ServerException(t.flag, t.content?.toString()))
    }

    override fun onError(e: Throwable) {
        onFailed(e)
    }

    override fun onComplete() {
    }
}
