package cn.v6.v6library.utils

import android.net.Uri
import cn.v6.v6library.bean.H5URL
import cn.v6.v6library.provider.Provider

object H5UrlUtil {

    /**
     * Adds the logged-in user's logiuid and encpass to an H5 page's query so the page knows who
     * opened it; empty urls and logged-out users keep the url as given.
     */
    @JvmStatic
    fun generateH5URL(url: String?): H5URL {
        if (url.isNullOrEmpty() || !UserInfoUtils.isLogin()) return H5URL(url)
        val built = Uri.parse(url).buildUpon()
                .appendQueryParameter("logiuid", UserInfoUtils.getLoginUID())
                .appendQueryParameter("encpass", Provider.readEncpass())
                .build()
        return H5URL(built.toString())
    }
}
