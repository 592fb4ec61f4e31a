/*
 * Renders JDK providers in a list: regular providers show their display name, and a
 * MissingJdkProvider placeholder shows a warning that its ID was not found.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.gui.UiDefaults
import com.welneria.internal.gui.hyperlink.StyledListRenderer
import com.install4j.jdk.spi.JdkProvider
import com.jidesoft.swing.StyledLabelBuilder
import java.awt.Font
import javax.swing.JList

class JdkProviderCellRenderer : StyledListRenderer() {
    override fun buildLabel(builder: StyledLabelBuilder, list: JList<*>, value: Any?, index: Int, isSelected: Boolean, cellHasFocus: Boolean) {
        // Checked first because MissingJdkProvider is also a JdkProvider. For ID "abc" the cell
        // reads Provider with ID "abc" not found, with the quoted ID in bold.
        if (value is MissingJdkProvider) {
            val warningStyle = colorIfEnabled(UiDefaults.invalidTextColor)
            builder.add("Provider with ID ", warningStyle)
            builder.add("\"" + value.providerId + "\"", Font.BOLD, warningStyle)
            builder.add(" not found", warningStyle)
        } else if (value is JdkProvider) {
            builder.add(value.displayName)
        }
    }
}
