package com.welneria.codeeditor.editor.settings;

/**
 * Holds the selected constant of a mode enum.
 *
 * @param <M> the mode enum
 */
public interface ModeSelector<M extends Enum<M>> {

    M getSelection();

    void setSelection(M selection);
}
