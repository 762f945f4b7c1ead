/*
 * Inspects video files before playback. isVapFile walks the top-level MP4 boxes from the start of
 * the file, looking for a "vapc" box. checkVideoWidthAndHeightValid reads the frame size through
 * MediaMetadataRetriever and compares it with limits the caller supplies.
 */
package cn.v6.sixroom.video.special

import android.media.MediaMetadataRetriever
import android.util.Log
import com.tencent.qgame.animplayer.file.FileContainer
import java.io.File
import java.nio.charset.Charset

object VideoFileCheck {

    /**
     * 判断视频文件是否是Vap视频
     */
    fun isVapFile(file: File): Boolean {
        val fileContainer = FileContainer(file)

        //从头部开始读
        fileContainer.startRandomRead()
        // Each box header is 8 bytes: a 4-byte big-endian length followed by a 4-byte type.
        val byteArray = ByteArray(8)
        var boxHead: BoxHead? = null
        var startIndex = 0L

        while (true) {
            val size = fileContainer.read(byteArray, 0, 8)
            // A short read means the end of the file, which ends the scan with no vapc box found.
            if (size != 8) break

            val realBoxHead = parseBoxHead(byteArray) ?: break

            Log.d("VideoFileCheck", "checkVapFile head.type : ${realBoxHead.type}")

            if (realBoxHead.type != "vapc") {
                startIndex += realBoxHead.length
                // The 8 header bytes are already consumed, so only the rest of the box is skipped;
                // a 24-byte box adds 24 to startIndex and skips 16.
                fileContainer.skip(realBoxHead.length - 8L)
            } else {
                // startIndex is the file offset of the vapc header, the sum of all preceding box
                // lengths.
                realBoxHead.startIndex = startIndex
                boxHead = realBoxHead
                break
            }
        }
        fileContainer.closeRandomRead()
        return boxHead != null
    }

    /**
     * 校验视频的宽和高
     */
    fun checkVideoWidthAndHeightValid(file : File, maxWidth : Int, maxHeight : Int, widthAndHeight : IntArray) : Boolean {
        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(file.absolutePath)
        val mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
        val videoHeightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        val videoWidthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        mmr.release()
        Log.e("VideoFileCheck", "mimeType : $mimeType, videoHeight : $videoHeightStr, videoWidth : $videoWidthStr")
        // A missing tag gives null and a non-numeric one fails to parse; both are caught and
        // treated as invalid.
        return try {
            val videoHeight = videoHeightStr.toInt()
            val videoWidth = videoWidthStr.toInt()
            // widthAndHeight needs at least two slots and is filled before the comparison, so a
            // caller can report the real size when it is too large; a width of 1500 against a 1440
            // limit returns false with 1500 stored.
            widthAndHeight[0] = videoWidth
            widthAndHeight[1] = videoHeight
            videoHeight <= maxHeight && videoWidth <= maxWidth
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            false
        }
    }

    /**
     * 解析视频数据头部
     */
    private fun parseBoxHead(boxHead: ByteArray): BoxHead? {
        if (boxHead.size != 8) return null
        val head = BoxHead();
        // Each byte is masked with 0xff to drop sign extension before it is shifted into the
        // 32-bit big-endian length.
        head.length = boxHead[0].toInt() and 0xff shl 24 or (boxHead[1].toInt() and 0xff shl 16) or
                (boxHead[2].toInt() and 0xff shl 8) or (boxHead[3].toInt() and 0xff)
        head.type = String(boxHead, 4, 4, Charset.forName("US-ASCII"))
        return head
    }
}
