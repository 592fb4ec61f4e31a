/*
 * Keeps a static list of open project windows in the order they were added and hands out a
 * read-only view of it. Adding or removing a window refreshes the cycle actions of every open
 * window, which are enabled only while more than one window is open. switchToAdjacentWindow uses
 * the list order to pick a window's neighbour, wrapping at the ends. bringToFront restores an
 * iconified window before raising it.
 */
package com.install4j.gui;

import com.welneria.internal.gui.BaseFrame;

import java.awt.Frame;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class WindowRegistry {
    private static LinkedList<ProjectFrame> openWindows = new LinkedList<ProjectFrame>();
    /**
     * Unmodifiable view backed by openWindows, so callers see later additions and removals but
     * cannot change the list.
     */
    private static List<ProjectFrame> openWindowsView = Collections.unmodifiableList(openWindows);

    private WindowRegistry() {
    }

    public static List<ProjectFrame> getOpenWindows() {
        return openWindowsView;
    }

    public static void updateMultiWindowState() {
        boolean multiWindowState = openWindows.size() > 1;
        for (ProjectFrame openWindow : openWindows) {
            openWindow.getExtraMenu().setCycleEnabled(multiWindowState);
        }
    }

    public static void addWindow(ProjectFrame windowToAdd) {
        // Duplicates are ignored, so each window appears at most once.
        if (openWindows.contains(windowToAdd)) {
            return;
        }
        openWindows.addLast(windowToAdd);
        updateMultiWindowState();
    }

    /**
     * The cascade placement is reset only when no other open window of the same class remains.
     */
    public static void removeWindow(ProjectFrame windowToRemove) {
        // Removing a window that is not listed leaves the list unchanged but still refreshes cycle
        // state and may reset placement.
        openWindows.remove(windowToRemove);
        updateMultiWindowState();
        boolean lastWindow = true;
        for (ProjectFrame openWindow : openWindows) {
            if (openWindow.getClass() == windowToRemove.getClass()) {
                lastWindow = false;
                break;
            }
        }
        if (lastWindow) {
            windowToRemove.getPlacement().reset();
        }
    }

    /**
     * A true flag picks the window after the given one in list order, and false the one before it.
     * With A, B, C and B given, true yields C and false yields A; from C, true wraps to A, and
     * from A, false wraps to C. At least one window must be open.
     */
    public static void switchToAdjacentWindow(boolean before, final ProjectFrame selectedProjectFrame) {
        ListIterator<ProjectFrame> iterator = openWindows.listIterator();
        while (iterator.hasNext()) {
            ProjectFrame dms = iterator.next();
            if (dms == selectedProjectFrame) {
                break;
            }
        }
        ProjectFrame nextWindow;
        if (before) {
            if (iterator.hasNext()) {
                nextWindow = iterator.next();
            } else {
                nextWindow = openWindows.getFirst();
            }
        } else {
            // After the search the iterator stands just past the given window, so the first
            // previous() returns that window itself and a second one reaches its predecessor.
            if (!(!iterator.hasPrevious() || iterator.previous() == null) && iterator.hasPrevious()) {
                nextWindow = iterator.previous();
            } else {
                nextWindow = openWindows.getLast();
            }
        }
        bringToFront((BaseFrame) nextWindow);
    }

    public static void bringToFront(BaseFrame window) {
        // Setting NORMAL clears every state bit, so a window that was both iconified and maximized
        // comes back unmaximized.
        if ((window.getExtendedState() & Frame.ICONIFIED) != 0) {
            window.setExtendedState(Frame.NORMAL);
        }
        window.toFront();
    }
}
