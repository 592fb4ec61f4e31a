package com.install4j.runtime.beans.styles;

import com.install4j.runtime.beans.formcomponents.SystemFormComponent;

/**
 * The place in a style where the content of the screen is shown.
 */
public class ContentComponent extends SystemFormComponent {
}
