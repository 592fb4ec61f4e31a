package com.install4j.gui.views.installer.customcode;

import com.welneria.codegen.CompilationException;
import com.install4j.Install4JApplication;
import com.install4j.script.CompletionSource;
import com.install4j.script.ScriptEngine;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.ParentFrameProvider;
import com.install4j.gui.views.installer.editors.CodeCompletionDialog;
import com.install4j.gui.views.installer.javaeditor.JavaCodeEditor;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dialog for editing the static method and field definitions that scripts can use without an
 * import; the text is compiled before it is accepted.
 */
public class StaticMembersDialog extends CodeCompletionDialog {
    public StaticMembersDialog(Window owner, ParentFrameProvider parentComponent) {
        super(owner, parentComponent);
        // The dialog is shown before init runs here, so the editor gets its completion
        // source and member source only after showDialog returns.
        showDialog(owner);
        init();
    }

    @Override
    protected void init() {
        super.init();
        showContext(new CompletionSource("code.Completion"), null, "");
        ((JavaCodeEditor)getJavaCodeEditor()).setMemberSource(getValue(), "Static members");
    }

    /**
     * Always returns a set holding just the empty string, so the static member picker offers one
     * blank name.
     */
    private Set<String> getValue() {
        Set<String> strings = new HashSet<String>();
        strings.add("");
        return strings;
    }

    @Override
    protected void appendHelpText(List<String> templates, StringBuilder buffer) {
        buffer.append("Enter a number of static method and field definitions like:<br><br><pre>    static int DEFAULT_PORT = 12345;\n\n    static void defineVariables(Context context, String prefix) {\n       for (int i = 0; i &lt; 10; i++) context.setVariable(prefix + i, i);\n    }</pre><br>All definitions will be available in scripts without any import. Static state is not shared between elevated and unelevated actions.");
    }

    public void showCompileError(String defaultValue) {
        resetEditor();
        setEditedText(defaultValue);
        ProjectFrame parentComponent = getProjectFrame();
        // Auto saving stays on only while the modal dialog is visible; the finally block turns it
        // off again even if showing throws.
        parentComponent.setAutoSaving(true);
        try {
            setVisible(true);
        } finally {
            parentComponent.setAutoSaving(false);
        }
    }

    @Override
    protected void compileScript(String text) throws CompilationException, IOException {
        // The finally block resets the shared engine's class loader to null, so the custom code
        // class path set for this compile never lingers for later scripts.
        try {
            ScriptEngine se = ScriptEngine.getInstance();
            // Classes from the custom code class path must be visible before configure and
            // compile, or references to project classes would fail to resolve.
            se.setClassLoader(getProjectFrame().initWindow().getStylesSection().getCustomCodeConfig().getCompileClassLoader());
            se.configure(getJavaCodeEditor().getJdkHome(), Install4JApplication.getInstance().getResolvedConfigFile(true));
            se.compileStaticScript(text, (File)null, createListView());

        } finally {
            ScriptEngine.getInstance().setClassLoader((URLClassLoader)null);
        }
    }

}
