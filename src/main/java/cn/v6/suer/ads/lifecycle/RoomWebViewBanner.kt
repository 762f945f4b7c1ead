package cn.v6.suer.ads.lifecycle

/**
 * The banner of the room page.
 */
class RoomWebViewBanner : WebViewBanner()
