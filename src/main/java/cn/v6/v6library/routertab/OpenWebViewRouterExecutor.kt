/*
 * Handles the webview router path by checking that url and type are present, then posting an
 * OpenEvent on V6RxBus with the params and a url. A missing field or an unknown type returns a
 * RouterResult with code "2" and a message. Only "normal" and "headless" give a success result.
 */
package cn.v6.v6library.routertab

import android.text.TextUtils
import cn.v6.sixrooms.router.IRouterExecutor
import cn.v6.sixrooms.router.RouterResult
import cn.v6.sixrooms.router.RouterResultGenerator
import cn.v6.v6library.event.OpenEvent
import cn.v6.v6library.utils.H5UrlUtil
import cn.v6.v6library.utils.LogUtils
import com.common.bus.V6RxBus

class OpenWebViewRouterExecutor : IRouterExecutor<OpenWebViewParam> {

    override fun getRouter(): String = "router://ad/acivity/page/webview"


    override fun execute(params: OpenWebViewParam): RouterResult<Any> {
        var routerResult: RouterResult<Any>
        LogUtils.dToFile("OpenWebViewRouterExecutor", "execute--->params==$params")
        // url is checked before type, so a request that lacks both reports the missing url.
        if(params.url == null || TextUtils.isEmpty(params.url)){
            routerResult = RouterResult("2",getRouter()+"无法匹配到参数url")
            return routerResult
        }
        if(TextUtils.isEmpty(params.type)){
            routerResult = RouterResult("2",getRouter()+"无法匹配到参数type")
            return routerResult
        }
        var url = params.url
        // TextUtils.equals is an exact, case-sensitive match, so "Normal" falls through to the
        // mismatch branch.
        if(TextUtils.equals(params.type,"normal") ){
            V6RxBus.postEvent(OpenEvent(params,url))
            routerResult = RouterResultGenerator.generateSuccess()
        }else if(TextUtils.equals(params.type,"headless") ){
            if(TextUtils.equals("1",params.isHappy)){  //0，组接url，1，不组接url
                V6RxBus.postEvent(OpenEvent(params,url))

            }else {
                // Any isHappy value other than "1" lands here, not only "0", and the url is
                // replaced by the one H5UrlUtil builds.
                url = H5UrlUtil.generateH5URL(url).url
                V6RxBus.postEvent(OpenEvent(params,url))

            }
            routerResult = RouterResultGenerator.generateSuccess()
        }else{
            routerResult = RouterResult("2","type参数不匹配")
        }
        return routerResult
    }
}
