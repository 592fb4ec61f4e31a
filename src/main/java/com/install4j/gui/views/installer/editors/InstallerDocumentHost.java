/*
 * Parent-frame provider for installer editors that also reports which variable kinds may be
 * inserted, by default the scopes in InsertVariableMenu.SUPPORTED_SCOPES.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.config.variable.VariableKind;
import com.install4j.gui.views.editors.ParentFrameProvider;
import com.install4j.gui.views.installer.variables.actions.InsertVariableMenu;

import java.util.Set;

public interface InstallerDocumentHost extends ParentFrameProvider {
    default Set<VariableKind> getSupportedVariableTypes() {
        return InsertVariableMenu.SUPPORTED_SCOPES;
    }
}
