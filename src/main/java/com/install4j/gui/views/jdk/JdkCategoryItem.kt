/*
 * Chooser item that wraps a JdkCategoryNode as its delegate.
 */
package com.install4j.gui.views.jdk

import com.install4j.jdk.spi.JdkCategoryNode

internal class JdkCategoryItem(delegate: JdkCategoryNode) : ChooserNode<JdkCategoryNode>(delegate)
