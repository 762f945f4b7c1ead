// Stand-in for the VAP player's com.tencent.qgame.animplayer.util.ScaleType (not served here).
package com.tencent.qgame.animplayer.util

enum class ScaleType {
    CENTER_CROP
}
