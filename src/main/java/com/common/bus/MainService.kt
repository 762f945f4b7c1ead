/*
 * Main-process hub: each event goes to the local bus first, then to every subprocess service
 * registered by pid. Registering a pid again replaces its service; unregister stops broadcasts to
 * it.
 */
package com.common.bus

import java.util.concurrent.ConcurrentHashMap

/**
 * <pre>
 * Hermes主进程实现接口
 * </pre>
 */
object MainService : IMainService {

    // 子进程Pid和服务的映射表
    private var subServices: ConcurrentHashMap<Int, ISubService> =
        ConcurrentHashMap<Int, ISubService>()


    override fun postEvent(event: BaseEvent) {
        // 当前进程（主进程）事件总线调用
        V6RxBusImp.postEvent(event)
        //子进程开始广播
        subServices.entries.forEach {
            it.value.postEvent(event)
        }
    }

    override fun register(pid: Int, subService: ISubService) {
        subServices.put(pid, subService)
    }

    override fun unregister(pid: Int) {
        subServices.remove(pid)
    }
}
