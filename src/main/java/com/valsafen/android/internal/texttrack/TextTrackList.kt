package com.valsafen.android.internal.texttrack

import com.valsafen.android.internal.player.track.TrackListImpl
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl

/** The player's text tracks. */
open class TextTrackList : TrackListImpl<TextTrackImpl>()
