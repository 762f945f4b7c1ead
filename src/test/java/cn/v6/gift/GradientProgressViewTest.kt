package cn.v6.gift

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import cn.v6.gift.view.GradientProgressView
import cn.v6.v6library.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The progress bar draws its styled gradient up to the progress, and its text. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GradientProgressViewTest {
    @Test
    fun fillsWithTheStyledColoursUpToTheProgress() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.initial(app)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.start_color, "#FF0000").addAttribute(R.attr.end_color, "#0000FF")
            .addAttribute(R.attr.pro_corner_rx, "0dp").addAttribute(R.attr.pro_corner_ry, "0dp")
            .addAttribute(R.attr.pro_text_align, "end").build()
        val view = GradientProgressView(app, attrs)
        // Placed at left 100 in its parent, it still draws in its own coordinates.
        view.layout(100, 0, 200, 20)
        view.setProgress(0.5f, "50%")
        val bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The gradient runs from its start colour to its end colour over the progress.
        assertTrue(Color.red(bitmap.getPixel(0, 10)) > 240)
        assertTrue(Color.blue(bitmap.getPixel(49, 10)) > 240)
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(55, 10))
        // The text is drawn at the end of the track, inside the view.
        assertTrue((60 until 100).any { x -> (0 until 20).any { y -> bitmap.getPixel(x, y) != Color.TRANSPARENT } })
    }
}
