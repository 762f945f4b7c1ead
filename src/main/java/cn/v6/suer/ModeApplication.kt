/*
 * The application class prepares global state in attachBaseContext. It installs MultiDex, stores
 * the base context and this application in ContextHolder, then passes that application to
 * AdSystem. The AdSystem call reads the application back from ContextHolder, so it must come after
 * setApplication.
 */
package cn.v6.suer

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import cn.v6.suer.ads.manager.AdSystem
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.utils.LogUtils
import com.tencent.mmkv.MMKV

class ModeApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        LogUtils.e("ModeApplication","attachBaseContext")
        //使用 MultiDex  解决65535
        MultiDex.install(base)
        //借用ContextHolder,获取全局上下文
        ContextHolder.initial(base)
        //借用ContextHolder,设置application
        ContextHolder.setApplication(this)

        //注册生命周期
        AdSystem.registerActivityLifeCycle(ContextHolder.getApplication())
    }

    /**
     * Android calls attachBaseContext before onCreate, so ContextHolder is already filled in when
     * MMKV is initialized here.
     */
    override fun onCreate() {
        super.onCreate()
        initMMKV()
    }

    private fun initMMKV() {
        MMKV.initialize(this)
    }
}
