/*
 * Millisecond-to-second conversion.
 */
package com.valsafen.android.internal.time

object TimeUtils {
    /**
     * Divides by 1000.0, so 1500 ms gives 1.5.
     */
    fun msToSeconds(ms: Long): Double = ms / 1000.0
}
