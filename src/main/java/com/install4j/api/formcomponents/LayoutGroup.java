package com.install4j.api.formcomponents;

/**
 * A group of form components that are laid out together.
 */
public interface LayoutGroup {

    GroupType getGroupType();
}
