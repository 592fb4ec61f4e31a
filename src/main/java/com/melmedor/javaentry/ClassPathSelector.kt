package com.melmedor.javaentry

import com.melmedor.config.ClassPathMode
import com.melmedor.entry.EntryDialog
import com.melmedor.c.wizard.JavaInvocationPage

/**
 * Class path list screen; its dialogs offer ClassPathEntryKind values.
 */
class ClassPathSelector(javaScreen: JavaInvocationPage) : ArtifactEntryScreen(javaScreen) {
    override fun getEntryName(plural: Boolean) = if (plural) "class path entries" else "class path entry"
    override fun getArtifactMode() = ClassPathMode.CLASSPATH
    /**
     * Both factory methods return the same dialog type, created anew on each call.
     */
    override fun createEntryPanel(): EntryDialog {
        return createPathEntryDialog()
    }

    override fun createPathEntryDialog(): ArtifactPathEntryDialog {
        return ClassPathEntryDialog(this)
    }
}
