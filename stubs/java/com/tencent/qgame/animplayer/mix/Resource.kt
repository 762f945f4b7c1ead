// Stand-in for the VAP player's com.tencent.qgame.animplayer.mix.Resource (not served here).
package com.tencent.qgame.animplayer.mix

import android.graphics.Bitmap

class Resource(
    val id: String = "",
    val type: Src.SrcType = Src.SrcType.UNKNOWN,
    val loadType: Src.LoadType = Src.LoadType.UNKNOWN,
    val tag: String = "",
    val bitmap: Bitmap? = null
)
