package cn.v6.v6library.webview

/**
 * Status of a pop-up web view as reported by its PopupWebView.
 */
interface V6DialogStatusListener {
    fun onShow()
    fun onDismiss()
    fun onLoadUrlFinished()
    fun onLoadUrlError()
}
