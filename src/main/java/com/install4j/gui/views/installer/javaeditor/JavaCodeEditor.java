/*
 * Adapts the Java source editor for project scripts. It takes its JDK settings from the project's
 * applications section, builds its actions through JavaCodeEditorActions, and inserts component
 * IDs, static members and variable expressions at the caret. The JDK for completion and Javadoc
 * comes from getSettingsHint, which can download one and returns null after an error dialog if
 * that fails. Static member insertion uses whatever setMemberSource last stored; before the first
 * call the picker gets null names and a null prefix. Both pickers are created on first use and
 * kept for later calls.
 */
package com.install4j.gui.views.installer.javaeditor;

import com.welneria.codeeditor.editor.CodeAssist;
import com.welneria.codeeditor.editor.JavaSourceEditor;
import com.welneria.codeeditor.editor.settings.ModeSelector;
import com.welneria.javadoc.JdkPanel;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.util.ModifiedListener;
import com.welneria.settings.JdkMode;
import com.welneria.settings.JdkSettings;
import com.welneria.settings.ProjectSettings;
import com.welneria.settings.SettingsHolder;
import com.melmedor.launcher.BuildException;
import com.install4j.InstallerGui;
import com.install4j.config.ApplicationContext;
import com.install4j.config.ConfigSection;
import com.install4j.config.CustomIdItem;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.editor.JdkConfig;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.editors.SettingsAccessor;
import com.install4j.gui.views.installer.gallery.snippets.StaticMemberPicker;
import com.install4j.gui.views.installer.gallery.ids.ComponentPicker;
import com.install4j.gui.views.installer.variables.EditorComponent;
import com.install4j.jdk.AutoDownloadJdkLocator;
import com.welneria.editor.EditorActions;

import java.awt.Window;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

public class JavaCodeEditor extends JavaSourceEditor implements SettingsHolder<JdkConfig>, EditorComponent {
    private ProjectFrame frame;
    private ComponentPicker componentPicker;

    public JavaCodeEditor(CodeAssist codeAssist, ProjectFrame parentFrame, Window owner, String text) {
        this(codeAssist, parentFrame, owner, text, true);
    }

    /**
     * Passing false skips initEditor, leaving the caller to run it later; the public constructor
     * always passes true.
     */
    protected JavaCodeEditor(CodeAssist codeAssist, ProjectFrame parentFrame, Window owner, String text, boolean initialize) {
        super(codeAssist, owner, SettingsAccessor.getInstance(), text);
        frame = parentFrame;
        if (initialize) {
            initEditor();
        }
    }

    @Override
    protected SettingsHolder<JdkConfig> getSettingsProvider() {
        // The editor itself is the settings holder, so the project, JDK and settings-panel methods
        // below are what the base editor calls for its settings.
        return this;
    }

    private Set<String> memberNames;
    private String memberPrefix;
    private StaticMemberPicker staticPicker;

    /**
     * The set and prefix are kept as given and read by insertStaticMember each time the picker
     * opens.
     */
    public void setMemberSource(Set<String> names, String prefix) {
        memberNames = names;
        memberPrefix = prefix;
    }

    protected JavaCodeEditorActions setupTooltips() {
        return new JavaCodeEditorActions(this, frame);
    }

    @Override
    public ProjectSettings<JdkConfig> getProjectSettings() {
        return ApplicationContext.getInstance();
    }

    @Override
    public JdkSettings<JdkConfig> getJdkSettings() {
        return frame.initWindow().getApplicationsSection();
    }

    @Override
    public JdkPanel<JdkConfig> createSettingsPanel(Window owner) {
        ConfigSection applicationsSection = frame.initWindow().getApplicationsSection();
        // The applications section is looked up once when the panel is built; the mode selector
        // then reads and writes the JDK mode directly on it, so a choice in the panel changes the
        // project setting at once.
        return new JdkConfigPanel(owner, this, new ModeSelector<JdkMode>() {
            @Override
            public JdkMode getSelection() {
                return applicationsSection.getJdkMode();
            }

            @Override
            public void setSelection(JdkMode selection) {
                applicationsSection.setJdkMode(selection);
            }
        }, null);
    }

    public JdkConfig getSettingsHint() {
        AutoDownloadJdkLocator locator = new AutoDownloadJdkLocator(BaseFrame.getCurrentWindow());
        try {
            return frame.initWindow().getApplicationsSection().resolveJdk(locator);
        } catch (BuildException e) {
            // On a failed download the user is told the IDE's own JRE will be used, and null is
            // returned; getJavadocEntry passes that null on unchanged.
            InstallerGui.showInfo(frame, "Download failed", "The JDK for the script editor could not be downloaded. The error message was:\n\n" + e.getMessage() + "\n\nThe JRE that is used to run the install4j IDE will be used instead.", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    @Override
    protected boolean hasJdk() {
        // Every JDK mode except RUNTIME_JRE counts as having a JDK.
        return frame.initWindow().getApplicationsSection().getJdkMode() != JdkMode.RUNTIME_JRE;
    }

    public void insertComponentId() {
        if (componentPicker == null) {
            componentPicker = new ComponentPicker(getOwnerWindow(), frame);
        }
        // The picker receives the results of setupBehavior and setupMarkers, both null in this
        // class.
        CustomIdItem idItem = componentPicker.selectIds(setupBehavior(), setupMarkers());
        if (idItem != null) {
            try {
                // The ID goes in as a quoted Java string literal at the caret, so an ID shown as
                // abc is inserted as "abc".
                getDocument().insertString(getCaretPosition(), "\"" + idItem.getDisplayedId() + "\"", null);
            } catch (BadLocationException e) {
                // A bad caret offset only prints the stack trace and leaves the document
                // unchanged.
                e.printStackTrace();
            }
        }
    }

    protected List<BeanConfig> setupBehavior() {
        return null;
    }

    protected String setupMarkers() {
        return null;
    }

    @Override
    public void onHidden() {
        if (componentPicker != null) {
            // Only the component picker is reset when the editor is hidden; the static member
            // picker keeps its state.
            componentPicker.reset();
        }
    }

    @Override
    protected ModifiedListener createJavadocProvider() {
        // Every notification marks the whole project frame as modified.
        return () -> frame.setModified(true);
    }

    @Override
    public String getVariableText(VariableKind kind, VariableMetadata metaData) {
        return kind.toScriptExpression(metaData);
    }

    public void insertStaticMember() {
        if (staticPicker == null) {
            staticPicker = new StaticMemberPicker(getOwnerWindow());
        }
        // Tags are pushed on every call, so values set through setMemberSource after the picker
        // was created still reach it.
        staticPicker.setTags(memberNames, memberPrefix);
        String result = staticPicker.selectValue();
        if (result != null) {
            try {
                // A null result inserts nothing; otherwise the chosen text goes in at the caret as
                // is, without quotes.
                getDocument().insertString(getCaretPosition(), result, null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean isExternalJavadoc(String className) {
        // Class names arrive in slash-separated form, so only names starting with the
        // com/install4j/ prefix match.
        return className.startsWith("com/install4j/");
    }

    @Override
    public JdkConfig getJavadocEntry() {
        // Javadoc lookup uses the same JDK resolution as getSettingsHint, including a possible
        // download and its error dialog.
        return getSettingsHint();
    }

    @Override
    protected EditorActions createActions() {
        return setupTooltips();
    }

}
