package com.valsafen.android.internal.player.track.mediatrack

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality

/** An audio track. */
class AudioMediaTrackImpl(
    id: String,
    uid: Int,
    label: String?,
    language: String?,
    kind: String?,
    adapter: Adapter<AudioQuality>
) : MediaTrackImpl<AudioQuality>(id, uid, label, language, kind, adapter)
