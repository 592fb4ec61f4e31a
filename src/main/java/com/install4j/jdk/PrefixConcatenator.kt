/*
 * Prepends the prefix to the value; a null value stays null.
 */
package com.install4j.jdk

class PrefixConcatenator(private val prefix: String) : (String, String?) -> String? {

    override fun invoke(path: String, value: String?): String? = if (value == null) null else prefix + value

}
