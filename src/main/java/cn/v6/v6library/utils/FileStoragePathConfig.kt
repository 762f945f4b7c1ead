package cn.v6.v6library.utils

import cn.v6.v6library.ContextHolder
import java.io.File

object FileStoragePathConfig {
    /** The app's files dir, ending with a separator. */
    @JvmStatic
    fun getPackageRootFilePath(): String = ContextHolder.getContext().filesDir.absolutePath + File.separator
}
