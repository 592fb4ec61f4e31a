/*
 * Lets the editor decide the text inserted for a chosen variable; InsertVariableAction calls it on
 * its editor.
 */
package com.install4j.gui.views.installer.variables;

import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableMetadata;

public interface EditorComponent {
    String getVariableText(VariableKind variableKind, VariableMetadata spec);
}
