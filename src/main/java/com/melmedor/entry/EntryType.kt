/*
 * Describes an entry kind by its label, config class and screen class.
 */
package com.melmedor.entry

import com.melmedor.config.ConfigComponent

interface EntryType {
    fun getLabel(): String

    fun getConfigComponentClass(): Class<out ConfigComponent>

    fun getScreenClass(): Class<*>
}
