/*
 * Adds View extensions that turn clicks into an Rx stream and keep only the first click in each
 * second, using Rx2HelperUtils. Each click that passes is delivered to the consumer on the main
 * thread. One overload subscribes with no lifecycle binding; the other routes the subscription
 * through bindLifecycle before subscribing.
 */
package cn.v6.v6library.utils

import android.view.View
import androidx.lifecycle.LifecycleOwner
import cn.v6.giftbox.utils.bindLifecycle
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

fun View.singleClick(consumer: Consumer<in Unit>) {
    this.clicks().compose(Rx2HelperUtils.useRxViewTransformer<Unit>()).observeOn(AndroidSchedulers.mainThread()).doOnDispose {
        println("View dispose")
    }.subscribe(consumer)
}

/**
 * Clicks get the same one-second throttle as the overload above, and stop when lifecycleOwner is
 * destroyed.
 */
fun View.singleClick(lifecycleOwner: LifecycleOwner, consumer: Consumer<in Unit>) {
    this.clicks().compose(Rx2HelperUtils.useRxViewTransformer<Unit>()).observeOn(AndroidSchedulers.mainThread()).doOnDispose {
        println("View dispose")
    }.`as`(bindLifecycle<Unit>(lifecycleOwner)).subscribe(consumer)
}
