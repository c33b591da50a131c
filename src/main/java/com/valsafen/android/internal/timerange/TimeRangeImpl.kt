package com.valsafen.android.internal.timerange

/** One range in seconds; the flags say whether its start is open and its end is closed. */
data class TimeRangeImpl(
    val start: Double,
    val end: Double,
    val startExclusive: Boolean,
    val endInclusive: Boolean,
)
