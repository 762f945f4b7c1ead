// Stand-in for the VAP player's com.tencent.qgame.animplayer.mix.TextResource (not served here).
package com.tencent.qgame.animplayer.mix

class TextResource(val text: String, val textAlign: Src.TextAlign)
