package com.install4j.api.windows;

/**
 * Special folders of Windows.
 */
public enum SpecialFolder {
    DESKTOP,
    LOCAL_APPDATA
}
