package com.install4j.runtime.beans.groups;

import com.install4j.api.formcomponents.LayoutGroup;

/**
 * A group of form components that are laid out together.
 */
public abstract class FormComponentGroup extends Group implements LayoutGroup {
}
