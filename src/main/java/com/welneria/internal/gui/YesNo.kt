/*
 * Yes or no choice whose string form is the message text looked up under its action key.
 */
package com.welneria.internal.gui

enum class YesNo(private val verbose: String) {
    YES(SwingMessages.getMessage("yes.action")),
    NO(SwingMessages.getMessage("no.action"));

    val isYes: Boolean
        get() = (this == YES)

    override fun toString(): String {
        return verbose
    }
}
