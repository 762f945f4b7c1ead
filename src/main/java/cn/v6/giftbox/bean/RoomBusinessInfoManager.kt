package cn.v6.giftbox.bean

import cn.v6.gift.bean.WrapGiftType
import cn.v6.v6library.bean.RadioUser
import cn.v6.v6library.bean.RoomInfoBean
import cn.v6.v6library.bean.SoundUser
import cn.v6.v6library.bean.UserInfoBean

/**
 * The room state the gift box shares with the plugins: room, mic lists, selected gift and the
 * room's gift settings (read from the room info).
 */
object RoomBusinessInfoManager {
    private var roomInfo: RoomInfoBean? = null
    private val soundList = ArrayList<SoundUser>()
    private val radioUserList = ArrayList<RadioUser>()
    private var mSelectGiftInfo: SelectGiftInfo? = null
    private var giftBallonIds: GiftBallonIdBean? = null

    val selectGiftInfo: SelectGiftInfo?
        get() = mSelectGiftInfo

    fun setSelectGiftInfo(info: SelectGiftInfo?) {
        mSelectGiftInfo = info
    }

    fun getRoomInfo(): RoomInfoBean? = roomInfo

    fun setRoomInfo(bean: RoomInfoBean?) {
        roomInfo = bean
    }

    /** The mic list from Flutter, changed in place. */
    fun getSoundList(): MutableList<SoundUser> = soundList

    /** The mic users as last checked in the box, kept across refills of the box's own list. */
    fun getRadioUserList(): MutableList<RadioUser> = radioUserList

    fun setRadioUserList(list: List<RadioUser>) {
        radioUserList.clear()
        radioUserList.addAll(list)
    }

    fun getGiftBallonIds(): GiftBallonIdBean? = giftBallonIds

    fun setGiftBallonIds(bean: GiftBallonIdBean?) {
        giftBallonIds = bean
    }

    fun getGiftUserConf(): List<UserInfoBean>? = roomInfo?.giftUserConf

    fun getAllowReplaceSendProp(): List<String>? = roomInfo?.allowReplaceSendProp

    fun getGiftReplaceConfig(): List<ReplaceGiftIdBean>? = roomInfo?.giftReplaceConfig

    fun getPropBoxMask(): List<PropBoxMaskBean>? = roomInfo?.propBoxMask

    /** Puts the room's rewritten titles and prices on the shown gifts with the same id. */
    fun addRewriteGift(types: List<WrapGiftType>) {
        for (bean in roomInfo?.rewriteGift.orEmpty()) {
            for (gift in types.flatMap { it.typeGiftList }.filter { it.id == bean.id }) {
                bean.title?.let { gift.title = it }
                bean.price?.let { gift.price = it }
            }
        }
    }
}
