package cn.v6.v6library.event

import com.common.bus.BaseEvent

/**
 * 用户信息更新：新的 encpass
 */
data class UserInfoUpdateEvent(val encpass: String?) : BaseEvent()
