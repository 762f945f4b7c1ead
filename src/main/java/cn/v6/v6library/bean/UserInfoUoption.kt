package cn.v6.v6library.bean

import java.io.Serializable

/** A user's display options: the avatar url. */
class UserInfoUoption : Serializable {
    var picuser: String? = null
}
