package cn.v6.gift

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import cn.v6.gift.view.GradientProgressView
import cn.v6.v6library.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Job 14: the progress bar draws its styled gradient up to the progress. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GradientProgressViewTest {
    @Test
    fun fillsWithTheStyledColoursUpToTheProgress() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.initial(app)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.start_color, "#FF0000").addAttribute(R.attr.end_color, "#FF0000")
            .addAttribute(R.attr.pro_corner_rx, "0dp").addAttribute(R.attr.pro_corner_ry, "0dp")
            .addAttribute(R.attr.pro_text_align, "end").build()
        val view = GradientProgressView(app, attrs)
        view.layout(0, 0, 100, 20)
        view.setProgress(0.5f, "")
        val bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        assertEquals(Color.RED, bitmap.getPixel(10, 10))
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(90, 10))
    }
}
