/*
 * Entry dialog for module path entries that offers every ModulePathEntryKind constant as its
 * choices.
 */
package com.melmedor.javaentry

class ModulePathEntryDialog(modulePathSelector: ModulePathSelector) : ArtifactPathEntryDialog(modulePathSelector) {
    override fun createListView(): List<ModulePathEntryKind> = ModulePathEntryKind.values().asList()
}
