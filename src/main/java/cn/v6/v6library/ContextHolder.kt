/*
 * Keeps process-wide references to a context, the application, the main activity and a lifecycle
 * owner in a singleton. Each is set through its own setter and read through a getter that asserts
 * non-null. So every getter throws NullPointerException until its matching setter has run, with
 * initial serving as the context's setter.
 */
package cn.v6.v6library

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.LifecycleOwner

/**
 * Holds the app-wide context, the application, and the main activity with its lifecycle.
 */
object ContextHolder {

    private var context: Context? = null
    private var application: Application? = null
    private var mainActivity: Activity? = null
    private var lifecycleOwner: LifecycleOwner? = null

    @JvmStatic
    fun initial(context: Context) {
        // The application context is stored when there is one; the given context is stored only if
        // applicationContext is null.
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context = context!!

    @JvmStatic
    fun setApplication(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun getApplication(): Application = application!!

    @JvmStatic
    fun setMainActivity(activity: Activity) {
        mainActivity = activity
    }

    @JvmStatic
    fun getMainActivity(): Activity = mainActivity!!

    @JvmStatic
    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycleOwner = owner
    }

    @JvmStatic
    fun getLifecycleOwner(): LifecycleOwner = lifecycleOwner!!
}
