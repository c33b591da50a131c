/*
 * Parses dates in one fixed format into a Calendar.
 */
package com.valsafen.android.internal.stream

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {
    /** Reads a yyyy-MM-dd date; anything else gives null. */
    fun parseSimpleDateStringToCalendar(date: String): Calendar? {
        // Non-lenient, so month 13 fails instead of rolling into the next year; a fresh format per
        // call, as SimpleDateFormat isn't thread-safe.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
        return try {
            Calendar.getInstance().apply { time = format.parse(date)!! }
        } catch (e: ParseException) {
            null
        }
    }
}
