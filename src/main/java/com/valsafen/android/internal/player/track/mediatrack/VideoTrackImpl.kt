package com.valsafen.android.internal.player.track.mediatrack

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality

/** A video track. */
class VideoTrackImpl(
    id: String,
    uid: Int,
    label: String?,
    language: String?,
    kind: String?,
    adapter: Adapter<VideoQuality>
) : MediaTrackImpl<VideoQuality>(id, uid, label, language, kind, adapter)
