// Stand-in for the VAP player's com.tencent.qgame.animplayer.inter.IFetchResource (not served here).
package com.tencent.qgame.animplayer.inter

import android.graphics.Bitmap
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.mix.TextResource

interface IFetchResource {
    fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit)

    fun fetchText(resource: Resource, result: (TextResource?) -> Unit)

    fun releaseResource(resources: MutableList<Resource>)
}
