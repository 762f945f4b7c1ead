// Stand-in for the VAP player's com.tencent.qgame.animplayer.AnimView (not served here): a renderer
// that draws nothing, so it needs no scale type and fetches no sources. It reads the file's vapc box
// and, on the main thread, reports start, and completion once the frames' time (times the loop
// count) has passed, or failure when the file has no readable vapc box.
package com.tencent.qgame.animplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.file.FileContainer
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.inter.OnResourceClickListener
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.ScaleType
import org.json.JSONObject
import java.io.File

open class AnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val handler = Handler(Looper.getMainLooper())
    private var animListener: IAnimListener? = null
    private var loop = 1
    private var pendingEnd: Runnable? = null

    fun setAnimListener(animListener: IAnimListener?) {
        this.animListener = animListener
    }

    fun setFetchResource(fetchResource: IFetchResource?) {
    }

    fun setOnResourceClickListener(resourceClickListener: OnResourceClickListener?) {
    }

    fun setScaleType(type: ScaleType) {
    }

    fun setLoop(playLoop: Int) {
        loop = playLoop
    }

    fun startPlay(file: File) {
        ALog.i(TAG, "startPlay $file")
        stopPending()
        val config = try {
            readConfig(file)
        } catch (e: Exception) {
            null
        }
        if (config == null) {
            handler.post { animListener?.onFailed(ERROR_TYPE_PARSE_CONFIG, "vapc box not found or unreadable") }
            return
        }
        val end = Runnable {
            pendingEnd = null
            animListener?.onVideoComplete()
            animListener?.onVideoDestroy()
        }
        pendingEnd = end
        handler.post { animListener?.onVideoStart() }
        // This stub never calls onVideoRender, while the VAP player calls it for each frame it
        // draws.
        handler.postDelayed(end, config.durationMs * maxOf(1, loop))
    }

    /** Ends the current play at once, reporting it complete. */
    fun stopPlay() {
        pendingEnd?.let {
            handler.removeCallbacks(it)
            it.run()
        }
    }

    private fun stopPending() {
        pendingEnd?.let { handler.removeCallbacks(it) }
        pendingEnd = null
    }

    private fun readConfig(file: File): AnimConfig? {
        val container = FileContainer(file)
        container.startRandomRead()
        try {
            val head = ByteArray(8)
            while (container.read(head, 0, 8) == 8) {
                val length = (head[0].toInt() and 0xff shl 24) or (head[1].toInt() and 0xff shl 16) or
                        (head[2].toInt() and 0xff shl 8) or (head[3].toInt() and 0xff)
                if (length < 8) return null
                if (String(head, 4, 4, Charsets.US_ASCII) != "vapc") {
                    container.skip(length - 8L)
                    continue
                }
                val json = ByteArray(length - 8)
                if (container.read(json, 0, json.size) != json.size) return null
                val info = JSONObject(String(json, Charsets.UTF_8)).getJSONObject("info")
                return AnimConfig(info.optInt("f"), info.optInt("fps", 20))
            }
            return null
        } finally {
            container.closeRandomRead()
        }
    }

    companion object {
        private const val TAG = "AnimPlayer.AnimView"
        private const val ERROR_TYPE_PARSE_CONFIG = 10005
    }
}
