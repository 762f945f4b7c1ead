// Stand-in for the VAP player's com.tencent.qgame.animplayer.inter.OnResourceClickListener (not
// served here).
package com.tencent.qgame.animplayer.inter

import com.tencent.qgame.animplayer.mix.Resource

interface OnResourceClickListener {
    fun onClick(resource: Resource)
}
