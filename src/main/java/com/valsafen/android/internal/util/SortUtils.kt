package com.valsafen.android.internal.util

/**
 * Sorts the list in place by writing each element back by index, as sorting through the list's
 * iterator fails for a CopyOnWriteArrayList on older Android.
 */
internal fun <T> sortWithSafe(list: MutableList<T>, comparator: Comparator<in T>) {
    val sorted = list.sortedWith(comparator)
    sorted.forEachIndexed { index, item -> list[index] = item }
}
