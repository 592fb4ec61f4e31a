/*
 * Adds a fixed header size to ContentPainter for header painters.
 */
package com.welneria.internal.gui.scroll;

import java.awt.Dimension;

public interface HeaderProvider extends ContentPainter {
  Dimension getHeaderSize();
}
