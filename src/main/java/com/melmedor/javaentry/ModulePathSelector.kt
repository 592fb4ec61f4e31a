/*
 * Screen that lists module path entries in MODULE mode. Both editor hooks open a new
 * ModulePathEntryDialog bound to this selector, so adding and editing share one dialog type.
 */
package com.melmedor.javaentry

import com.melmedor.config.ClassPathMode
import com.melmedor.entry.EntryDialog
import com.melmedor.c.wizard.JavaInvocationPage

class ModulePathSelector(javaScreen: JavaInvocationPage) : ArtifactEntryScreen(javaScreen) {
    override fun itemNoun(plural: Boolean) = if (plural) "module path entries" else "module path entry"
    override val artifactMode = ClassPathMode.MODULE
    override fun createEditor(): EntryDialog {
        return createPathEntryDialog()
    }

    override fun createPathEntryDialog(): ArtifactPathEntryDialog {
        return ModulePathEntryDialog(this)
    }
}
