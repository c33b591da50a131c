/*
 * Quality list backed by a CopyOnWriteArrayList, exposing length, indexed access, iteration and
 * bulk replacement. The initial list is copied, so later changes to the caller's list are not
 * seen.
 */
package com.valsafen.android.internal.e1

import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList
import java.util.concurrent.CopyOnWriteArrayList

class QualityListImpl<Q: Quality>(
    qualityList: List<Q>
) : QualityList<Q> {
    private val qualityList: CopyOnWriteArrayList<Q>

    init {
        this.qualityList = CopyOnWriteArrayList<Q>(qualityList)
    }

    operator fun contains(quality: Q): Boolean {
        return qualityList.contains(quality)
    }

    /**
     * Clear and addAll are two separate writes, so a reader between them can see an empty list.
     * Duplicates in the new list are kept.
     */
    fun replace(qualityList: List<Q>) {
        this.qualityList.clear()
        this.qualityList.addAll(qualityList)
    }

    override fun toString(): String {
        return ("QualityListImpl{"
                + "qualityList=" + qualityList
                + '}')
    }

    override fun length(): Int {
        return qualityList.size
    }

    override fun getItem(index: Int): Q {
        return qualityList[index]
    }

    /**
     * The iterator walks a snapshot taken at this call, and its remove throws
     * UnsupportedOperationException, as CopyOnWriteArrayList iterators do.
     */
    override fun iterator(): MutableIterator<Q> {
        return qualityList.iterator()
    }

    /**
     * Returns the backing list itself, so changes made through it show up in this object.
     */
    fun asList(): MutableList<Q> {
        return qualityList
    }

    fun clear() {
        qualityList.clear()
    }
}
