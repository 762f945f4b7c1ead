/*
 * Declares posting events to the main process and registering sub-services by pid.
 */
package com.common.bus

/**
 * Hermes主进程服务接口：子进程注册后，主进程事件会转发给它们
 */
interface IMainService {
    fun postEvent(event: BaseEvent)

    fun register(pid: Int, subService: ISubService)

    fun unregister(pid: Int)
}
