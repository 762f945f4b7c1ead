// Stand-in for the VAP player's com.tencent.qgame.animplayer.mix.Resource (not served here).
package com.tencent.qgame.animplayer.mix

import android.graphics.Bitmap

class Resource(
    var id: String = "",
    var type: Src.SrcType = Src.SrcType.UNKNOWN,
    var loadType: Src.LoadType = Src.LoadType.UNKNOWN,
    var tag: String = "",
    var bitmap: Bitmap? = null
)
