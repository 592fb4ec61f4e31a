/*
 * Describes scrollable content: its size, scroll increments, fill flags, and a callback receiving
 * the tracked size.
 */
package com.welneria.internal.gui.scroll;

import java.awt.Dimension;

public interface ScrollContent extends ContentPainter {

  Dimension getContentSize();

  int getUnitIncrement(int direction);

  int getBlockIncrement(int direction);

  void onTrack(int width, int height);

  boolean isFillWidth();

  boolean isFillHeight();
}
