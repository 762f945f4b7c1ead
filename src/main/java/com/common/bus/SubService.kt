/*
 * Subprocess endpoint that feeds received events into its own process's bus through one lazily
 * created instance.
 */
package com.common.bus

import xiaofei.library.hermes.annotation.MethodId

/**
 * <pre>
 * Hermes子进程实现接口
 * </pre>
 */
class SubService : ISubService {

    companion object {
        //单例
        @Volatile
        private var service: SubService? = null

        // 获取子进程实例
        fun getInstance(): SubService {
            if (service == null) {
                service = SubService()
            }
            return service!!
        }

    }

    /**
     * This carries the same MethodId as ISubService.postEvent, so calls made through that
     * interface resolve here.
     */
    @MethodId("postEvent")
    override fun postEvent(event: BaseEvent) {
        //当前进程（子进程）事件总线调用，
        V6RxBusImp.postEvent(event)
    }


}
