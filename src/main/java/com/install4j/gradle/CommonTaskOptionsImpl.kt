/*
 * Holds vmParameters for tasks that delegate to it instead of storing their own.
 */
package com.install4j.gradle

class CommonTaskOptionsImpl : CommonTaskOptions {
    override var vmParameters: Iterable<Any>? = null

}
