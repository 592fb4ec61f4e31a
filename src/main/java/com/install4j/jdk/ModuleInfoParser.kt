package com.install4j.jdk

import org.gjt.jclasslib.structures.ClassFile
import org.gjt.jclasslib.structures.attributes.ModuleAttribute

/**
 * Reads the module declarations of module-info class files.
 */
internal object ModuleInfoParser {

    /**
     * The names of the modules that the module requires, in declaration order; empty for a class
     * file without a Module attribute.
     */
    fun getRequiredModules(moduleInfo: ClassFile): List<String> {
        val moduleAttribute = moduleInfo.findAttribute(ModuleAttribute::class.java) ?: return emptyList()
        return moduleAttribute.requiresEntries.map { moduleInfo.getConstantPoolEntryName(it.index) }
    }
}
