package com.install4j.runtime.beans.formcomponents;

/**
 * A drop-down list whose selected index is saved to a variable.
 */
public class DropdownListComponent extends AbstractListComponent {
}
