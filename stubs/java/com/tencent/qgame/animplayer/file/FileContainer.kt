// Stand-in for the VAP player's com.tencent.qgame.animplayer.file.FileContainer (not served here):
// reads the effect file at random positions.
package com.tencent.qgame.animplayer.file

import java.io.File
import java.io.RandomAccessFile

class FileContainer(private val file: File) {
    private var randomAccessFile: RandomAccessFile? = null

    fun startRandomRead() {
        randomAccessFile = RandomAccessFile(file, "r")
    }

    /** Bytes read, or -1 at the end of the file. */
    fun read(b: ByteArray, off: Int, len: Int): Int = randomAccessFile?.read(b, off, len) ?: -1

    /** Moves forward only; a negative count skips nothing. */
    fun skip(pos: Long) {
        if (pos > 0) randomAccessFile?.let { it.seek(it.filePointer + pos) }
    }

    fun closeRandomRead() {
        randomAccessFile?.close()
        randomAccessFile = null
    }
}
