// Stand-in for AlphaPlayer's com.ss.ugc.android.alpha_player.model.Configuration (not served here).
package com.ss.ugc.android.alpha_player.model

import android.content.Context
import androidx.lifecycle.LifecycleOwner

class Configuration(val context: Context, lifecycleOwner: LifecycleOwner) {
    var alphaVideoViewType = AlphaVideoViewType.GL_TEXTURE_VIEW
}
