package cn.v6.giftbox.view

import cn.v6.v6library.utils.LocalKVDataStore

/** The gift box guide is shown once per install, until saveGuideShowState. */
object GiftIconView {
    private const val KEY_GUIDE_SHOWN = "gift_box_guide_shown"

    fun isShowGiftBoxGuide(): Boolean = LocalKVDataStore.get(KEY_GUIDE_SHOWN, false) != true

    fun saveGuideShowState() {
        LocalKVDataStore.put(KEY_GUIDE_SHOWN, true)
    }
}
