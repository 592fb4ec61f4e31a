package com.install4j.runtime.installer.platform.win32;

import java.awt.Taskbar;
import java.awt.Window;

/**
 * Shows the progress of a window on its task bar button and flashes the button to draw attention.
 * Where the platform has no support for this, the calls do nothing.
 */
public class WinTaskBar {

    public enum ProgressState {
        NOPROGRESS(Taskbar.State.OFF),
        INDETERMINATE(Taskbar.State.INDETERMINATE),
        NORMAL(Taskbar.State.NORMAL),
        ERROR(Taskbar.State.ERROR),
        PAUSED(Taskbar.State.PAUSED);

        private final Taskbar.State state;

        ProgressState(Taskbar.State state) {
            this.state = state;
        }
    }

    private final Window window;
    private final Taskbar taskbar;

    private WinTaskBar(Window window, Taskbar taskbar) {
        this.window = window;
        this.taskbar = taskbar;
    }

    public static WinTaskBar getTaskBar(Window window) {
        Taskbar taskbar = Taskbar.isTaskbarSupported() ? Taskbar.getTaskbar() : null;
        return new WinTaskBar(window, taskbar);
    }

    public void setProgressState(ProgressState progressState) {
        if (isSupported(Taskbar.Feature.PROGRESS_STATE_WINDOW)) {
            taskbar.setWindowProgressState(window, progressState.state);
        }
    }

    /**
     * Shows the progress as the share of completed out of total.
     */
    public void setProgress(int completed, int total) {
        if (isSupported(Taskbar.Feature.PROGRESS_VALUE_WINDOW) && total > 0) {
            taskbar.setWindowProgressValue(window, (int) ((long) completed * 100 / total));
        }
    }

    /**
     * Flashes the task bar button if the window is not active.
     */
    public void flash() {
        if (!window.isActive() && isSupported(Taskbar.Feature.USER_ATTENTION_WINDOW)) {
            taskbar.requestWindowUserAttention(window);
        }
    }

    private boolean isSupported(Taskbar.Feature feature) {
        return taskbar != null && window != null && taskbar.isSupported(feature);
    }
}
