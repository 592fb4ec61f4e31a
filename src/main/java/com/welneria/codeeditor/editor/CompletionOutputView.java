/*
 * Shows code as a read-only view with no caret, no line numbers, no line highlight and no virtual
 * space, and colours it with a Java token marker that also knows the class names returned by
 * getCustomClassNames.
 */
package com.welneria.codeeditor.editor;

import java.util.Collections;
import java.util.List;

import com.welneria.editor.TokenWidthCodeEditor;

@SuppressWarnings("serial")
public class CompletionOutputView extends TokenWidthCodeEditor {

  public CompletionOutputView() {
    // getCustomClassNames runs during construction, so an override runs before its subclass's own
    // fields are initialised.
    setTokenMarker(new CustomJavaTokenMarker(getCustomClassNames()));
    setEditable(false);
    setLineNumberVisible(false);
    setVirtualSpaceAllowed(false);
    setCaretVisible(false);
    setHorizontalScrollBarPolicy(0);
    setVerticalScrollBarPolicy(0);
    setLineHighlight(false);
  }
  
  // Override to provide custom class names to the token marker
  protected List<String> getCustomClassNames() {
    return Collections.emptyList();
  }
  
}
