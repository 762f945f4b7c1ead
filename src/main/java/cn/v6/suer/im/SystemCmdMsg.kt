/*
 * Wraps a JSON string as the payload of a MessageContent registered under the "SE:SystemCmdMsg"
 * tag with flag 16, where the other message classes here use flag 3. Incoming bytes are decoded
 * into content as UTF-8, and encode turns content back into bytes. getDetailMessage parses content
 * into a DetailMessage. A Parcel carries content alone, through writeToParcel and the private
 * constructor that CREATOR calls.
 */
package cn.v6.suer.im

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.rong.common.ParcelUtils
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

@MessageTag(value = "SE:SystemCmdMsg", flag = 16)
class SystemCmdMsg : MessageContent {
    var content: String? = null
        private set

    constructor()

    /**
     * 构造函数。
     */
    constructor(mdata: ByteArray?) : this() {
        // content is assigned inside the try, so a failed decode, such as a null mdata, leaves it
        // at its initial null.
        var jsonStr: String

        try {
            jsonStr = String(mdata!!, Charset.forName("UTF-8"))
            content = jsonStr
        } catch (e: Exception) {

        }


    }


    /**
     * Builds a new Gson on each call; null or empty content and malformed JSON all give null.
     */
    fun getDetailMessage(): DetailMessage? {
        var detailMessage: DetailMessage? = null
        if (!TextUtils.isEmpty(content)) {
            val gson = Gson()
            try {
                detailMessage = gson.fromJson(content, DetailMessage::class.java)
            } catch (e: JsonSyntaxException) {
            }

        }
        return detailMessage
    }

    /**
     * Yields null when content is null, so decoding and then encoding null bytes gives null back.
     */
    override fun encode(): ByteArray? {
        var data: ByteArray? = null

        try {
            if (content != null)
                data = content!!.toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
        }

        return data
    }

    override fun describeContents(): Int {

        return 0
    }

    /**
     * 将类的数据写入外部提供的 [Parcel] 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
    }

    /**
     * 从 Parcel 中读取内容
     */
    private constructor(`in`: Parcel) : this() {
        content = ParcelUtils.readFromParcel(`in`)
    }

    /**
     * 所有消息必须有一个 Creator，来生成消息内容。
     */
    companion object CREATOR : Parcelable.Creator<SystemCmdMsg> {

        override fun createFromParcel(parcel: Parcel): SystemCmdMsg {
            return SystemCmdMsg(parcel)
        }

        override fun newArray(size: Int): Array<SystemCmdMsg?> {
            return arrayOfNulls(size)
        }
    }
}
