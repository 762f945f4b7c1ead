package cn.v6.v6library.net

import cn.v6.v6library.bean.HttpContentBean
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class CommonObserverV3Test {

    private val results = ArrayList<String>()

    private val observer = object : CommonObserverV3<String>() {
        override fun onSucceed(bean: String) {
            results.add("ok $bean")
        }

        override fun onFailed(thrown: Throwable) {
            results.add("failed " + ((thrown as? ServerException)?.errorCode ?: thrown.javaClass.simpleName))
        }
    }

    @Test
    fun onlyFlag001Succeeds() {
        Observable.just(HttpContentBean("001", "a"), HttpContentBean("105", "b")).subscribe(observer)
        Observable.error<HttpContentBean<String>>(IOException()).subscribe(observer)

        assertEquals(listOf("ok a", "failed 105", "failed IOException"), results)
    }
}
