/*
 * Draws a horizontal progress bar filled with a left-to-right gradient, with an optional text
 * label on top. The constructor first parses the XML attributes and then builds the paints from
 * the parsed values. setProgress stores the fraction and text, rebuilds the gradient so that it
 * spans only the filled width, and schedules a redraw. onDraw clips to the filled width and draws
 * a rounded rectangle across the full content width, so the right corners only show as the fill
 * nears the end. The label is drawn in a separate save/restore pair, centered vertically in the
 * bar.
 */
package cn.v6.gift.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IntDef
import cn.v6.gift.R
import cn.v6.v6library.utils.DensityUtil

/**
 *  带渐变色的进度条View
 */
class GradientProgressView: View {
    companion object{
        /**
         * 左
         */
        const val PROGRESS_TEXT_ALIGN_START = 0

        /**
         * 中
         */
        const val PROGRESS_TEXT_ALIGN_CENTER = 1

        /**
         * 右
         */
        const val PROGRESS_TEXT_ALIGN_END = 2
    }



    /***********************************字段***************************************************************/
    // 当前进度百分比 值域:0.0000~1.000f
    private var progressPercent: Float = 0.0f
    // 当前的进度文字
    private var progressText: String = ""
    // 最后矩形
    val rectF: RectF by lazy {
        // The lazy rectangle takes the size at its first access, but onDraw sets all four edges on
        // every frame before reading them.
        RectF(0f,0f,width.toFloat(),height.toFloat())
    }
    // 进度文字对齐方式
    private var progressTextAlign: Int = PROGRESS_TEXT_ALIGN_CENTER
    // 进度文字colors
    private var progressTextColor: Int = Color.WHITE
    // 进度文字大小
    private var progressTextSize: Float = 15.0f



    // 起始渐变色
    private var gradientStartColor: Int = Color.BLUE
    // 结束渐变色
    private var gradientEndColor: Int = Color.BLUE

    // 圆角矩形的两个矩形x轴弧度
    private var rx = DensityUtil.dip2px(9f).toFloat()
    // 圆角矩形的两个矩形y轴弧度
    private var ry = DensityUtil.dip2px(9f).toFloat()

    /**
     * Reused on every draw and reset before each use, so no drawing allocates a new path.
     */
    private val path = Path()

    // 进度画笔
    private val progressPaint: Paint
    // 文字画笔
    private val textPaint: Paint

    // 渐变shader
    private var linearGradient: LinearGradient

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // This must run before the paints are set up, because textPaint copies progressTextColor
        // and progressTextSize below. Changing those fields later does not update the paint.
        this.initFromAttributes(context, attrs, defStyleAttr)

        progressPaint = Paint()
        textPaint = Paint()

        progressPaint.isAntiAlias = true
        textPaint.isAntiAlias = true

        textPaint.color = progressTextColor
        textPaint.textSize = progressTextSize

