/*
 * Expandable view whose description is fixed to the empty string. It also offers a static
 * arrow-joining helper; for example, joinArrow("a", "b") gives "a->b".
 */
package com.install4j.gui.views;

import com.install4j.gui.ProjectFrame;

import org.jetbrains.annotations.NotNull;

public abstract class SimpleView extends BaseView {
    public SimpleView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public final String getDescription() {
        return "";
    }
    
    /**
     * Joins the two terms using a right arrow "->".
     */
    public static String joinArrow(@NotNull String first, @NotNull String second) {
        return first + "->" + second;
    }
}
