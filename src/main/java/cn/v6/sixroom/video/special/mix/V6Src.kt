/*
 * Enums for a mixed-in resource: its kind, where it loads from, and text alignment.
 */
package cn.v6.sixroom.video.special.mix

class V6Src {
    /**
     * Each kind also carries a lowercase string name.
     */
    enum class SrcType(val type: String) {
        UNKNOWN("unknown"), IMG("img"), TXT("txt")
    }

    enum class LoadType {
        UNKNOWN, NET, LOCAL
    }

    enum class TextAlign {
        LEFT, CENTER, RIGHT
    }
}
