/*
 * Sets an intent's data Uri and MIME type for a file. On Android N and later it uses a
 * FileProvider content Uri with a read grant, plus a write grant if requested; below N it uses a
 * plain file Uri.
 */
package cn.v6.suer.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * 兼容 Android N 以上的文件 Uri：通过 FileProvider 授权给接收方
 */
object FileProviderUpdate {

    @JvmStatic
    fun setIntentDataAndType(context: Context, intent: Intent, type: String, file: File, writeAble: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is packageName + ".fileprovider"; getUriForFile fails unless a
            // provider declared with that authority covers the file's path.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file), type)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type)
        }
    }
}
