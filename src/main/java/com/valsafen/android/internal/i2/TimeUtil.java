package com.valsafen.android.internal.i2;

/** Time comparisons with a tolerance, and a plain sleep. */
public final class TimeUtil {
    private TimeUtil() {
    }

    /** |a - b| <= tolerance. */
    public static boolean isNear(long a, long b, long tolerance) {
        // Symmetric: isNear(100, 90, 10) and isNear(90, 100, 10) are both true, and 89 is not near
        // 100.
        return Math.abs(a - b) <= tolerance;
    }

    /** start - tolerance <= time <= end + tolerance. */
    public static boolean isWithin(long time, long start, long end, long tolerance) {
        // Both ends widen: with start 100, end 200 and tolerance 5, any time from 95 to 205 is
        // within.
        return time >= start - tolerance && time <= end + tolerance;
    }

    /** Sleeps for the given milliseconds; an interrupt just ends the sleep. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }
}
