package com.install4j.api.context;

/**
 * The control buttons of the installer and uninstaller wizard.
 */
public enum ControlButtonType {
    PREVIOUS,
    NEXT,
    CANCEL
}
