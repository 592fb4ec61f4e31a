/*
 * A category node whose children keep their insertion order, except that prependChild places a
 * node at the front.
 */
package com.install4j.jdk.spi.impl

import com.install4j.jdk.spi.JdkCategoryNode
import com.install4j.jdk.spi.JdkNode

/**
 * The category key defaults to the display name but can be passed explicitly, including null.
 */
class JdkCategory(
    displayName: String,
    private val categoryKey: String? = displayName
) : BaseNode(displayName), JdkCategoryNode {

    private val children = mutableListOf<BaseNode>()

    /**
     * Returns the backing list itself, so later additions show through.
     */
    override fun getChildren(): Collection<JdkNode> = children

    override fun getCategoryKey(): String? = categoryKey

    fun addChild(node: BaseNode) {
        children.add(node)
    }

    fun addChildren(nodes: Iterable<BaseNode>) {
        children.addAll(nodes)
    }

    fun prependChild(node: BaseNode) {
        children.add(0, node)
    }
}
