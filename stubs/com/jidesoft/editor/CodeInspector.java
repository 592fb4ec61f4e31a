// Stand-in for JIDE Code Editor's CodeInspector (commercial, not on Maven Central): checks the text of a
// code editor and records what it finds as markers.
package com.jidesoft.editor;

import com.jidesoft.marker.MarkerModel;

import javax.swing.event.DocumentEvent;

public interface CodeInspector {

    /** Inspects the editor's text; e is the change that caused it, null for a full inspection. */
    void inspect(CodeEditor editor, DocumentEvent e, MarkerModel markerModel);
}
