package com.valsafen.android.internal.abr

import com.valsafen.android.api.abr.Abr

/** The player's adaptive bitrate settings; nothing here changes playback. */
class AbrImpl : Abr
