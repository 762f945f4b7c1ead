// Stand-in for AlphaPlayer's com.ss.ugc.android.alpha_player.model.ScaleType (not served here): how
// the video fits the view; DataSource takes it by ordinal.
package com.ss.ugc.android.alpha_player.model

enum class ScaleType {
    ScaleToFill, ScaleAspectFitCenter, ScaleAspectFill
}
