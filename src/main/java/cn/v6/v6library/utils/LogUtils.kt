/*
 * Sends each message to logcat through android.util.Log. The …ToFile variants also append a
 * timestamped "level/tag: msg" line to a log file under the app's files dir, calling logcat first
 * and the file second.
 */
package cn.v6.v6library.utils

import android.util.Log
import cn.v6.v6library.ContextHolder
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Logcat logging; the …ToFile variants also append the line to files/log/v6.log.
 */
object LogUtils {

    /**
     * Used by wToFile(msg) and by the warning logged when the file write fails.
     */
    private const val DEFAULT_TAG = "V6"
    /**
     * SimpleDateFormat is not thread-safe, so it is only used inside the synchronized writeFile.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        // Calling msg.toString() on a null msg gives the text "null", because Log needs a non-null
        // message.
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun dToFile(tag: String?, msg: String?) {
        d(tag, msg)
        writeFile("D", tag, msg)
    }

    @JvmStatic
    fun iToFile(tag: String?, msg: String?) {
        i(tag, msg)
        writeFile("I", tag, msg)
    }

    @JvmStatic
    fun wToFile(msg: String?) {
        wToFile(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun wToFile(tag: String?, msg: String?) {
        w(tag, msg)
        writeFile("W", tag, msg)
    }

    @JvmStatic
    fun eToFile(tag: String?, msg: String?) {
        e(tag, msg)
        writeFile("E", tag, msg)
    }

    /** Skipped before ContextHolder knows the context; write failures only go to logcat. */
    @Synchronized
    private fun writeFile(level: String, tag: String?, msg: String?) {
        try {
            val file = File(ContextHolder.getContext().filesDir, "log/v6.log")
            // Creates the log folder on the first write. The result of mkdirs is ignored when the
            // folder already exists.
            file.parentFile?.mkdirs()
            // Opens the file in append mode, and use closes the writer even when write throws.
            FileWriter(file, true).use {
                it.write("${timeFormat.format(Date())} $level/$tag: $msg\n")
            }
        } catch (e: Exception) {
            // Catching here keeps a failed file write from throwing into the code that logs.
            Log.w(DEFAULT_TAG, "log file not written: $e")
        }
    }
}
