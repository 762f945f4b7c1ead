/*
 * A single Robolectric test that initialises Fresco through V6ImageLoader and builds an image
 * request for a V6ImageView. It checks that the request's resize options follow the view's layout
 * size, with the width capped at the screen width. It then checks that setImageURI leaves the view
 * with a controller.
 */
package com.common.base.image

import android.net.Uri
import android.view.ViewGroup
import cn.v6.v6library.image.V6ImageLoader
import com.facebook.drawee.backends.pipeline.Fresco
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** V6ImageView on Fresco set up without native code. */
@RunWith(RobolectricTestRunner::class)
class V6ImageViewTest {
    @Test
    fun requestIsSizedToTheViewCappedAtTheScreen() {
        val app = RuntimeEnvironment.getApplication()
        V6ImageLoader.getInstance().initFresco(app)
        assertTrue(Fresco.hasBeenInitialized())
        val view = V6ImageView(app)
        // A width of 100000 is wider than any screen, so the expected width is
        // displayMetrics.widthPixels while the height stays 50.
        view.layoutParams = ViewGroup.LayoutParams(100000, 50)
        val uri = Uri.parse("http://127.0.0.1:18080/pic/101.png")
        val options = V6ImageView.createImageRequest(uri, view).build().resizeOptions!!
        assertEquals(app.resources.displayMetrics.widthPixels to 50, options.width to options.height)
        view.setImageURI(uri, null)
        assertNotNull(view.controller)
    }
}
