package com.welneria.codegen;

import java.util.Set;

/**
 * Tells which words cannot be used as Java identifiers in generated code.
 */
public final class Identifiers {

    private static final Set<String> KEYWORDS = Set.of(
            "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
            "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
            "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
            "new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
            "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
            "volatile", "while", "_");

    /**
     * Literals and restricted identifiers that cannot name a variable of any type.
     */
    private static final Set<String> RESERVED = Set.of("true", "false", "null", "var", "yield", "record");

    private Identifiers() {
    }

    public static boolean isKeyword(String word) {
        return KEYWORDS.contains(word);
    }

    public static boolean isReserved(String word) {
        return RESERVED.contains(word);
    }
}
