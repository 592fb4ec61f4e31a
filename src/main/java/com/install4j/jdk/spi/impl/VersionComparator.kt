/*
 * Compares version lists element by element; if one is a prefix of the other, the shorter sorts
 * first.
 */
package com.install4j.jdk.spi.impl

internal object VersionComparator {
    fun compare(array1: List<Int>, array2: List<Int>): Int {
        for (i in 0..<minOf(array2.size, array1.size)) {
            if (array2[i] != array1[i]) {
                return array1[i] - array2[i]
            }
        }
        return array1.size - array2.size
    }
}
