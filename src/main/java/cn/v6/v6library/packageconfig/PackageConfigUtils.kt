package cn.v6.v6library.packageconfig

object PackageConfigUtils {
    /**
     * The pay gateway of WeChat orders for this package.
     */
    fun getGatatypeOnWeixin(): String = "weixinapplets"
}
