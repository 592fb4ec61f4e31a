/*
 * Serves as the editor's code inspector: each inspection asks the JavaSourceEditor's CodeAssist
 * for problems, then on the event queue replaces the marker model's contents with the errors and
 * warnings the project's problem level allows. Text equal to the last inspected text is skipped
 * until invalidate resets it. The full provider list is kept for markerAt hover lookups.
 */
package com.welneria.codeeditor.editor;

import com.welneria.a.b.completion.ProblemInfo;
import com.welneria.settings.ProblemLevel;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.CodeInspector;
import com.jidesoft.marker.MarkerModel;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

public class MarkerInspector implements CodeInspector {
    private List<ProblemInfo> markers;
    private String lastText;

    @Override
    public void inspect(CodeEditor editor, DocumentEvent e, MarkerModel markerModel) {
        try {
            // refreshMarkers queued the marker update first, so this later invokeLater clears
            // adjusting only after that update has run.
            markerModel.setAdjusting(true);
            refreshMarkers(editor, markerModel);
        }
        finally {
            SwingUtilities.invokeLater(() -> markerModel.setAdjusting(false));
        }
    }

    private void refreshMarkers(CodeEditor editor, MarkerModel markerModel) {
        // The editor must be a JavaSourceEditor, or the cast throws.
        JavaSourceEditor javaSourceEditor = (JavaSourceEditor)editor;
        String text = javaSourceEditor.getText();
        if (text.equals(lastText))
            return;
        lastText = text;
        // The provider runs on the calling thread; the queued task reads the field when it runs.
        markers = javaSourceEditor.getCompletionProvider().getMarkers(text);

        // Update the markers on the event dispatch thread.
        EventQueue.invokeLater(() -> {
            markerModel.clearMarkers();

            // Add and immediately remove a placeholder marker at the start of the document.
            markerModel.removeMarker(markerModel.addMarker(0, 0, 3, ""));

            if (markers == null)
                return;

            // NONE adds nothing, ALL adds errors as type 0 and warnings as type 1, and any other
            // level adds errors only; other problems are skipped.
            ProblemLevel level = javaSourceEditor.getModel().getProblemLevel();
            for (ProblemInfo mi : markers) {
                int markerType;
                if (mi.isError()) {
                    if (level != ProblemLevel.NONE)
                        markerType = 0;
                    else
                        continue;
                }
                else if (mi.isWarning()) {
                    if (level == ProblemLevel.ALL)
                        markerType = 1;
                    else
                        continue;
                }
                else
                    continue;
                markerModel.addMarker(mi.getStartPosition(), mi.getEndPosition(), markerType, mi.getMessage());
            }
        });
    }

    public ProblemInfo markerAt(int pos) {
        if (markers != null) {
            for (ProblemInfo mi : markers) {
                // Both ends are inclusive, so a marker from 10 to 15 matches 10 and 15; the first
                // match in list order wins.
                if (mi.getStartPosition() <= pos && mi.getEndPosition() >= pos)
                    return mi;
            }
        }
        return null;
    }

    public void invalidate() {
        lastText = null;
    }
}
