/*
 * Robolectric tests of LocalKVDataStore over DataStoreMMKVImpl, and of GiftEffectsSwitch keeping
 * its state there. setUp clears the store, so each test starts empty.
 */
package cn.v6.v6library.utils

import cn.v6.gift.giftutils.GiftEffectsSwitch
import cn.v6.v6library.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalKVDataStoreTest {

    @Before
    fun setUp() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        DataStoreMMKVImpl.instance.clear()
    }

    @Test
    fun valuesComeBackPerTypeAndDefaultsFillTheRest() {
        val values = listOf("s" to "text", "i" to 3, "l" to 4L, "f" to 1.5f, "d" to 2.25, "b" to true)
        values.forEach { (k, v) -> LocalKVDataStore.put(k, v) }
        // Each value is read back with a different default of the same type, for example 3 against
        // 0, so a match shows it came from the store.
        values.forEach { (k, v) -> assertEquals(v, LocalKVDataStore.get(k, v.defaultOfSameType())) }

        assertEquals("none", LocalKVDataStore.get("missing", "none"))
        LocalKVDataStore.put("list", listOf(1))
        // A List is not a type the store keeps, so putting it writes nothing.
        assertFalse(DataStoreMMKVImpl.instance.contains("list"))
        // A null default gives null even though "s" holds "text".
        assertNull(LocalKVDataStore.get("s", null))
    }

    @Test
    fun giftEffectsSwitchDefaultsOnAndKeepsItsFlip() {
        // Setting the in-memory value to null makes the next read come from the store: unset it
        // gives true, and after the flip it gives false.
        GiftEffectsSwitch.isGiftEffectsOpen = null
        assertTrue(GiftEffectsSwitch.isGiftEffectsSwitchOpen())
        GiftEffectsSwitch.switchGiftEffects()
        GiftEffectsSwitch.isGiftEffectsOpen = null
        assertFalse(GiftEffectsSwitch.isGiftEffectsSwitchOpen())
    }

    /**
     * Maps a value to a default of its own type; Boolean falls to the else branch and gives false.
     */
    private fun Any.defaultOfSameType(): Any = when (this) {
        is String -> ""
        is Int -> 0
        is Long -> 0L
        is Float -> 0f
        is Double -> 0.0
        else -> false
    }
}
