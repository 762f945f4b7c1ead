/*
 * Called from the main process to push an event into a subprocess.
 */
package com.common.bus

import xiaofei.library.hermes.annotation.MethodId

/**
 * <pre>
 * Hermes子进程返回主进程调用接口
 * </pre>
 */
interface ISubService {
    @MethodId("postEvent")
    fun postEvent(event: BaseEvent)

}
