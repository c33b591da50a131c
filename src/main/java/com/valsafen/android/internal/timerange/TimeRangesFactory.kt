package com.valsafen.android.internal.timerange

import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.core.player.TimeRanges as CoreTimeRanges

/** TimeRanges over a fixed list of ranges. */
class TimeRangesFactory(private val ranges: List<TimeRangeImpl>) : TimeRanges {
    override fun length(): Int = ranges.size

    override fun getStart(index: Int): Double = ranges[index].start

    override fun getEnd(index: Int): Double = ranges[index].end

    companion object {
        @JvmStatic
        fun empty(): TimeRanges = TimeRangesFactory(emptyList())

        /** Copies the core's ranges, which may be a JS proxy. */
        @JvmStatic
        fun fromCoreTimeRanges(core: CoreTimeRanges): TimeRanges =
            TimeRangesFactory((0 until core.getLength()).map { TimeRangeImpl(core.getStart(it), core.getEnd(it), false, true) })
    }
}
