/*
 * Keeps one endlessly repeating scale animator and the view it runs on. startAnimation reads the
 * checked gift from MultiGiftSecnCheckUtils. stopAnimation cancels the animator and resets the old
 * view's scale to 1, so a recycled cell is not left enlarged. pause and resume act only on the
 * current animator.
 */
package cn.v6.giftbox.utils

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.v6.giftbox.R

/** Pulses the image of the checked gift's cell while its category page is shown. */
class GiftBoxAnimatorUtils {
    private var animator: ObjectAnimator? = null
    private var target: View? = null

    /** Animates the checked gift if it belongs to page typePos, whose grid is recyclerView. */
    fun startAnimation(recyclerView: RecyclerView, typePos: Int) {
        val want = MultiGiftSecnCheckUtils.checkedGift
        // When no gift is checked, or the checked gift sits on another page, any pulse is stopped.
        if (want == null || want.typePos != typePos) {
            stopAnimation()
            return
        }
        // Returns without change when the cell has no laid-out holder, for example when it has
        // scrolled off.
        val view = recyclerView.findViewHolderForAdapterPosition(want.giftPos)?.itemView
                ?.findViewById<View>(R.id.iv_gift_image_boxgift) ?: return
        // If the same view is already pulsing, the pulse is kept, so repeated calls do not restart
        // it.
        if (view === target && animator?.isStarted == true) {
            return
        }
        stopAnimation()
        target = view
        // Each cycle scales 1 → 1.15 → 1 over 800 ms and repeats until cancelled.
        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f)).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun pause() {
        animator?.pause()
    }

    fun resume() {
        animator?.resume()
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
        target?.scaleX = 1f
        target?.scaleY = 1f
        target = null
    }
}
