/*
 * Scroll pane that never shows scroll bars and drops its wheel listeners, sizing itself to its
 * view instead. When the view resizes, it takes the view's preferred height and keeps its own
 * width. Wheel events then pass on to the nearest ancestor that has wheel listeners.
 */
package com.welneria.internal.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;

@SuppressWarnings({"serial"})
public class ResizingScrollPane extends ThemedScrollPane implements ComponentListener {
    public ResizingScrollPane() {
        initScrolling();
    }

    public ResizingScrollPane(Component view) {
        super(view);
        initScrolling();
    }

    public ResizingScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        initScrolling();
    }

    public ResizingScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
        initScrolling();
    }

    private void initScrolling() {
        setBorder(BorderFactory.createLineBorder(Color.GRAY));
        setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
        getViewport().getView().addComponentListener(this);
        removeWheelListeners();
    }

    private void removeWheelListeners() {
        for (MouseWheelListener listener : getMouseWheelListeners()) {
            removeMouseWheelListener(listener);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // A UI change can install wheel handling again, so it is removed once more after each one.
        removeWheelListeners();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // Width stays as laid out; only the height follows the view.
        setSize(getSize().width, getPreferredSize().height);
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public Dimension getPreferredSize() {
        // Matching the viewport to the view makes the pane's preferred size cover the whole view.
        getViewport().setPreferredSize(getViewport().getView().getPreferredSize());
        return super.getPreferredSize();
    }
}
