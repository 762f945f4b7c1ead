package cn.v6.v6library.event

import cn.v6.v6library.routertab.OpenWebViewParam
import com.common.bus.BaseEvent

/**
 * Asks for a pop-up web view of [url], opened as [param]'s type ("normal" or "headless").
 */
class OpenEvent(val param: OpenWebViewParam?, val url: String?) : BaseEvent()
