/*
 * Turns a lifecycle owner or a scope provider into an AutoDispose converter, so a stream passed
 * through it is disposed when that scope ends.
 */
@file:JvmName("RxLifecycleUtilsKt")

package cn.v6.giftbox.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

@JvmOverloads
fun <T> bindLifecycle(
    lifecycleOwner: LifecycleOwner,
    untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): AutoDisposeConverter<T> {

    return AutoDispose.autoDisposable(
        AndroidLifecycleScopeProvider.from(lifecycleOwner, untilEvent)
    )
}


fun <T> bindLifecycle(provider: ScopeProvider): AutoDisposeConverter<T> {

    return AutoDispose.autoDisposable(
        provider
    )
}
