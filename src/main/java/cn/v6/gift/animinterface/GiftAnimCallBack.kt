/*
 * Receives start and end notices for a tagged dynamic animation.
 */
package cn.v6.gift.animinterface

interface GiftAnimCallBack {
    fun onAnimDynamicStart(tag: String)

    fun onAnimDynamicEnd(tag: String)
}
