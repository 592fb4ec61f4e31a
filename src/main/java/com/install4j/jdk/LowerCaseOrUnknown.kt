/*
 * Lowercases the value using the default locale; a null value becomes the literal unknown.
 */
package com.install4j.jdk

import java.util.Locale

internal object LowerCaseOrUnknown : (String?) -> CharSequence {
    override fun invoke(value: String?): CharSequence {
        return value?.lowercase(Locale.getDefault()) ?: "unknown"
    }
}
