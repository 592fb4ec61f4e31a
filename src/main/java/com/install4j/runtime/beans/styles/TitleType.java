package com.install4j.runtime.beans.styles;

/**
 * Which title of the screen a screen title component shows.
 */
public enum TitleType {

    MAIN("Main title"),
    SUB("Subtitle");

    private final String description;

    TitleType(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
