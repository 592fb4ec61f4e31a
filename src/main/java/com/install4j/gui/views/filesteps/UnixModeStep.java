/*
 * An installation-options page that adds nothing to the shared base except the label "Unix mode:"
 * on its file-mode override checkbox.
 */
package com.install4j.gui.views.filesteps;

import com.install4j.gui.views.fileset.FileConceptEditor;

public class UnixModeStep extends FileOptionsBase {
    private static final String className = UnixModeStep.class.getName();

    public UnixModeStep(FileConceptEditor editor) {
        super(editor, className);
    }

    @Override
    protected String getUnixLabel() {
        return "Unix mode:";
    }

}
