/*
 * Maps each supported array kind to its element type, both as an attribute value and as a boxed
 * Java class name, and looks constants up by either form.
 */
package com.welneria.internal.encoding

import kotlin.jvm.javaObjectType
import kotlin.jvm.javaPrimitiveType
import kotlin.reflect.KClass

enum class ArrayType(
    private val elementClass: KClass<*>,
    val elementTypeAttributeValue: String = requireNotNull(elementClass.javaPrimitiveType).name
) {
    StringArray(String::class, "string"),
    ByteArray(Byte::class),
    CharArray(Char::class),
    ShortArray(Short::class),
    IntArray(Int::class),
    LongArray(Long::class),
    FloatArray(Float::class),
    DoubleArray(Double::class);

    /**
     * This is the boxed class name, e.g. "java.lang.Integer" for IntArray.
     */
    val javaTypeName: String = elementClass.javaObjectType.name

    companion object {
        /**
         * Throws NoSuchElementException when nothing matches, unlike findByClassName, which
         * returns null.
         */
        fun findByAttributeValue(elementTypeAttributeValue: String): ArrayType {
            return values().first { it.elementTypeAttributeValue == elementTypeAttributeValue }
        }

        fun findByClassName(classAttributeValue: String): ArrayType? {
            return values().firstOrNull { it.javaTypeName == classAttributeValue }
        }
    }
}
