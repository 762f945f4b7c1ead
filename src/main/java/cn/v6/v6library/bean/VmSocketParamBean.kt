package cn.v6.v6library.bean

/**
 * A socket request: client info "ic", request type "t" and its content.
 */
class VmSocketParamBean<T> {
    var ic: String? = null
    var t: String? = null
    var content: T? = null
}
