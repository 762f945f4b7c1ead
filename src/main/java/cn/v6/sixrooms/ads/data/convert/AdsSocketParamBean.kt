/*
 * Carries rid, msgid, init and uid as the ads socket request content.
 */
package cn.v6.sixrooms.ads.data.convert

data class AdsSocketParamBean (
    val rid: String,
    val msgid: String,
    val init: String,
    val uid: String
)
