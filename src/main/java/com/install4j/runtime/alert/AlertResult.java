package com.install4j.runtime.alert;

/**
 * The button that the user selected in an alert and the state of its suppression check box.
 *
 * @param <T> the type of the button values
 */
public class AlertResult<T> {

    private final T selectedButton;
    private final int selectedIndex;
    private final boolean suppressed;

    public AlertResult(T selectedButton, int selectedIndex, boolean suppressed) {
        this.selectedButton = selectedButton;
        this.selectedIndex = selectedIndex;
        this.suppressed = suppressed;
    }

    public T getSelectedButton() {
        return selectedButton;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * True if the user asked not to be shown the alert again.
     */
    public boolean isSuppressed() {
        return suppressed;
    }
}
