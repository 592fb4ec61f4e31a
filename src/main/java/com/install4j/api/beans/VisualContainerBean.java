package com.install4j.api.beans;

/**
 * A bean that is shown with a user interface and contains form components, such as a screen or
 * a style. It says how its content is laid out in the available space.
 */
public interface VisualContainerBean extends Bean {

    boolean isFillVertical();

    boolean isFillHorizontal();

    Anchor getAnchor();
}
