/*
 * Entry dialog for class path entries that offers every ClassPathEntryKind constant, in
 * declaration order, as its list of choices.
 */
package com.melmedor.javaentry

class ClassPathEntryDialog(classPathSelector: ClassPathSelector) : ArtifactPathEntryDialog(classPathSelector) {
    override fun getDialogTitle() = "Define Class Path Entry"
    override fun createListView(): List<ClassPathEntryKind> = ClassPathEntryKind.values().asList()
}
