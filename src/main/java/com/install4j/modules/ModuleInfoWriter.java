/*
 * Uses ASM to build the bytes of a module-info class for the module named by RUNTIME_PACKAGE, from
 * the packages actually present in the output jar. Every listed platform module is required
 * statically, that is, at compile time only. Only packages under the export prefixes are exported.
 */
package com.install4j.modules;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.ModuleVisitor;
import org.objectweb.asm.Opcodes;

public class ModuleInfoWriter {

    public static final String RUNTIME_PACKAGE = "com.install4j.runtime";
    private static final List<String> exportPrefixes = Arrays.asList(
            "com/install4j/api",
            "com/install4j/runtime"
    );

    private static final Set<String> internalPackages = new HashSet<>(Collections.singletonList("com/install4j/runtime/util/internal"));

    private static final List<String> javaModules = Arrays.asList(
            "java.se",
            "java.datatransfer",
            "java.desktop",
            "java.logging",
            "java.management",
            "java.management.rmi",
            "java.naming",
            "java.prefs",
            "java.rmi",
            "java.scripting",
            "java.security.jgss",
            "java.security.sasl",
            "java.sql",
            "java.sql.rowset",
            "java.xml",
            "java.xml.crypto"
    );

    /**
     * Packages arrive in slash form. A package is skipped only when it equals an internal package
     * exactly, so its subpackages still pass if they match an export prefix. Sorting gives
     * identical output for the same set. ClassWriter(0) computes no frames or stack sizes, which a
     * descriptor without methods does not need.
     */
    public static byte[] buildModuleInfo(Set<String> packages) {
        ClassWriter classWriter = new ClassWriter(0);
        // Version 9 is the first class file format that carries a module attribute.
        classWriter.visit(Opcodes.V9, Opcodes.ACC_MODULE, "module-info", null, null, null);
        ModuleVisitor moduleVisitor = classWriter.visitModule(RUNTIME_PACKAGE, 0, null);

        // java.base is marked mandated because every module requires it implicitly.
        moduleVisitor.visitRequire("java.base", Opcodes.ACC_MANDATED, null);
        for (String moduleName : javaModules) {
            moduleVisitor.visitRequire(moduleName, Opcodes.ACC_STATIC_PHASE, null);
        }

        packages.stream()
                .filter(p -> !internalPackages.contains(p))
                .filter(p -> exportPrefixes.stream().anyMatch(p::startsWith))
                .sorted()
                .forEachOrdered(p ->
                        moduleVisitor.visitExport(p, 0, new String[0]));
        moduleVisitor.visitEnd();

        classWriter.visitEnd();
        return classWriter.toByteArray();
    }
}
