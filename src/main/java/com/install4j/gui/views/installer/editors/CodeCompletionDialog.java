/*
 * A script editor panel for the installer's Java code, built on ScriptPanel, that supplies the
 * editor, toolbar entries, settings provider and Java levels the base class asks for. getSnippets
 * builds the classpath used for code completion in three steps. First comes the resolved config
 * file paired with apisrc.jar from the same directory, then each existing file from the custom
 * code's compile class loader, then every .jar in the application's lib directory. openSettings
 * drops the compile class loader and refreshes under a progress dialog, so that recompiled custom
 * classes are scanned again. Every project lookup goes through the view given to the constructor,
 * so that view must not be null.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.codeeditor.config.ConfigProvider;
import com.welneria.editor.BaseEditorPane;
import com.welneria.codeeditor.editor.JavaSourceEditor;
import com.welneria.codeeditor.editor.ScriptPanel;
import com.welneria.a.b.completion.ClasspathEntry;
import com.welneria.settings.JavaLevel;
import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.script.ScriptCompilerBase;
import com.install4j.config.actions.CustomCode;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.ParentFrameProvider;
import com.install4j.gui.views.installer.javaeditor.JavaCodeEditor;
import com.install4j.gui.views.installer.javaeditor.JavaCodeEditorActions;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public abstract class CodeCompletionDialog extends ScriptPanel {
    protected static final String scriptsId = "install4j.concepts.scripts";
    private static final String apiJarName = "apisrc.jar";
    /**
     * Source of the ProjectFrame; getProjectFrame dereferences it, and the project, styles and
     * applications sections are all reached through it.
     */
    private ParentFrameProvider view;

    protected static void showDialog(Window parent) {
        initEclipseProject(parent, Install4JApplication.getInstance().getCacheDirectory(), com.install4j.Install4JApplication.getInstance().getConfigDir());
    }

    protected CodeCompletionDialog(Window component, ParentFrameProvider view) {
        super(component);
        setView(view);
    }

    private void setView(ParentFrameProvider view) {
        this.view = view;
    }

    /**
     * Only directory and single-file entries are packed into a JAR, so when the custom code has
     * none there is nothing to rescan and the method returns after the notice.
     */
    public void openSettings() {
        final CustomCode customCode = getProjectFrame().initWindow().getStylesSection().getCustomCodeConfig();
        if (!customCode.hasFileOrDirectoryItems()) {
            InstallerGui.showInfo(this, "No changes detected", "Directory and single file entries in your custom code are packed into a JAR file for code completion analysis.\n\n" +
                    "When you recompile these classes while the project is opened in install4j, the changed class files\n" +
                    "will not be picked up automatically.\n\n" +
                    "You do not have any directory and single file entries in your custom code, so triggering this action\n" +
                    "has no effect and is not required.", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The class loader is invalidated before refreshSettings runs, and both steps run inside
        // the progress dialog parented to this panel; the lambda returns null because no result is
        // used.
        ProgressDialogs.runWithProgressLogged(() -> {
            customCode.invalidateCompileClassLoader();
            refreshSettings();
            return null;
        }, "Scanning directory and single class file entries ...", this);
    }

    protected String getHelpKey() {
        return scriptsId;
    }

    protected BaseEditorPane createEditor() {
        return new JavaCodeEditor(this, getProjectFrame(), this, scriptsId);
    }

    protected ProjectFrame getProjectFrame() {
        return view.getParentFrame();
    }

    /**
     * The first entry carries a second file, apisrc.jar next to the config file, while every later
     * entry passes null in that slot.
     */
    protected List<ClasspathEntry> getSnippets() throws IOException {
        final File installerJar = Install4JApplication.getInstance().getResolvedConfigFile(true);

        final List<ClasspathEntry> result = new ArrayList<ClasspathEntry>();
        result.add(new ClasspathEntry(installerJar, new File(installerJar.getParentFile(), apiJarName)));

        // This set de-duplicates only the class loader entries; lib jars further down are added
        // without checking it.
        final Set<File> added = new HashSet<File>();

        for (URL url : getProjectFrame().initWindow().getStylesSection().getCustomCodeConfig().getCompileClassLoader().getURLs()) {
            File entry;
            try {
                // Plus signs are escaped before decoding so URLDecoder keeps them instead of
                // turning them into spaces: "/a+b%20c.jar" becomes "/a%2Bb%20c.jar" and then
                // decodes to "/a+b c.jar".
                final String decoded = URLDecoder.decode(url.getFile().replaceAll("\\+", "%2B"), StandardCharsets.UTF_8);
                // Canonicalising lets the same file reached through two differently written URLs
                // collapse to one set entry; it can throw IOException, which is handled below.
                entry = new File(decoded).getCanonicalFile();
            } catch (IOException e) {
                // A bad entry is reported on stderr and skipped, and the remaining URLs are still
                // processed.
                System.err.println("Invalid class path entry: " + url);
                e.printStackTrace();
                continue;
            }
            // Missing paths and directories are dropped, and added.add returns false for a file
            // already seen, so each jar is listed once.
            if (entry.exists() && entry.isFile() && added.add(entry)) {
                result.add(new ClasspathEntry(entry, null));
            }
        }

        // listFiles returns null when the directory is missing or unreadable, and in that case no
        // lib jars are added.
        File[] libs = Install4JApplication.getInstance().getLibDirectory().listFiles();
        if (libs != null) {
            for (File lib : libs) {
                // The check ignores case, so "Tools.JAR" is included as well as "tools.jar".
                if (lib.getName().toLowerCase().endsWith(".jar")) {
                    result.add(new ClasspathEntry(lib, null));
                }
            }
        }
        return result;
    }

    public JavaCodeEditor getJavaCodeEditor() {
        // The cast relies on the superclass editor being the JavaCodeEditor that createEditor
        // builds.
        return (JavaCodeEditor)super.getScriptDialog();
    }

    protected void addToolBarEntries(ToolBarBuilder toolBarBuilder) {
        super.addToolBarEntries(toolBarBuilder);
        JavaCodeEditor javaCodeEditor = getJavaCodeEditor();
        // The editor's config is cast to JavaCodeEditorActions; its popup entries are added first,
        // then the ID and gallery buttons in the middle order group.
        JavaCodeEditorActions editorActions = (JavaCodeEditorActions) javaCodeEditor.getConfig();
        editorActions.getEditorActions().addPopupEntries(toolBarBuilder);
        toolBarBuilder.addPlainButton(editorActions.getIdAction(), ToolBarBuilder.middleOrder);
        toolBarBuilder.addPlainButton(editorActions.getGalleryAction(), ToolBarBuilder.middleOrder);
    }

    protected Dimension getEditorSize() {
        // A screencast uses the default size in place of the superclass size.
        return Install4JApplication.isScreencast() ? DEFAULT_SIZE : super.getEditorSize();
    }

    /**
     * Every editor panel shares the single SettingsAccessor, so toolbar size and keymap come from
     * the application context.
     */
    @Override
    protected ConfigProvider createController() {
        return SettingsAccessor.getInstance();
    }

    /**
     * Returns the project's configured Java level; getRuntimeContext below instead returns the
     * compiler's fixed javaVersion, and the two can differ.
     */
    protected JavaLevel createListView() {
        return getProjectFrame().initWindow().getApplicationsSection().getJavaLevel();
    }

    protected JavaLevel getRuntimeContext() {
        return ScriptCompilerBase.javaVersion;
    }

    /**
     * Overridden so that callers of getScriptDialog receive the same typed JavaCodeEditor as
     * getJavaCodeEditor.
     */
    @Override
    public JavaSourceEditor<?, ?> getScriptDialog() {
        return getJavaCodeEditor();
    }
}
