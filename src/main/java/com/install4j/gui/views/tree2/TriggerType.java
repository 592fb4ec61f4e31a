package com.install4j.gui.views.tree2;

/**
 * How the editing of a tree entry was started: by the accelerator key pressed in the tree or by a
 * button.
 */
public enum TriggerType {
    ACCELERATOR,
    BUTTON
}
