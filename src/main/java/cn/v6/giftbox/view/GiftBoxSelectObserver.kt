/*
 * Handles gift selection events by storing the chosen gift on the gift box view and in
 * RoomBusinessInfoManager, and refreshing the selection state. When a page adapter exists, it
 * refreshes the pages and then plays the checked animation; other event objects are ignored.
 */
package cn.v6.giftbox.view

import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.event.GiftBoxSelectEvent
import cn.v6.v6library.event.EventObserver

internal class GiftBoxSelectObserver(private val giftBoxView: GiftBoxView) : EventObserver {
    override fun onEventChange(obj: Any?, flag: String?) {
        if (obj is GiftBoxSelectEvent) {
            giftBoxView.mSelectGiftInfo = obj.selectGiftInfo
            RoomBusinessInfoManager.setSelectGiftInfo(giftBoxView.mSelectGiftInfo)
            giftBoxView.updateGiftSelectState()
            if (giftBoxView.mPageAdapter != null) {
                giftBoxView.mViewPager!!.post {
                    giftBoxView.mPageAdapter!!.notifyDataSetChanged()
                    // The nested post delays the animation to a later message, after the pages
                    // refreshed above.
                    giftBoxView.mViewPager!!.post { giftBoxView.playCheckedAnimator() }
                }
            }
        }
    }
}
