package cn.v6.v6library.bean

/** A mic-list user in the gift box: a user with its seat label and whether it is checked. */
class RadioUser : UserInfoBean() {
    var isSelect = false
    var micSeat: String? = null
}
