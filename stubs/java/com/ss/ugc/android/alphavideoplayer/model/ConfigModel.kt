// Stand-in for AlphaPlayer's com.ss.ugc.android.alphavideoplayer.model.ConfigModel (not served
// here): the file and scale type to use in each orientation.
package com.ss.ugc.android.alphavideoplayer.model

class ConfigModel {
    var portraitItem: Item? = null
    var landscapeItem: Item? = null

    class Item(val path: String? = null, val alignMode: Int = 0)
}
