/*
 * Root of the node tree: each node reports the display name given at construction.
 */
package com.install4j.jdk.spi.impl

import com.install4j.jdk.spi.JdkNode

sealed class BaseNode(private val displayName: String) : JdkNode {
    override fun getDisplayName(): String = displayName
}
