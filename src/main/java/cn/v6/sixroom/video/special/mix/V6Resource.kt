package cn.v6.sixroom.video.special.mix

import android.graphics.Bitmap

/** A source mixed into a VAP frame. */
class V6Resource {
    var id: String = ""
    var type: V6Src.SrcType = V6Src.SrcType.UNKNOWN
    var loadType: V6Src.LoadType = V6Src.LoadType.UNKNOWN
    var tag: String = ""
    var bitmap: Bitmap? = null
}
