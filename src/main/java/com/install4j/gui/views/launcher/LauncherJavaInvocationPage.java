/*
 * Java invocation page for launchers that specializes the shared JavaInvocationPage with a
 * classpath chooser, the installation directory variable and a cell editor that accepts variables.
 */
package com.install4j.gui.views.launcher;

import com.melmedor.b.config.ClasspathVisitor;
import com.melmedor.c.wizard.JavaInvocationPage;
import com.install4j.config.launcher.ClasspathChooser;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.editors.VariableTextCellEditor;
import com.install4j.gui.views.launchers.LauncherEditor;
import com.jidesoft.grid.CellEditorFactory;

public class LauncherJavaInvocationPage extends JavaInvocationPage {

    private ProjectFrame project;

    public LauncherJavaInvocationPage(LauncherEditor editor, ProjectFrame project) {
        super(editor, false);
        // Set before initialize(), so any override reached from there finds a non-null project.
        this.project = project;
        initialize();
    }

    @Override
    protected ClasspathVisitor createVmParameterEditor() {
        // The lambda reads the launcher's file set each time it is invoked, so the chooser follows
        // the current file set rather than the one present at construction.
        return new ClasspathChooser(project, () -> ((LauncherEditor) getWizard()).getLauncher().getFileset());
    }

    @Override
    protected String getExeDirVariable() {
        return "installer:sys.installationDir";
    }

    @Override
    protected CellEditorFactory getCellEditorFactory() {
        // Each call of the factory creates a new VariableTextCellEditor for String values.
        return () -> new VariableTextCellEditor(String.class, getWizard(), false, false, false);
    }
}
