/*
 * Formats one dependency entry as key=value1,value2.
 */
package com.install4j.jdk

object DependencyFormatter : (Map.Entry<String, List<String>>) -> CharSequence {
    override fun invoke(it: Map.Entry<String, List<String>>): CharSequence {
        return it.key + "=" + it.value.joinToString(",")
    }
}