        // 水平渐变色
        linearGradient = LinearGradient(0f, 0f, 0f, 0f,
            gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP)
    }

    /**
     * 解析xml属性
     */
    private fun initFromAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        attrs ?: return
        // Only attributes that are actually set are visited. Unset ones keep the field defaults,
        // so the gradient colors stay blue rather than taking the green fallback.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientProgressView, defStyleAttr, 0)
        val indexCount = typedArray.indexCount
        for (i in 0 until indexCount) {
            val index = typedArray.getIndex(i)
            if (index == R.styleable.GradientProgressView_start_color){
                gradientStartColor = typedArray.getColor(index, Color.GREEN)
            }else if (index == R.styleable.GradientProgressView_end_color){
                gradientEndColor = typedArray.getColor(index, Color.GREEN)
            }else if (index == R.styleable.GradientProgressView_pro_text_size){
                progressTextSize = typedArray.getDimension(index, 0f)
            }else if (index == R.styleable.GradientProgressView_pro_text_color){
                progressTextColor = typedArray.getColor(index, Color.WHITE)
            }else if (index == R.styleable.GradientProgressView_pro_text_align){
                progressTextAlign = typedArray.getInt(index, PROGRESS_TEXT_ALIGN_CENTER)
            }else if (index == R.styleable.GradientProgressView_pro_corner_rx) {
                rx = typedArray.getDimension(index,0f)
            }else if (index == R.styleable.GradientProgressView_pro_corner_ry){
                ry = typedArray.getDimension(index,0f)
            }
        }

        typedArray.recycle()
    }

    /**
     * 设置进度, 重绘View
     * @param progressPercent 进度的百分比
     * @param progressText 进度的文字描述
     */
    fun setProgress(progressPercent: Float, progressText: String) {
        // The value is stored as given. The fill width is this fraction times the content width,
        // so the expected range is 0 to 1.
        this.progressPercent = progressPercent
        this.progressText = progressText

        // 计算渐变色
        linearGradient = LinearGradient(paddingLeft.toFloat(), 0f,
            paddingLeft + this.progressPercent * (width - paddingLeft - paddingRight),
            0f, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP)

        // The gradient ends at the filled edge, so the whole start-to-end color range fits into
        // the filled part. For example, width 200, padding 10 on each side and 0.5 give a gradient
        // from x=10 to x=100. If this is called before layout, width is 0 and the end point comes
        // from that.
        this.postInvalidate()
    }

    /**
     * Marks a parameter as taking only one of the three text alignment constants. With SOURCE
     * retention it is checked only at compile time.
     */
    @IntDef(PROGRESS_TEXT_ALIGN_START, PROGRESS_TEXT_ALIGN_CENTER, PROGRESS_TEXT_ALIGN_END)
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class ProgressTextAlign

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()

        // 先绘制出圆角矩形进度条范围
        // 左边界的x坐标
        val left = paddingLeft.toFloat()
        // 上边界的y坐标
        val top = paddingTop.toFloat()
        // 右边界的x坐标
        val right = left + progressPercent * (width - paddingLeft - paddingRight)
        // 下边界的y坐标
        val bottom = (height - paddingBottom).toFloat()

        // 裁剪出渐变的长度范围
        path.reset()
        // The clip keeps only the filled part, from the left padding to left plus the fraction of
        // the content width.
        path.addRect(left, top, right, bottom, Path.Direction.CW)
        canvas?.clipPath(path)

        // 设置好进度条的颜色
        progressPaint.shader = linearGradient
        rectF.left = left
        rectF.top = top
        // The rectangle reaches the full content edge while the clip cuts it at the fill. For
        // example, with content width 180 and 0.5, the clip ends at 100 and the rectangle at 190,
        // so the right edge looks square.
        rectF.right = (width - paddingRight).toFloat()
        rectF.bottom = bottom

        // 绘制渐变色矩形
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the float overload is used; older versions use the RectF
            // overload with the same values.
            canvas?.drawRoundRect(rectF.left, rectF.top, rectF.right, rectF.bottom, rx, ry, progressPaint)
        }else{
            canvas?.drawRoundRect(rectF, rx, ry, progressPaint)
        }

        // 取消裁剪
        canvas?.restore()

        // 剪切范围 防止文字超出控件
        canvas?.save()
        // 限制文字绘制范围
        canvas?.clipRect(0, 0, width, height)

        // 绘制进度百分比文字
        if (TextUtils.isEmpty(progressText)) {
            // Restoring before the early return keeps every save matched by a restore.
            canvas?.restore()
            return
        }

        val textX: Float
        // rectF covers the whole content area, so the label is placed against the full bar, not
        // just the filled part.
        var textY: Float = rectF.centerY()
        // For an unknown align value, x falls back to the left padding and textAlign keeps
        // whatever value the paint last had.
        when (progressTextAlign) {
            PROGRESS_TEXT_ALIGN_START -> {
                textX = rectF.left
                textPaint.textAlign = Paint.Align.LEFT
            }
            PROGRESS_TEXT_ALIGN_CENTER -> {
                textX = rectF.centerX()
                textPaint.textAlign = Paint.Align.CENTER
            }
            PROGRESS_TEXT_ALIGN_END -> {
                textX = rectF.right
                textPaint.textAlign = Paint.Align.RIGHT
            }
            else -> textX = left
        }

        val fontMetrics = textPaint.fontMetrics
        // This moves the baseline so that the glyph box is centered on the bar. With top -20 and
        // bottom 5, the offset is 25/2 - 5 = 7.5 pixels below the center.
        textY += (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom

        canvas?.drawText(progressText, textX, textY, textPaint)

        canvas?.restore()
    }
}
