package com.install4j.api.beaninfo;

/**
 * The kind of content of a file property, used by the IDE to offer a suitable editor.
 */
public enum FileContentType {
    TEXT,
    HTML,
    OTHER
}
