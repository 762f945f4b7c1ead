/*
 * Supplies a reusable Rx transformer that passes only the first event in each one-second window.
 */
package cn.v6.v6library.utils

import io.reactivex.ObservableTransformer
import java.util.concurrent.TimeUnit

object Rx2HelperUtils {

    fun <T> useRxViewTransformer(): ObservableTransformer<T, T> {
        return ObservableTransformer<T, T> {
            it.throttleFirst(1000, TimeUnit.MILLISECONDS)
        }
    }


}
