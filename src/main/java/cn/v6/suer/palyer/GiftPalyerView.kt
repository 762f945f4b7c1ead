/*
 * Shows native gift animations inside a Flutter platform view, all stacked in one RelativeLayout
 * root. The root holds a dynamic-animation layer, a FrameLayout given to the layer manager, and a
 * full-size static gift view. Bus subscriptions keyed by the per-instance tag connect outside
 * events to these parts: clean-button events clear the dynamic animations, gift-box height events
 * resize the layer area, and static gift events queue effects. dispose stops the dynamic
 * animations, empties the root and drops the subscriptions by that same tag.
 */
package cn.v6.suer.palyer

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import cn.v6.gift.bean.StaticGift
import cn.v6.gift.event.GiftCleanAnimationBtnState
import cn.v6.gift.giftutils.GiftEffectsSwitch
import cn.v6.gift.manager.GiftDynamicView
import cn.v6.gift.manager.GiftLayerManager
import cn.v6.gift.manager.GiftStaticManager
import cn.v6.gift.view.GiftStaticView
import cn.v6.giftbox.event.RadioGiftBoxHeightEvent
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.net.CommonObserver
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils

import com.common.bus.V6RxBus

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import io.reactivex.android.schedulers.AndroidSchedulers

class GiftPalyerView(context: Context, messenger: BinaryMessenger, id: Int, params: Any?) : PlatformView {
    var context: Context
    private var giftPlayView: RelativeLayout
    /**
     * Key for every bus subscription made here; dispose clears them by this key. It is per
     * instance, so disposing an old view leaves a newer one listening.
     */
    private var TAG: String= "GiftPalyerView${hashCode()}";

    private var giftDynamicView: GiftDynamicView
    private var giftLayerManager: GiftLayerManager? = null
    private var giftStaticManager: GiftStaticManager? = null
    private var giftStaticView: GiftStaticView? = null


    init {
        this.context = context;
        giftPlayView = RelativeLayout(context)
        initEvent()
        giftPlayView = RelativeLayout(context)
        giftDynamicView = GiftDynamicView()
        giftDynamicView.setLifeCycleOwner(ContextHolder.getLifecycleOwner())
        giftDynamicView.setRootDynamicView(giftPlayView)
        giftDynamicView.commit(context)
        giftLayerManager = GiftLayerManager()
        // addView assigns default layout params when a child has none, so layoutParams is non-null
        // after the add and can be widened to MATCH_PARENT.
        val frameLayout = FrameLayout(giftPlayView.context)
        giftPlayView.addView(frameLayout)
        frameLayout.layoutParams?.width = FrameLayout.LayoutParams.MATCH_PARENT
        frameLayout.layoutParams?.height = FrameLayout.LayoutParams.MATCH_PARENT
        giftLayerManager?.setLifeCycleOwner(ContextHolder.getLifecycleOwner())
        // The height is screen height minus the status bar minus 364dp. For example, at density 3
        // with a 2400px screen and a 72px status bar: 2400 - 1182 - 72 + 90 = 1236px.
        giftLayerManager?.setHeight(DensityUtil.getScreenHeight() - DensityUtil.dip2px(394f) - DensityUtil.getStatusBarHeight() + DensityUtil.dip2px(30f))
        giftLayerManager?.commit(frameLayout)
        initGiftStaticManager(giftPlayView)
    }


    private fun initEvent() {
        V6RxBus.toObservable(
            this.TAG,
            GiftCleanAnimationBtnState::class.java
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { giftCleanAnimationBtnState: GiftCleanAnimationBtnState ->
                if (giftCleanAnimationBtnState.type == "2") {
                    giftDynamicView.giftCleanBtnClick()
                }
            }

        // Resize the gift layer depending on whether the gift box is open
        V6RxBus.toObservable(
            this.TAG,
            RadioGiftBoxHeightEvent::class.java
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { radioGiftBoxHeightEvent: RadioGiftBoxHeightEvent ->
                if (radioGiftBoxHeightEvent.height != 0) {
                    giftLayerManager?.reset(DensityUtil.dip2px(450f))
                } else {
                    giftLayerManager?.reset(
                        DensityUtil.getScreenHeight() - DensityUtil.dip2px(394f) - DensityUtil.getStatusBarHeight() + DensityUtil.dip2px(
                            30f
                        )
                    )
                }
            }
        // Unlike the two subscriptions above, this one has no observeOn, so onNext runs on
        // whichever thread the bus emits on.
        V6RxBus.toObservable(
            this.TAG,
            StaticGift::class.java
        )?.subscribe(object : CommonObserver<StaticGift>() {
            override fun onNext(receiveGift: StaticGift) {
                LogUtils.e("gift", "receiveGift")

                val gift = receiveGift.gift
                // Gifts that are null or have effect 0 or less are dropped.
                if (gift != null && gift.effect > 0)
                    // When there is no user info the effect always plays; otherwise it plays only
                    // while the effects switch is on.
                    if (UserInfoUtils.getUserInfoBean() == null || GiftEffectsSwitch.isGiftEffectsSwitchOpen()) {
                        giftStaticManager?.add(gift)
                    }
            }
        })
    }

    private fun initGiftStaticManager(rootView: RelativeLayout) {
        giftStaticView = GiftStaticView(context)
        giftPlayView.addView(giftStaticView)
        giftStaticView?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        giftStaticView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        giftStaticManager = GiftStaticManager()
        // The only caller passes giftPlayView as rootView; the manager gets a fixed 450dp height.
        giftStaticManager?.initView(rootView, giftStaticView, DensityUtil.dip2px(450f))
    }


    override fun getView() = giftPlayView

    override fun dispose() {
        giftDynamicView.cleanAllDynamicAnim()
        giftDynamicView.onDestory()
        // Animations are cleaned and destroyed before their views are detached from the root.
        giftPlayView.removeAllViews()
        V6RxBus.clearObservableByHolderId(this.TAG)
    }

}
