/*
 * Code editor panel whose BeanConfig list comes from the model's getSubFeatures and whose marker
 * string is the model's title.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.codeeditor.editor.CodeAssist;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.javaeditor.JavaCodeEditor;

import java.awt.Window;
import java.util.List;

public class PropertyTreePanel extends JavaCodeEditor {
        private InstallerContext2 model;

        public PropertyTreePanel(InstallerContext2 model, CodeAssist assist, ProjectFrame projectFrame, Window window, String view) {
                super(assist, projectFrame, window, view, false);
                this.model = model;
                // model is assigned before initEditor, since setupBehavior and setupMarkers both
                // read it.
                initEditor();
        }

        @Override
        protected List<BeanConfig> setupBehavior() {
                return model.getSubFeatures();
        }

        @Override
        protected String setupMarkers() {
                return model.getTitle();
        }

}
