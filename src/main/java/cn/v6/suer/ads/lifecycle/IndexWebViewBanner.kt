package cn.v6.suer.ads.lifecycle

/**
 * The banner of the index page.
 */
class IndexWebViewBanner : WebViewBanner()
