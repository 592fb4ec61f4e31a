/*
 * Text pane whose editor kit chooses views by element kind, so that lines either wrap to the pane
 * width or run on one line. With wrapLines set, content uses a label view with zero minimum width
 * and paragraphs use the standard paragraph view. Otherwise, paragraphs use a view laid out at
 * near-maximum width that stretches only horizontally. Unknown or unnamed element kinds fall back
 * to a label view.
 */
package com.welneria.internal.gui

import javax.swing.JTextPane
import javax.swing.text.AbstractDocument
import javax.swing.text.BoxView
import javax.swing.text.ComponentView
import javax.swing.text.Element
import javax.swing.text.IconView
import javax.swing.text.LabelView
import javax.swing.text.ParagraphView
import javax.swing.text.StyleConstants
import javax.swing.text.StyledEditorKit
import javax.swing.text.View
import javax.swing.text.ViewFactory

open class WrapTextPane(wrapLines: Boolean) : JTextPane() {
    init {
        editorKit = WrapEditorKit(wrapLines)
    }

    private class WrapEditorKit(wrapLines: Boolean) : StyledEditorKit() {
        /**
         * One factory instance serves every view created for this kit.
         */
        private val viewFactory = ElementViewFactory(wrapLines)

        override fun getViewFactory(): ViewFactory {
            return viewFactory
        }
    }

    private class ElementViewFactory(private val wrapLines: Boolean) : ViewFactory {
        override fun create(element: Element): View {
            val kind = element.name
            if (kind != null) {
                when (kind) {
                    AbstractDocument.ContentElementName -> {
                        return if (wrapLines) NoWrapLabelView(element) else LabelView(element)
                    }

                    AbstractDocument.ParagraphElementName -> {
                        return if (wrapLines) ParagraphView(element) else FillParagraphView(element)
                    }

                    AbstractDocument.SectionElementName -> return BoxView(element, View.Y_AXIS)
                    StyleConstants.ComponentElementName -> return ComponentView(element)
                    StyleConstants.IconElementName -> return IconView(element)
                }
            }
            return LabelView(element)
        }
    }

    private class NoWrapLabelView(element: Element) : LabelView(element) {
        /**
         * A zero minimum width lets the layout squeeze this run horizontally, while the height
         * keeps its normal minimum.
         */
        override fun getMinimumSpan(axis: Int): Float {
            return when (axis) {
                View.X_AXIS -> 0f
                View.Y_AXIS -> super.getMinimumSpan(axis)
                else -> throw IllegalArgumentException("Invalid axis: $axis")
            }
        }

    }

    private class FillParagraphView(element: Element) : ParagraphView(element) {
        /**
         * Reports itself visible whatever its content.
         */
        override fun isVisible(): Boolean {
            return true
        }

        /**
         * The minimum equals the preferred size, so the view is never squeezed below its full line
         * length.
         */
        override fun getMinimumSpan(axis: Int): Float {
            return getPreferredSpan(axis)
        }

        /**
         * Only the horizontal axis can stretch, so extra width goes to the paragraph and its
         * height stays fixed.
         */
        override fun getResizeWeight(axis: Int): Int {
            return when (axis) {
                View.X_AXIS -> 1
                View.Y_AXIS -> 0
                else -> throw IllegalArgumentException("Invalid axis: $axis")
            }
        }

        override fun getAlignment(arg: Int): Float {
            // Paragraphs are left-aligned on the horizontal axis.
            return if (arg == View.X_AXIS) 0f else super.getAlignment(arg)
        }

        // Lays out with a practically unlimited width so that lines are never broken
        override fun layout(width: Int, height: Int) {
            val hspan = Integer.MAX_VALUE - 1
            super.layout(hspan, height)
        }

    }
}
