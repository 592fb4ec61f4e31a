/*
 * A tree node for a single release, drawn with a document icon in every state and labelled with
 * its display name followed by its platforms.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.gui.CommonIcons
import com.welneria.internal.gui.UiDefaults
import com.install4j.jdk.spi.JdkReleaseNode
import com.jidesoft.swing.StyledLabelBuilder
import com.jidesoft.tree.StyledTreeCellRenderer

internal class ReleaseNode(delegate: JdkReleaseNode) : ChooserNode<JdkReleaseNode>(delegate) {
    override fun configureRenderer(renderer: StyledTreeCellRenderer) {
        renderer.setClosedIcon(CommonIcons.documentIcon)
        renderer.setOpenIcon(CommonIcons.documentIcon)
        renderer.setLeafIcon(CommonIcons.documentIcon)
    }

    override fun configureLabel(styledLabelBuilder: StyledLabelBuilder) {
        super.configureLabel(styledLabelBuilder)
        // The platforms are appended in the placeholder color; for example, platforms linux and
        // windows add " [linux, windows]" after the name.
        styledLabelBuilder.add(
            delegate.platforms.joinToString(prefix = " [", postfix = "]"),
            UiDefaults.placeholderColor
        )
    }
}
