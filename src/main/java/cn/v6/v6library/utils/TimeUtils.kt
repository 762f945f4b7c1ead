package cn.v6.v6library.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    /** Seconds as a "mm:ss" countdown, e.g. 125 -> "02:05". */
    @JvmStatic
    fun getMsBySecond(second: Int): String = String.format(Locale.US, "%02d:%02d", second / 60, second % 60)

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's zone. */
    @JvmStatic
    fun getDateDetailForFigure(timeMillis: Long): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(timeMillis))
}
