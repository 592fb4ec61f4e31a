/*
 * Tree nodes for the release chooser wrap a JDK node and feed its icons and styled label to a
 * shared cell renderer, with subclasses overriding the defaults.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.gui.CommonIcons
import com.install4j.jdk.spi.JdkNode
import com.jidesoft.swing.StyledLabelBuilder
import com.jidesoft.tree.StyledTreeCellRenderer
import javax.swing.tree.DefaultMutableTreeNode

internal sealed class ChooserNode<T : JdkNode>(val delegate: T) : DefaultMutableTreeNode() {
    /**
     * The default icons are a folder for all three states, so even a childless node is drawn as a
     * folder.
     */
    open fun configureRenderer(renderer: StyledTreeCellRenderer) {
        renderer.setClosedIcon(CommonIcons.folderClosedIcon)
        renderer.setOpenIcon(CommonIcons.folderOpenIcon)
        renderer.setLeafIcon(CommonIcons.folderOpenIcon)
    }

    open fun configureLabel(styledLabelBuilder: StyledLabelBuilder) {
        styledLabelBuilder.add(delegate.displayName)
    }

    /**
     * JTree's default text conversion calls toString, so plain tree text is the display name.
     */
    override fun toString(): String {
        return delegate.displayName
    }
}
