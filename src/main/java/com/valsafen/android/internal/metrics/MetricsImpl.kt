package com.valsafen.android.internal.metrics

import com.valsafen.android.api.metrics.Metrics

/** The player's playback metrics; none are gathered here. */
class MetricsImpl : Metrics
