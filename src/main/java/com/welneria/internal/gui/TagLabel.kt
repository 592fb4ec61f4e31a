/*
 * Label drawn on a rounded rectangle in its tag color, with a small empty border padding the text.
 */
package com.welneria.internal.gui

import java.awt.Color
import java.awt.Graphics
import javax.swing.JLabel
import javax.swing.border.EmptyBorder
import org.jetbrains.annotations.Nls

class TagLabel @JvmOverloads constructor(@Nls text: String, private val tagColor: Color = defaultColor) : JLabel(text) {
    companion object {
        @JvmStatic
        val defaultColor = Color(230, 230, 255)

        private val defaultBorder = EmptyBorder(3, 4, 3, 4)
    }

    init {
        border = defaultBorder
    }

    override fun paintComponent(g: Graphics) {
        val color = g.color
        g.color = tagColor
        g.fillRoundRect(0, 0, width, height, 5, 5)
        // The previous color is restored so the label's own painting starts from the original
        // graphics color.
        g.color = color
        super.paintComponent(g)
    }
}
