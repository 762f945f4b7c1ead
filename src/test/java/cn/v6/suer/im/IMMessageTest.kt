/*
 * Round-trips three custom IM message types through their byte encoding and through Parcel, then
 * checks that each parses its JSON content into a detail object. The shared json string is the
 * content for every message. Null, malformed or empty content gives no detail, and a null-content
 * message encodes to null.
 */
package cn.v6.suer.im

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IMMessageTest {
    private val json = """{"uid":"7","alias":"a","tm":"1","msg":"hi","old":"","pic":"","voice":"","type":"2","cmid":"c","url":"http://u"}"""

    /**
     * Writes, then rewinds to position 0 so createFromParcel reads from the start of what was
     * written.
     */
    private fun parcel(write: (Parcel) -> Unit): Parcel =
        Parcel.obtain().also { write(it); it.setDataPosition(0) }

    @Test
    fun systemCmdMsgRoundTripsAndParsesDetail() {
        val msg = SystemCmdMsg(json.toByteArray())
        // Decoding the encoded bytes must keep the content intact enough for the detail's msg to
        // parse again.
        val back = SystemCmdMsg(msg.encode())
        assertEquals("hi", back.getDetailMessage()!!.msg)
        val fromParcel = SystemCmdMsg.createFromParcel(parcel { msg.writeToParcel(it, 0) })
        // The parcel round trip keeps the raw content string byte for byte.
        assertEquals(json, fromParcel.content)
    }

    @Test
    fun officialUrlAndInfoNtfRoundTripThroughParcel() {
        val official = OfficialUrlMessage.createFromParcel(parcel { OfficialUrlMessage(json.toByteArray()).writeToParcel(it, 0) })
        assertEquals("http://u", official.detailMessage!!.url)
        val info = InfoNtfMessage.createFromParcel(parcel { InfoNtfMessage(json.toByteArray()).writeToParcel(it, 0) })
        assertEquals("7", info.getDetailMessage()!!.uid)
    }

    @Test
    fun nullOrMalformedContentGivesNoDetail() {
        assertNull(SystemCmdMsg(null).encode())
        assertNull(InfoNtfMessage("{not json".toByteArray()).getDetailMessage())
        assertNull(OfficialUrlMessage(ByteArray(0)).detailMessage)
    }
}
