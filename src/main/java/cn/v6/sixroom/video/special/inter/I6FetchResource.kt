package cn.v6.sixroom.video.special.inter

import android.graphics.Bitmap
import cn.v6.sixroom.video.special.mix.V6Resource
import cn.v6.sixroom.video.special.mix.V6TextResource

/** Supplies the images and texts a VAP file mixes in, and takes them back after play. */
interface I6FetchResource {
    fun fetchImage(v6Resource: V6Resource, result: (Bitmap?) -> Unit)

    fun fetchText(v6Resource: V6Resource, result: (V6TextResource) -> Unit)

    fun releaseResource(v6Resources: List<V6Resource>)
}
