package com.melmedor.javaentry

/**
 * Offers every ModulePathEntryKind; the title comes from the base dialog.
 */
class ModulePathEntryDialog(modulePathSelector: ModulePathSelector) : ArtifactPathEntryDialog(modulePathSelector) {
    override fun getEntryTypes(): List<ModulePathEntryKind?> = ModulePathEntryKind.values().asList()
}
