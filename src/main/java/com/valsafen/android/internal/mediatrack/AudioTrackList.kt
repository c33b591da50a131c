package com.valsafen.android.internal.mediatrack

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.player.track.TrackListImpl
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl

/** The player's audio tracks. */
open class AudioTrackList : TrackListImpl<MediaTrackImpl<AudioQuality>>()
