/*
 * Converts the JSON array stored under a key into an IntArray, and main prints the result of
 * comparing two sample version lists.
 */
package com.install4j.jdk.spi.impl

import org.json.JSONObject

fun JSONObject.parseIntArray(key: String) : IntArray? {
    val array = this.optJSONArray(key) ?: return null
    val intArray = IntArray(array.length())

    for ((i, obj) in array.withIndex()) {
        // A non-numeric element throws ClassCastException, and a fractional number is truncated by
        // toInt.
        val value = obj as Number
        intArray[i] = value.toInt()
    }
    return intArray
}

fun printVersionComparison() =
    println(VersionComparator.compare(listOf(11, 0, 1), listOf(11, 0, 2)))

fun main(args: Array<String>) =
    printVersionComparison()
