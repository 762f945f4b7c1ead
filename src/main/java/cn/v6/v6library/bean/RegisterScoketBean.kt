package cn.v6.v6library.bean

/**
 * What H5 passes to appRegisterSocketMessage: the socket type id it wants to receive.
 */
data class RegisterScoketBean(val typeID: String? = null)
