// Stand-in for the VAP player's com.tencent.qgame.animplayer.mix.Src (not served here): the kinds
// of source a VAP file mixes in.
package com.tencent.qgame.animplayer.mix

class Src {
    enum class SrcType {
        UNKNOWN, IMG, TXT
    }

    enum class LoadType {
        UNKNOWN, NET, LOCAL
    }

    enum class TextAlign {
        LEFT, CENTER, RIGHT
    }
}
