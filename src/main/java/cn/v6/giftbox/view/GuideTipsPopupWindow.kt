/*
 * A QMUI arrow popup shows a tip text beside an anchor view, next to a GIF icon loaded from a
 * bundled drawable. It dismisses itself three seconds after show is called and moves to follow the
 * anchor when the anchor scrolls or changes layout. show records the anchor's window position in
 * anchorAt, registers layout and scroll listeners on the anchor and starts the timer, then hands
 * over to the QMUI show. update shifts the window by however far the anchor moved since the last
 * recorded position. onDismiss cancels the timer and removes both listeners. tips and
 * onClick(listener) return this for chaining, so they can be called before show.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView
import cn.v6.giftbox.R
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LogUtils
import com.common.base.image.V6ImageView
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class GuideTipsPopupWindow @JvmOverloads constructor(context: Context?, width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) : QMUINormalPopup<GuideTipsPopupWindow>(context, width, height) {
    companion object {
        val TAG: String = GuideTipsPopupWindow::class.java.simpleName
    }

    private var onClickListener: View.OnClickListener? = null

    private var tipTV: TextView? = null
    private var guideIv: V6ImageView? = null

    /**
     * Holds the pending auto-dismiss timer; it is replaced on each show and disposed in onDismiss.
     */
    private var mDisposable: Disposable? = null
    private var anchor: View? = null
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * Called by the content view's click listener; passes the click to the listener set through
     * onClick(listener), or does nothing if none is set.
     */
    fun onClick(view: View) {
        onClickListener?.onClick(view)
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popupwindow_guide_tips, null)
        mWindow.isFocusable = true
        mWindow.isTouchable = true
        mWindow.isOutsideTouchable = true
        tipTV = view.findViewById(R.id.tv_guide_tips)
        guideIv = view.findViewById(R.id.iv_guide_icon)
        val ruri = "android.resource://" + mContext.packageName + "/" + R.drawable.guide_icon
        guideIv?.setGifURI(Uri.parse(ruri))
        view.setOnClickListener { onClick(it) }

        view(view).arrow(true)
                .arrowSize(DensityUtil.dip2px(10f), DensityUtil.dip2px(6f))
                .bgColor(Color.parseColor("#b3830044"))
                .radius(DensityUtil.dip2px(20f))
                .preferredDirection(0)
                .view(view)
                .edgeProtection(DensityUtil.dip2px(5f))
                .offsetYIfBottom(DensityUtil.dip2px(5f))
                .offsetYIfTop(DensityUtil.dip2px(2f))

    }

    private val layoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        LogUtils.dToFile(TAG, "onLayoutChange view = " + v)
        LogUtils.dToFile(TAG, "onLayoutChange left = " + left + "; right = " + right + "; top = " + top + "; bottom = " + bottom)
        LogUtils.dToFile(TAG, "onLayoutChange oldLeft = " + oldLeft + "; oldRight = " + oldRight + "; oldTop = " + oldTop + "; oldBottom = " + oldBottom)

        // Repositions only for the current anchor, and only when at least one of its four bounds
        // actually changed.
        if (isLayoutBoundsChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) && v == anchor) {
            LogUtils.dToFile(TAG, "layoutChanged update")
            update(v)
        }
    }

    fun tips(tips: String): GuideTipsPopupWindow {
        tipTV?.text = tips
        return this
    }

    fun onClick(listener: View.OnClickListener?) = apply {
        onClickListener = listener
    }

    override fun show(anchor: View): GuideTipsPopupWindow {
        this.anchor = anchor
        anchor.getLocationInWindow(anchorAt)
        this.anchor!!.addOnLayoutChangeListener(layoutChangeListener)
        setCountdown(anchor)

        scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
            onScrollChanged()
        }
        this.anchor!!.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
        return super.show(anchor) as GuideTipsPopupWindow
    }

    private fun onScrollChanged() {
        LogUtils.d(TAG, "onScrollChanged")
        update(anchor)
    }

    // Dismisses the popup automatically after 3 seconds
    private fun setCountdown(anchor: View) {

        // Cancels any earlier timer, so repeated show calls leave a single pending dismiss,
        // counted from the latest show.
        mDisposable?.run { dispose() }

        mDisposable = Flowable.just(1)
                .delay(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureLatest()
                .subscribe {
                    // Skips dismiss if the window is no longer showing when the delay ends.
                    if (isShowing) dismiss()
                }
    }


    override fun onDismiss() {
        super.onDismiss()
        mDisposable?.run {
            if (isDisposed) return@run
            dispose()
        }
        anchor?.removeOnLayoutChangeListener(layoutChangeListener)

        scrollChangedListener?.let {
            anchor!!.viewTreeObserver.removeOnScrollChangedListener(it)
        }
    }

    // QMUI 2.x has neither isShowing nor update(View): the shown tip is moved as far as its anchor moved.
    private val isShowing: Boolean
        get() = mWindow.isShowing

    /**
     * The anchor's last known position in window coordinates, x then y; set in show and refreshed
     * after every update.
     */
    private val anchorAt = IntArray(2)

    private fun update(view: View?) {
        if (view == null || !isShowing) return
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Leaves the window where it is if the root view's params are not
        // WindowManager.LayoutParams.
        val lp = mWindow.contentView.rootView.layoutParams as? WindowManager.LayoutParams ?: return
        // Example: the window is at (100, 400), the anchor was recorded at (50, 300), and it now
        // sits at (50, 260) after a scroll, so the window moves to (100, 360); passing -1 for
        // width and height keeps the current size.
        mWindow.update(lp.x + at[0] - anchorAt[0], lp.y + at[1] - anchorAt[1], -1, -1)
        // Saves the new position so the next move is measured from here rather than from show.
        at.copyInto(anchorAt)
    }

    private fun isLayoutBoundsChanged(left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int)
            = left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom

}
