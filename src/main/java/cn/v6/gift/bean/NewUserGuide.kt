/*
 * Immutable pair of non-null strings that is also a KeepEvent, an IgnoreError and Serializable.
 */
package cn.v6.gift.bean

import com.common.bus.KeepEvent
import io.reactivex.IgnoreError
import java.io.Serializable

data class NewUserGuide(val bank: String, val hot: String): KeepEvent(), IgnoreError, Serializable {

    /**
     * Replaces the data-class toString so each value appears wrapped in single quotes.
     */
    override fun toString(): String {
        return "NewUserGuide(bank='$bank', hot='$hot')"
    }
}
