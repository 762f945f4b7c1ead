/*
 * Extends Fresco's SimpleDraweeView so that URI loads are downsampled. The target size comes
 * either from the view's own size, capped at the screen size, or from limits the caller gives. A
 * null URI installs a controller with no image and passes the current controller in as the old
 * one. displayDiffImageURI skips a reload when the same string is set again, tracking the last
 * string in displayURI. Inflation of the hierarchy also stamps the screen density onto bitmap
 * placeholder and failure drawables.
 */
package com.common.base.image

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.systrace.FrescoSystrace

open class V6ImageView : SimpleDraweeView {
    /**
     * Holds the last string given to displayDiffImageURI, with null stored as an empty string.
     */
    private var displayURI = ""

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        // A null URI clears the image through a controller with a null URI, while keeping the
        // caller context.
        if (uri == null) {
            val draweeController = Fresco.newDraweeControllerBuilder().setCallerContext(callerContext).setUri(null as String?).setOldController(controller).build()
            this.controller = draweeController
        } else {
            val imageRequest = createImageRequest(uri, this).build()
            setImageRequest(imageRequest)
        }
    }

    fun displayDiffImageURI(uriString: String?) {
        // Comparing first avoids restarting the load when the same URI string is set again.
        if (!(displayURI == uriString)) {
            super.setImageURI(uriString)
            if (uriString != null) {
                displayURI = uriString
            } else {
                displayURI = ""
            }
        }
    }

    /**
     * Uses the given maximums directly as the resize target and turns progressive rendering on,
     * unlike the size-from-view path.
     */
    fun setImageURI(uri: Uri?, maxW: Int, maxH: Int) {
        if (uri == null) {
            val draweeController = Fresco.newDraweeControllerBuilder().setUri(null as String?).setOldController(controller).build()
            this.controller = draweeController
        } else {
            val imageRequest = createImageRequest(uri, maxW, maxH).build()
            setImageRequest(imageRequest)
        }
    }

    /**
     * Animated images start playing by themselves once loaded. The null branch also keeps autoplay
     * on a controller that has no URI.
     */
    fun setGifURI(uri: Uri?) {
        if (uri != null) {
            val draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(createImageRequest(uri, this).build()).setAutoPlayAnimations(true).setOldController(controller).build()
            controller = draweeController
        } else {
            val draweeController = Fresco.newDraweeControllerBuilder().setUri(null as String?).setAutoPlayAnimations(true).setOldController(controller).build()
            controller = draweeController
        }
    }

    /**
     * Replaces the base inflation so that bitmap placeholder and failure images carry the
     * display's density in dpi. The aspect ratio set in XML is also applied to the view.
     */
    override fun inflateHierarchy(context: Context, attrs: AttributeSet?) {
        try {
            if (FrescoSystrace.isTracing()) {
                FrescoSystrace.beginSection("GenericDraweeView#inflateHierarchy")
            }
            val builder = GenericDraweeHierarchyInflater.inflateBuilder(context, attrs)
            aspectRatio = (builder.desiredAspectRatio)
            val placeholderImage = builder.placeholderImage
            if (placeholderImage is BitmapDrawable) {
                placeholderImage.bitmap.density = context.resources.displayMetrics.densityDpi
            }
            val failureImage = builder.failureImage
            if (failureImage is BitmapDrawable) {
                failureImage.bitmap.density = context.resources.displayMetrics.densityDpi
            }
            hierarchy = builder.build()
            if (FrescoSystrace.isTracing()) {
                FrescoSystrace.endSection()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Width falls back from the measured width to the layout params width, then to the screen
         * width if it is still not positive, and is capped at the screen width. Height goes
         * through the same steps. Example: on a 1080x1920 screen, an unmeasured view with layout
         * params 300 by MATCH_PARENT (-1) resizes to 300x1920.
         */
        fun createImageRequest(uri: Uri, image: V6ImageView): ImageRequestBuilder {
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
            var layoutWidth = image.width
            if (layoutWidth <= 0) {
                layoutWidth = if (image.layoutParams != null) image.layoutParams.width else 0
            }
            var viewWidth = image.resources.displayMetrics.widthPixels
            if (layoutWidth <= 0) {
                layoutWidth = viewWidth
            }
            // A layout width wider than the screen leaves viewWidth at the screen width, so the
            // resize never goes past the display.
            if (layoutWidth <= viewWidth) {
                viewWidth = layoutWidth
            }
            var layoutHeight = image.height
            if (layoutHeight <= 0) {
                layoutHeight = if (image.layoutParams != null) image.layoutParams.height else 0
            }
            var viewHeight = image.resources.displayMetrics.heightPixels
            if (layoutHeight <= 0) {
                layoutHeight = viewHeight
            }
            if (layoutHeight <= viewHeight) {
                viewHeight = layoutHeight
            }
            imageRequest.setResizeOptions(ResizeOptions(viewWidth, viewHeight))
            // Progressive rendering is off for view-sized requests, so the image appears only once
            // fully decoded.
            imageRequest.setProgressiveRenderingEnabled(false)
            return imageRequest
        }

        /**
         * The limits go straight to ResizeOptions without any check or fallback.
         */
        fun createImageRequest(uri: Uri, maxWidth: Int, maxHeight: Int): ImageRequestBuilder {
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
            imageRequest.setResizeOptions(ResizeOptions(maxWidth, maxHeight))
            imageRequest.setProgressiveRenderingEnabled(true)
            return imageRequest
        }
    }
}
