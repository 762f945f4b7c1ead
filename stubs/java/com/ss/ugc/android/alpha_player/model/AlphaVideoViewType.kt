// Stand-in for AlphaPlayer's com.ss.ugc.android.alpha_player.model.AlphaVideoViewType (not served
// here).
package com.ss.ugc.android.alpha_player.model

enum class AlphaVideoViewType {
    GL_TEXTURE_VIEW
}
