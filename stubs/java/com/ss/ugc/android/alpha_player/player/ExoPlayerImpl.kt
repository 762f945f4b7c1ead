// Stand-in for AlphaPlayer's com.ss.ugc.android.alpha_player.player.ExoPlayerImpl (not served
// here): it only reads a file's duration; nothing is decoded.
package com.ss.ugc.android.alpha_player.player

import android.content.Context
import android.media.MediaMetadataRetriever

class ExoPlayerImpl(context: Context) {
    /** Duration in ms (0 when the file does not say); throws when the file cannot be read. */
    fun getDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } finally {
            retriever.release()
        }
    }
}
