package com.valsafen.android.internal.latency

import com.valsafen.android.api.latency.LatencyManager

/** The player's live latency control; it starts inactive. */
class LatencyManagerImpl : LatencyManager
