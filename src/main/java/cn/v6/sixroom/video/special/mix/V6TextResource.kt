/*
 * What fetchText hands back: the text to draw and its alignment.
 */
package cn.v6.sixroom.video.special.mix

class V6TextResource(val text: String, val textAlign: V6Src.TextAlign)
