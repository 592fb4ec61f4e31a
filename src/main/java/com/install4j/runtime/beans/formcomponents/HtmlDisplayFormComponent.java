package com.install4j.runtime.beans.formcomponents;

/**
 * Shows text or HTML in a scrollable area.
 */
public class HtmlDisplayFormComponent extends AbstractHtmlDisplayFormComponent {
}
