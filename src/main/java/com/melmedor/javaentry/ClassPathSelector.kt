/*
 * Screen that lists class path entries in CLASSPATH mode. Both editor hooks open a new
 * ClassPathEntryDialog bound to this selector, so adding and editing use the same dialog type.
 */
package com.melmedor.javaentry

import com.melmedor.config.ClassPathMode
import com.melmedor.entry.EntryDialog
import com.melmedor.c.wizard.JavaInvocationPage

class ClassPathSelector(javaScreen: JavaInvocationPage) : ArtifactEntryScreen(javaScreen) {
    override fun itemNoun(plural: Boolean) = if (plural) "class path entries" else "class path entry"
    override val artifactMode = ClassPathMode.CLASSPATH
    override fun createEditor(): EntryDialog {
        return createPathEntryDialog()
    }

    override fun createPathEntryDialog(): ArtifactPathEntryDialog {
        return ClassPathEntryDialog(this)
    }
}
