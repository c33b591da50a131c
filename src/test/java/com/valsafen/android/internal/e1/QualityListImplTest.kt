/*
 * Checks QualityListImpl: replace swaps the contents without affecting an iterator taken earlier,
 * which still yields a and b. clear leaves the list empty.
 */
package com.valsafen.android.internal.e1

import com.valsafen.android.internal.d1.AudioQualityImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class QualityListImplTest {
    /**
     * Builds an audio quality with only an id and its hash set; the other fields are null or zero.
     */
    private fun quality(id: String) = AudioQualityImpl(id, id.hashCode(), null, 0, null, 0, 0)

    @Test
    fun keepsReplacesClearsAndIterates() {
        val (a, b, c) = listOf(quality("a"), quality("b"), quality("c"))
        val list = QualityListImpl(listOf(a, b))
        assertEquals(2, list.length())
        assertEquals(b, list.getItem(1))
        val iterator = list.iterator()
        list.replace(listOf(c))
        assertEquals(listOf(a, b), iterator.asSequence().toList())
        assertEquals(listOf(c), list.toList())
        assertTrue(c in list)
        list.clear()
        assertEquals(0, list.length())
    }
}
