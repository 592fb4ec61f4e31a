/*
 * File chooser filter accepting the .html extension, labelled with the localized HTML file type
 * name.
 */
package com.welneria.internal.filechooser;

import com.welneria.internal.gui.SwingMessages;
import com.install4j.runtime.filechooser.MultiFileFilter;

public class HtmlFileFilter extends MultiFileFilter {

  public static final String EXTENSION = ".html";

  public HtmlFileFilter() {
    super(EXTENSION, SwingMessages.getMessage("file.type.html"));
  }
}
