// Stand-in for JIDE Code Editor's MarkerArea (commercial, not on Maven Central): the marker column of a
// code editor, showing the markers of the editor's marker model by line.
package com.jidesoft.editor.marker;

import com.jidesoft.editor.CodeEditor;

public class MarkerArea extends com.jidesoft.marker.MarkerArea {
    private final CodeEditor codeEditor;

    public MarkerArea(CodeEditor codeEditor) {
        super(codeEditor.getMarkerModel());
        this.codeEditor = codeEditor;
        codeEditor.setMarkerArea(this);
    }

    public CodeEditor getCodeEditor() {
        return codeEditor;
    }

    @Override
    protected int getLineCount() {
        return codeEditor.getLineCount();
    }

    @Override
    protected int getLineOf(int offset) {
        return codeEditor.getLineNumber(Math.min(offset, codeEditor.getDocument().getLength()));
    }

    @Override
    protected void goTo(int offset) {
        codeEditor.setCaretPosition(Math.min(offset, codeEditor.getDocument().getLength()));
        codeEditor.getPainter().requestFocusInWindow();
    }
}
