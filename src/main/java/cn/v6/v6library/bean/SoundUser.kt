package cn.v6.v6library.bean

/** A user on the room's mic list, as Flutter sends it: seat "99" is the host seat. */
class SoundUser {
    var uid: String? = null
    var alias: String? = null
    val picuser: String? = null
    val rid: String? = null
    var seat: String? = null

    override fun toString() = "SoundUser(uid=$uid, alias=$alias, seat=$seat)"
}
