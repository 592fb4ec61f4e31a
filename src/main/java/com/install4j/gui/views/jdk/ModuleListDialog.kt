/*
 * A read-only list of module names, built on FilterableListPanel with the given items and title,
 * with its header component hidden.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.gui.FilterableListPanel
import java.awt.Window

class ModuleListDialog(items: List<String>?, window: Window?, dialogTitle: String?) :
    FilterableListPanel<String>(
        window, items, dialogTitle,
        "Modules for current platform if all launchers are included:", -400, 500
    ) {
    init {
        this.getHeaderComponent().isVisible = false
    }

    /**
     * Returns true no matter what is picked in the list.
     */
    override fun hasSelection(): Boolean {
        return true
    }

    fun isEditable(): Boolean {
        return false
    }
}
