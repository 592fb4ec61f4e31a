package com.welneria.internal.encoding

/** How the XML produced by the XMLEncoder is post-processed. NONE keeps it
 * as it is, FULL converts the generic void elements into more specific
 * elements and NORMALIZE resolves the idrefs.
 */
enum class EncodingType {
  NONE, FULL, NORMALIZE
}
