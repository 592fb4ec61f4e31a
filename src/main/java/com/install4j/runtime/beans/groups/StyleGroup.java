package com.install4j.runtime.beans.groups;

/**
 * A group of styles, for organization only.
 */
public class StyleGroup extends Group {
}
