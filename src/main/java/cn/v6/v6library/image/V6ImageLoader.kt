package cn.v6.v6library.image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import cn.v6.v6library.utils.LogUtils
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSources
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.request.ImageRequest

class V6ImageLoader private constructor() {

    /**
     * Fresco on Java heap buffers and Java transcoding, so no native library is loaded. Later calls
     * keep the first set-up.
     */
    fun initFresco(context: Context) {
        if (Fresco.hasBeenInitialized()) {
            return
        }
        val config = ImagePipelineConfig.newBuilder(context)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
            .experiment().setNativeCodeDisabled(true)
            .build()
        Fresco.initialize(context, config, null, false)
    }

    /**
     * Loads and decodes the image, blocking the calling thread, so call it off the main thread. The
     * result is a copy the caller owns; null when the url is empty or the load fails.
     */
    fun getBitmapFromNetSync(context: Context, url: String?): Bitmap? {
        if (url.isNullOrEmpty()) {
            return null
        }
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), context)
        return try {
            val reference = DataSources.waitForFinalResult(dataSource) ?: return null
            try {
                (reference.get() as? CloseableBitmap)?.underlyingBitmap?.let { it.copy(it.config, false) }
            } finally {
                CloseableReference.closeSafely(reference)
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "getBitmapFromNetSync $url failed: ${e.message}")
            null
        } finally {
            dataSource.close()
        }
    }

    private object V6ImageLoaderHolder {
        val instance = V6ImageLoader()
    }

    companion object {
        private const val TAG = "V6ImageLoader"

        @JvmStatic
        fun getInstance() = V6ImageLoaderHolder.instance
    }
}
