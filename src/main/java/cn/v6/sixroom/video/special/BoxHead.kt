package cn.v6.sixroom.video.special

/** Head of an mp4 box: its length (head included), four-letter type and offset in the file. */
class BoxHead {
    var startIndex: Long = 0
    var length: Int = 0
    var type: String? = null
}
