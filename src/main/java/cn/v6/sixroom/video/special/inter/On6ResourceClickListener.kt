/*
 * Receives the V6Resource that a click on a played effect landed on.
 */
package cn.v6.sixroom.video.special.inter

import cn.v6.sixroom.video.special.mix.V6Resource

interface On6ResourceClickListener {
    fun onClick(v6Resource: V6Resource)
}
