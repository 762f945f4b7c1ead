/*
 * Holds shared settings for the special-effect video player: the alpha player config, the size
 * limits checked before playback, the error codes reported to listeners, and play priorities that
 * step down by 100 from Int.MAX_VALUE / 2 (first 1073741823, second 1073741723, third 1073741623).
 */
package cn.v6.sixroom.video.special

import cn.v6.sixroom.video.special.utils.ConfigModelWrap
import com.ss.ugc.android.alphavideoplayer.model.ConfigModel

object Constant {
    /**
     * Read once from the ConfigModelWrap singleton, when this object is first accessed.
     */
    val ALPHA_PLAYER_CONFIG_MODEL: ConfigModel = ConfigModelWrap.getInstance().getConfigModel()

    //最大宽度
    const val VIDEO_ANIM_MAX_WIDTH = 1440

    //最大高度
    const val VIDEO_ANIM_MAX_HEIGHT = 1640

    /**
     * These codes are passed to I6AnimListener.onFailed when a file fails its pre-play checks.
     */
    const val VIDEO_SPECIAL_ERROR_CONFIG = 20001
    const val VIDEO_SPECIAL_ERROR_WIDTH_HEIGHT_INVALID = 20002
    const val VIDEO_SPECIAL_ERROR_FILE_PATH_EMPTY = 20003
    const val VIDEO_SPECIAL_ERROR_FILE_NOT_EXIST = 20004

    const val TAG = "VideoSpecial"

    //基本的优先级
    private const val PRIORITY_BASE = Int.MAX_VALUE / 2
    //第一优先级
    const val PRIORITY_FIRST = PRIORITY_BASE
    //第二优先级
    const val PRIORITY_SECOND = PRIORITY_FIRST - 100
    //第三优先级
    const val PRIORITY_THIRD = PRIORITY_SECOND - 100
}
