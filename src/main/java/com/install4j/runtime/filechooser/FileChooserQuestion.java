package com.install4j.runtime.filechooser;

/**
 * An option that a file chooser shows as a check box next to the file list. After the chooser has
 * been closed, isSelected() tells the user's choice.
 */
public class FileChooserQuestion {

    private final String text;
    private boolean selected;

    public FileChooserQuestion(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
