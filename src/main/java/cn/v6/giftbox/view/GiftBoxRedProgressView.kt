/*
 * Draws a red arc whose sweep shows a 0–100 progress value, starting at twelve o'clock and going
 * clockwise. Construction sets the colour and a 2dp round-capped stroke. onSizeChanged fits the
 * arc's bounds inside the padding, and onDraw needs those bounds, so a size must be known before
 * drawing. The static setProgress stores a value and invalidates to redraw.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import cn.v6.v6library.utils.DensityUtil

class GiftBoxRedProgressView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attributeSet, defStyleAttr) {
    lateinit var paint: Paint
    var borderWidth = 0f
    private var centerPosition: Point? = null
    private var mRectF: RectF? = null
    private var mOuterRaduis: Float? = null
    private var raduis: Float? = null
    private var borderColor = 0
    private var progress = 0
    private fun initParam() {
        centerPosition = Point()
        mRectF = RectF()
        borderColor = Color.parseColor("#FFD11728")
        borderWidth = DensityUtil.dip2px(2f).toFloat()
    }

    private fun initPaint() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = borderColor
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerPosition!!.x = w / 2
        centerPosition!!.y = h / 2
        // The radius is half the smaller inner side after padding and two stroke widths, e.g. a
        // 40x40 view with no padding and a 6px stroke gives min(28, 28) / 2 = 14.
        raduis = Math.min(w - paddingLeft - paddingRight - 2 * borderWidth,
                (h - paddingBottom - paddingTop - 2 * borderWidth).toFloat()) / 2
        mOuterRaduis = raduis!! + borderWidth / 2
        // The oval edge sits half a stroke beyond the radius, so the stroke spans 14 to 20 px from
        // the centre in the example and stays inside the 40 px view.
        mRectF!!.left = centerPosition!!.x - raduis!! - borderWidth / 2
        mRectF!!.top = centerPosition!!.y - raduis!! - borderWidth / 2
        mRectF!!.right = centerPosition!!.x + raduis!! + borderWidth / 2
        mRectF!!.bottom = centerPosition!!.y + raduis!! + borderWidth / 2
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // 25 gives a 90° sweep, and 100 gives a full ring.
        val sweepAngle = progress / 100f * 360
        canvas.drawArc(mRectF!!, -90f, sweepAngle, false, paint)
        canvas.restore()
    }

    companion object {
        fun setProgress(giftBoxRedProgressView: GiftBoxRedProgressView, progress: Int) {
            giftBoxRedProgressView.progress = progress
            giftBoxRedProgressView.invalidate()
        }
    }

    /**
     * initParam must run before initPaint, because the paint reads borderWidth and borderColor.
     */
    init {
        initParam()
        initPaint()
    }
}
