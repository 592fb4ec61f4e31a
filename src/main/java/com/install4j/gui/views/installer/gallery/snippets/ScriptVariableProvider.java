/*
 * Completion output view that reports "context" and "formEnvironment" as its custom class names.
 */
package com.install4j.gui.views.installer.gallery.snippets;

import com.welneria.codeeditor.editor.CompletionOutputView;

import java.util.Arrays;
import java.util.List;

public class ScriptVariableProvider extends CompletionOutputView {

  @Override
  protected List<String> getCustomClassNames() {
    return Arrays.asList("context", "formEnvironment");
  }
}
