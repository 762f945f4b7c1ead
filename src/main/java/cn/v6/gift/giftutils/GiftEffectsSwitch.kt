/*
 * Caches a stored on/off flag for gift effects, defaulting to on, and writes the new value back on
 * each toggle.
 */
package cn.v6.gift.giftutils

import cn.v6.v6library.utils.LocalKVDataStore

class GiftEffectsSwitch {

    companion object {

        private const val GIFT_EFFECTS_SWITCH = "gift_effects_switch"

        var isGiftEffectsOpen: Boolean? = null

        fun isGiftEffectsSwitchOpen(): Boolean {
            isGiftEffectsOpen?.let {
                return it
            }
            isGiftEffectsOpen = LocalKVDataStore.get(GIFT_EFFECTS_SWITCH, true) as Boolean
            return isGiftEffectsOpen!!
        }

        fun switchGiftEffects() {
            // Reads through the getter first, so an unloaded cache is filled before it is negated.
            isGiftEffectsOpen = !isGiftEffectsSwitchOpen()
            LocalKVDataStore.put(GIFT_EFFECTS_SWITCH, isGiftEffectsOpen!!)
        }
    }
}
