/*
 * The file modes FileModeDialog maps its choice to, though that dialog only ever yields EXTERNAL
 * or INTERNAL.
 */
package com.install4j.gui.views.installer.editors;

public enum FileLocation {
    INTERNAL, EXTERNAL, INTERNAL_OR_EXTERNAL
}
