package com.welneria.internal.encoding

/**
 * The elements the XMLEncoder writes for primitive values and their wrappers.
 */
internal enum class PrimitiveTypes(val elementName: String) {
  BOOLEAN("boolean"),
  BYTE("byte"),
  CHAR("char"),
  SHORT("short"),
  INT("int"),
  LONG("long"),
  FLOAT("float"),
  DOUBLE("double");

  companion object {
    fun names(): List<String> = values().map { it.elementName }
  }
}
