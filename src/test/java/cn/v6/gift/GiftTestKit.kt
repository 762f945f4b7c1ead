package cn.v6.gift

import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream
import java.io.DataOutputStream
import java.time.Duration

/** Effect files, view texts and waiting for the app's threads, shared by the tests. */
object GiftTestKit {
    /** An mp4-like file: an ftyp box, then a vapc box lasting frames / fps s when withVapc. */
    fun writeVideo(file: File, withVapc: Boolean, frames: Int = 20, fps: Int = 10): File {
        file.parentFile?.mkdirs()
        DataOutputStream(FileOutputStream(file)).use { out ->
            out.writeInt(16); out.writeBytes("ftypisom"); out.writeInt(0)
            val json = """{"info":{"v":2,"f":$frames,"w":360,"h":640,"fps":$fps}}""".toByteArray()
            out.writeInt(json.size + 8); out.writeBytes(if (withVapc) "vapc" else "mdat"); out.write(json)
        }
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "360")
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640")
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "${frames * 1000 / fps}")
        return file
    }

    /** Runs the main looper (advancing its clock by step ms a turn) until cond holds or timeout ms pass. */
    fun waitFor(step: Long = 0, timeout: Long = 5000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            if (cond()) return true
            Thread.sleep(5)
        }
        return false
    }

    /** The texts of the visible text views under v. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /** Lets the app's threads run for a while when nothing should happen. */
    fun settle() {
        waitFor(0, 300) { false }
    }

    fun msg201(item: Int, extra: String = ""): String =
        """{"typeID":201,"tm":1700000000,"fid":11,"frid":1,"from":"giver","to":"anchor","tid":22,"trid":1,
            "coin6Rank":"0","isShowGiver":"1","byPic":"http://127.0.0.1/a.png","byName":"Ann",$extra
            "content":{"item":$item,"num":1,"msg":"hi","effect":1}}"""

    /** Gifts: 101 vap, 102 mp4, 103 pose, 104 static, 105 vapx, 106 vap with no file. */
    const val CONFIG = """{"version":"7","defaultCid":"5","types":[{"tag":"5","tagName":"hot","ids":["101","104"]}],
        "gifts":[{"id":"101","title":"Rocket","dynamicType":"10","dynamicUrl":"http://127.0.0.1/g/101.mp4"},
        {"id":"102","title":"Car","dynamicType":"9","dynamicUrl":"http://127.0.0.1/g/102.mp4"},
        {"id":"103","title":"Heart","dynamicType":"1"},{"id":"104","title":"Rose"},
        {"id":"105","title":"Star","dynamicType":"11","dynamicUrl":"http://127.0.0.1/g/105.mp4"},
        {"id":"106","title":"Ghost","dynamicType":"10","dynamicUrl":"http://127.0.0.1/g/none.mp4"}]}"""
}
