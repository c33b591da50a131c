package com.valsafen.android.internal.mediatrack

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.player.track.TrackListImpl
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl

/** The player's video tracks. */
open class VideoTrackList : TrackListImpl<MediaTrackImpl<VideoQuality>>()
