/*
 * Declares one callback, modified, for objects that react to changes.
 */
package com.welneria.internal.util

interface ModifiedListener {
    fun modified()
}
