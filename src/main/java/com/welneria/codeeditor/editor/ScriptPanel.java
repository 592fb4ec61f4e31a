/*
 * Provides a Swing dialog for editing Java expressions and scripts, with completion, markers,
 * javadoc and a compile check backed by the engine that EclipseRuntime exposes. The CodeWrapper
 * set by showContext is shared state: getCompletions, getMarkers and getJavadocAt write the
 * current source into it before each engine query, so showContext must run before those calls.
 * onAdd creates the two HTML labels that getValue and showContext use, and the append helpers
 * build their HTML help text, linking qualified type names whose clicks open javadoc. clearCache
 * runs the subclass compileScript under a progress dialog and reports one of three outcomes. When
 * the dialog is shown, a one-time check can add a warning banner to the wrapper built by
 * wrapEditor if a system hotkey overlaps the completion shortcut.
 */
package com.welneria.codeeditor.editor;

import com.welneria.codegen.CodeWrapper;
import com.welneria.codegen.CompilationException;
import com.welneria.codegen.ScriptCompiler;
import com.welneria.codegen.TypeWrapper;
import com.welneria.codeeditor.EditorIcons;
import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.config.ShortcutConfig;
import com.welneria.a.b.completion.ClasspathEntry;
import com.welneria.a.b.completion.CompletionInfo;
import com.welneria.a.b.completion.CompletionSource;
import com.welneria.a.b.completion.ProblemInfo;
import com.welneria.a.b.completion.ProposalInfo;
import com.welneria.eclipse.EclipseRuntime;
import com.welneria.eclipse.ProposalComparator;
import com.welneria.settings.JavaLevel;
import com.welneria.editor.BaseEditorPane;
import com.welneria.editor.EditorDialog;
import com.welneria.internal.Application2;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.ErrorDialog;
import com.welneria.internal.gui.TipBanner;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.welneria.internal.util.Strings;
import com.welneria.internal.util.TextEscaper;
import com.welneria.internal.util.DesktopEnvironment;
import com.install4j.api.Util;
import com.jidesoft.shortcut.KeyboardShortcut;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * Base dialog for editing Java expressions and scripts with code completion, javadoc and compile checks.
 */
public abstract class ScriptPanel extends EditorDialog implements CodeAssist {

    /**
     * Three sizes of the same Java icon; getValue uses the 48-pixel one in the header panel.
     */
    public static final Icon JAVA_ICON_48 = EditorIcons.loadIcon("java_code_48.png");
    public static final Icon JAVA_ICON_24 = EditorIcons.loadIcon("java_code_24.png");
    public static final Icon JAVA_ICON_16 = EditorIcons.loadIcon("java_code_16.png");

    /**
     * Name given to the wrapper panel created in wrapEditor.
     */
    public static final String SCRIPT_PANEL_NAME = "scriptPanel";
    /**
     * Shift+Escape, the keystroke that updateEnabled returns.
     */
    public static final KeyStroke CANCEL_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, InputEvent.SHIFT_DOWN_MASK);

    /**
     * Reused in the empty-script message and, with its newline turned into a space, as the details
     * text of the compile error dialog.
     */
    @Nls
    private static final String EXPRESSION_HELP_TEXT = EditorMessages.tooltip("script.edit.expression.or.return",
            "Please enter either an expression or a sequence of java commands\nwith a return statement of the required type as the last line of the script.");

    /**
     * Top label holding the general help text that showContext builds through appendHelpText.
     */
    private HtmlLabel descriptionPane;

    /**
     * Holds the suggestion hint; showContext hides it when the suggestions are null, and its
     * hyperlinks open javadoc for the link target.
     */
    private HtmlLabel parametersPane;

    /** Created lazily on the first compile error. */
    private ErrorDialog compileErrorDialog;

    /**
     * Shared by every engine query that takes source: the current text is written into it before
     * each call, and getOptions returns it. It is null until showContext runs.
     */
    private CodeWrapper context;

    /**
     * Built by wrapEditor; the shortcut warning banner is added to its north side.
     */
    private JPanel editorPanel;

    /**
     * Static, so once any panel has shown the warning, later panels skip the hotkey check.
     */
    private static boolean shortcutWarningShown;

    /**
     * One comparator shared by all instances, applied to every completion list.
     */
    private static final ProposalComparator COMPLETION_SORTER = new ProposalComparator();

    /** Default editor size. */
    private static final Dimension DEFAULT_SIZE2 = new Dimension(1000, 650);

    /**
     * Starts the Eclipse engine. Progress is shown unless the engine is already running;
     * a failure is reported in an error dialog.
     */
    protected static void initEclipseProject(final Window w, final File dir, final File jre) {
        // Failures come back as the return value rather than being thrown, and a Throwable that is
        // not an Exception is wrapped in a RuntimeException, so both branches below report errors
        // the same way.
        Callable<Exception> eclipseInitializer = () -> {
            try {
                EclipseRuntime.start(dir, jre);
                return null;
            } catch (Exception e) {
                return e;
            } catch (Throwable r) {
                return new RuntimeException(r);
            }
        };
        Exception e;
        // An engine that is already running is started again directly on this thread without a
        // progress dialog. Otherwise the start runs under a progress dialog owned by w, and any
        // exception it returns is reported below.
        if (EclipseRuntime.isRunning()) {
            try {
                e = eclipseInitializer.call();
            } catch (Exception catched) {
                // The callable catches everything itself, so this catch only satisfies the checked
                // exception declared by Callable.call.
                e = null;
            }
        } else {
            e = ProgressDialogs.runWithProgressLogged(eclipseInitializer,
                    EditorMessages.message("loading.code.editor.label") , w);
        }
        // A null result means the start succeeded.
        if (e != null) {
            e.printStackTrace();
            showErrorDialog(w, e, EditorMessages.message("script.edit.eclipse.error"));
        }
    }

    /**
     * A Window is used directly as the owner; otherwise the nearest ancestor Window is used, which
     * is null when c is not inside any window.
     */
    private static void showErrorDialog(final Component c, final Exception e, @Nls final String message) {
        final Window w;
        if (c instanceof Window) {
            w = (Window) c;
        } else {
            // search for the actual window if possible
            w = (Window) SwingUtilities.getAncestorOfClass(Window.class, c);
        }
        final ErrorDialog dialog = new ErrorDialog(w);
        dialog.setMessage(message + " " + EditorMessages.message("error.message.label"));
        dialog.setDetails(EditorMessages.message("report.error.to.0", new Object[] {"support@vendor.example"}));
        dialog.setTitle(EditorMessages.message("initialization.error.title"));
        // The full stack trace of e goes into the dialog, and the message gets the localized error
        // label appended.
        dialog.setStackTrace(Strings.stackTraceOf(e));
        dialog.setVisible(true);
    }

    protected ScriptPanel(final Window w) {
        super(w);
    }

    /**
     * Classpath entries that configureEngine passes to the engine.
     */
    protected abstract List<ClasspathEntry> getSnippets() throws IOException;

    /**
     * Called from clearCache; a CompilationException is shown in the compile error dialog, and any
     * other exception as a generic error message.
     */
    protected abstract void compileScript(final String src) throws CompilationException, IOException;

    /**
     * This value and getRuntimeContext are both passed to ScriptCompiler.pickVersion in
     * configureEngine to choose the engine's Java version string.
     */
    protected abstract JavaLevel createListView();

    /**
     * @return the runtime context.
     */
    protected abstract JavaLevel getRuntimeContext();

    /**
     * Checks once for system hotkeys that overlap with the shortcut for code completion.
     * @param visible {@code true} to show the panel.
     */
    @Override
    public void setVisible(boolean visible) {
        // Only showing triggers the check, and only while no warning has yet been shown by any
        // panel; hiding never does.
        if (visible && !shortcutWarningShown) {
            // check the hotkeys after the dialog has been shown
            EventQueue.invokeLater(this::checkMacSystemHotkeys);
        }
        super.setVisible(visible);
    }

    /**
     * Sets the code context and updates the help texts.
     *
     * @param context the context wrapper.
     * @param suggestions identifier help text strings.
     * @param suggestionHint identifier suggestions hint.
     */
    protected void showContext(final CodeWrapper context, final List<String> suggestions, @Localized final String suggestionHint) {
        // Stored first so that the engine queries made later through getCompletions, getMarkers
        // and getJavadocAt have a context to write into.
        this.context = context;
        getScriptDialog().setCustomClassNames(suggestions);
        parametersPane.setText(suggestionHint);
        // Null suggestions hide the parameter pane, but an empty list still shows it;
        // appendHelpText adds its parameters note only for a non-empty list.
        final boolean hasSuggestions = suggestions != null;
        parametersPane.setVisible(hasSuggestions);

        final StringBuilder b = new StringBuilder();
        appendHelpText(suggestions, b);
        descriptionPane.setText(b.toString());

        // Re-inspects the current code now that the context and class names have changed.
        getEditor().inspectCode();
    }

    /**
     * Append the main help text given the suggestions supplied.
     *
     * @param suggestions the custom class names.
     * @param descriptionText the main description help text.
     */
    protected void appendHelpText(List<String> suggestions, StringBuilder descriptionText) {
        descriptionText.append(EditorMessages.titledMessage("expression.or.script", "Please enter an expression (no trailing semicolon) or a script (ends with a return statement) that consists of regular Java code."));
        // Example: for null or an empty list only the titled message is written; for a list
        // holding one name, a space and the parameters label follow.
        if (suggestions != null && suggestions.size() > 0) {
            descriptionText.append(" ");
            descriptionText.append(EditorMessages.message("parameters.available.label"));
        }
    }

    /**
     * Returns the context from showContext, or null if showContext has not been called.
     */
    @Override
    public CodeWrapper getOptions() {
        return context;
    }

    /**
     * Compiles the script and reports whether it compiles.
     */
    @Override
    public void clearCache() {
        // Whitespace-only source counts as empty: an informational message with the help text is
        // shown and nothing is compiled.
        final String src = getEditedText();
        if (src.trim().length() == 0) {
            Application2.getInstance().showMessage(this, EditorMessages.message("empty.script.alert"),
                    EditorMessages.message("empty.script.message") + "\n\n" + EXPRESSION_HELP_TEXT, JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Compile failures are returned, not thrown, so the progress helper hands them back for
        // the three-way report below.
        Callable<Exception> compiler = () -> {
            try {
                compileScript(src);
                return null;
            } catch (Exception e) {
                return e;
            }
        };
        Exception e = ProgressDialogs.runWithProgressLogged(compiler, EditorMessages.message("compiling.script.label"), this);

        // A null result means compileScript returned normally.
        if (e == null) {
            Application2.getInstance().showMessage(this, EditorMessages.message("script.compiles.alert"), null, JOptionPane.INFORMATION_MESSAGE);
        } else if (e instanceof CompilationException) {
            // The compiler message is shown as the stack trace text of the reused compile error
            // dialog.
            showCompileError(e.getMessage());
        } else {
            // Any other failure is printed, and its message is appended to a generic error
            // message.
            e.printStackTrace();
            Application2.getInstance().showMessage(this, EditorMessages.message("script.compilation.error.alert"),
                    EditorMessages.message("script.compilation.error.message") + "\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void showCompileError(String stackTrace) {
        // The dialog is built once per panel; later calls only replace its stack trace text.
        if (compileErrorDialog == null) {
            compileErrorDialog = new ErrorDialog(this);
            compileErrorDialog.setMessage(EditorMessages.message("script.edit.compile.error"));
            compileErrorDialog.setDetails(EXPRESSION_HELP_TEXT.replace('\n', ' '));
            compileErrorDialog.setTitle(EditorMessages.message("script.error.title"));
        }
        compileErrorDialog.setStackTrace(stackTrace);
        compileErrorDialog.setVisible(true);
    }

    /**
     * Creates the description and parameter panes shown in the top region.
     */
    @Override
    protected void onAdd() {
        super.onAdd();

        // Both labels are created here, so onAdd must run before showContext or getValue uses
        // them.
        parametersPane = new HtmlLabel();
        parametersPane.addHyperlinkListener((e) -> {
            // Only activation counts, so hover events are ignored; the description is the href
            // written by appendTypeLink, a qualified type name without generics.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                getScriptDialog().showJavadocFor(e.getDescription());
            }
        });
        descriptionPane = new HtmlLabel();
    }

    /** Adds the header panel with the description and parameter panes. */
    @Override
    protected void addExtraComponents(JPanel c) {
        c.add(getValue());
    }

    private JPanel getValue() {
        // Five-pixel insets, and hidemode 3 lets a hidden parameter pane take no space; the icon
        // column is fixed and the text column grows.
        final JPanel v = new JPanel(new MigLayout("insets 5, hidemode 3", "[]unrel[grow]", "[]unrel[]"));
        v.add(new JLabel(JAVA_ICON_48), "spany 2, aligny top");
        v.add(descriptionPane, "gaptop 4, w 100, grow");
        // After the newline, skip leaves the icon's spanned cell and puts the parameter pane in
        // the text column below the description.
        v.add(parametersPane, "grow, w 100, skip, newline");

        v.setBorder(BorderFactory.createTitledBorder(""));

        return v;
    }

    /**
     * Get this edit dialog in a version for editing code.
     *
     * @return the dialog for entering scripts.
     */
    public JavaSourceEditor<?, ?> getScriptDialog() {
        // A raw cast that relies on the superclass editor being a JavaSourceEditor.
        return (JavaSourceEditor) getEditor();
    }

    /**
     * Append the expected return type to the supplied builder, linked when it is a qualified name.
     *
     * @param b the string builder.
     * @param returnType the return type to document.
     */
    protected void appendClassType(StringBuilder b, Class returnType) {
        // Uses the canonical name, so String[] becomes java.lang.String[], which isQualifiedName
        // rejects and writes unlinked.
        appendExpectedType(b, returnType.getCanonicalName());
    }

    /**
     * Writes a line break, the localized label and the type in bold, linked when qualified; unlike
     * appendItemLine, this name is not HTML escaped first.
     */
    protected void appendExpectedType(StringBuilder b, String fullyQualifiedName) {
        b.append("<br>");
        b.append(EditorMessages.message("expected.return.type.is"));
        b.append(" <b>");
        appendTypeLink(b, fullyQualifiedName);
        b.append("</b>");
    }

    protected void appendClassEntry(StringBuilder b, Class c, String name, final List<String> suggestions) {
        appendItem(b, c.getCanonicalName(), name, suggestions);
    }

    /**
     * Resolved types are shown by their source name; unresolved ones use their plain name,
     * followed by a red "not in classpath" marker after the link.
     */
    protected void appendEntry(StringBuilder b, TypeWrapper typeWrapper, String name, final List<String> suggestions) {
        final String text;
        if (typeWrapper.isResolved()) {
            text = typeWrapper.getSourceName();
            appendItem(b, text, name, suggestions);
        } else {
            text = typeWrapper.getName();
            appendItemLine(b, text, " <font color=\"AA0000\">[not in classpath]</font>", name, suggestions);
        }
    }

    protected void appendItem(StringBuilder b, String returnType, String name, final List<String> suggestions) {
        appendItemLine(b, returnType, "", name, suggestions);
    }

    protected void appendItemLine(StringBuilder b, String returnType, String anchorSuffix, String name, final List<String> suggestions) {
        // Each item is one line: three non-breaking spaces and a dash, the type (linked when
        // qualified), the suffix, two more spaces, then the bold name.
        b.append("&#160;&#160;&#160;- ");
        // The type is HTML escaped before it is linked, so generic brackets appear as &lt; and
        // stripGenerics looks for that escaped form.
        appendTypeLink(b, TextEscaper.escapeHtmlWithOptions(returnType, false, false));
        b.append(anchorSuffix);
        b.append("&#160;&#160;<b>");
        b.append(name);
        b.append("</b><br>");

        // Every listed name is added to suggestions, so the caller must pass a mutable list, which
        // ends up holding all names shown.
        suggestions.add(name);
    }

    // removes generics before adding the link
    private static String stripGenerics(String returnType) {
        String link = returnType;
        // For example "java.util.List&lt;String&gt;" yields the link target "java.util.List".
        int index = returnType.indexOf("&lt;");
        // A type without escaped generics is returned unchanged.
        if (index > -1) {
            link = returnType.substring(0, index);
        }
        return link;
    }

    /**
     * Example: "java.util.Map&lt;K,V&gt;" becomes an anchor whose href is "java.util.Map" and
     * whose text keeps the escaped generics, while "int" is written as plain text.
     */
    private void appendTypeLink(final StringBuilder b, final String type) {
        if (!isQualifiedName(type)) {
            b.append(type);
        } else {
            final String link = stripGenerics(type);
            b.append("<a href=\"");
            b.append(link);
            b.append("\">");
            b.append(type);
            b.append("</a>");
        }
    }

    /**
     * Example: "java.lang.String" is qualified, while "String" (no dot) and "java.lang.String[]"
     * (has a bracket) are not, so those two stay unlinked.
     */
    protected boolean isQualifiedName(String type) {
        return type.contains(".") && !type.contains("[");
    }

    @Override
    protected void addToolBarEntries(final ToolBarBuilder builder) {
        super.addToolBarEntries(builder);
        // A spacer and the test-compile button are added after the inherited entries, both spaced
        // by rowGap.
        builder.appendSpacer(rowGap);
        builder.addPlainButton(getScriptDialog().getConfig().getTestCompileAction(), rowGap);
    }

    @Override
    protected void addMenuEntries(final MenuBuilder builder) {
        super.addMenuEntries(builder);
        // The editor's actions go into a "Code" submenu with mnemonic C at middle priority.
        MenuBuilder sub = new MenuBuilder();
        getScriptDialog().getConfig().addEditorActions(sub);
        builder.appendItem(createMenu(EditorMessages.message("code.menu"), 'C', sub), MenuBuilder.PRIORITY_MIDDLE);
    }

    @Override
    protected Dimension getEditorSize() {
        return DEFAULT_SIZE2;
    }

    @Override
    public BaseEditorPane getEditor() {
        return super.getEditor();
    }

    /** Wrap the editor with a container for additional components such as a warning banner. */
    @Override
    protected JComponent wrapEditor(BaseEditorPane ss) {
        // The marker area sits east of the editor, and the north side is where showShortcutWarning
        // later adds its banner.
        editorPanel = new JPanel(new BorderLayout());
        editorPanel.setName(SCRIPT_PANEL_NAME);
        editorPanel.add(ss, BorderLayout.CENTER);
        editorPanel.add(ss.getMarkerArea(), BorderLayout.EAST);
        return editorPanel;
    }

    /**
     * Query the completion engine to create a list of completion results for the user interface.
     *
     * @param currentSource the source to complete.
     * @param offset the offset position in the source char array.
     * @return the proposal results.
     */
    @Override
    public List<ProposalInfo> getCompletions(String currentSource, int offset) {
        // Without a running engine there are no completions, and null is returned rather than an
        // empty list.
        if (!EclipseRuntime.isRunning()) {
            return null;
        }
        try {
            // Needs the context from showContext; the text passed in replaces its source before
            // the query.
            context.setSource(currentSource);
            final List<ProposalInfo> results = EclipseRuntime.getEngine().listCompletions(context, offset);
            // The engine's list is sorted in place with the shared comparator before being
            // returned.
            results.sort(COMPLETION_SORTER);

            return results;
        } catch (Exception e) {
            // The error dialog is owned by this panel while it is showing, otherwise by its owner.
            showErrorDialog(getParentComponent(), e, EditorMessages.message("script.edit.code.completion.error"));
            return null;
        }
    }

    @Override
    public List<ProblemInfo> getMarkers(String currentSource) {
        // Unlike the completion and javadoc queries, a failure here is only printed, and null is
        // returned without a dialog.
        if (!EclipseRuntime.isRunning()) {
            return null;
        }
        try {
            context.setSource(currentSource);
            return EclipseRuntime.getEngine().listMembers(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getJavadocLocation(String aFullyQualifiedName) {
        // Unlike the other engine queries, this one does not check first whether the engine is
        // running.
        return EclipseRuntime.getEngine().getSuffix(aFullyQualifiedName);
    }

    /**
     * Get javadoc at a given position from the eclipse engine.
     *
     * @param currentSource the source to query.
     * @param offset the position to query.
     * @return the javadoc information object.
     */
    @Override
    public CompletionInfo getJavadocAt(String currentSource, int offset) {
        if (!EclipseRuntime.isRunning()) {
            return null;
        }
        try {
            context.setSource(currentSource);
            return EclipseRuntime.getEngine().getDocumentation(context, offset, 0);
        } catch (Exception e) {
            showErrorDialog(getParentComponent(), e, EditorMessages.message("script.edit.javadoc.error"));
            return null;
        }
    }

    /**
     * Get javadoc for a given name.
     *
     * @param name the name to query.
     * @return the completion result.
     */
    @Override
    public CompletionInfo getJavadocForSymbol(String name) {
        if (!EclipseRuntime.isRunning()) {
            return null;
        }
        try {
            // Looks up by name alone, so the shared context is neither needed nor changed.
            return EclipseRuntime.getEngine().getInfo(name);
        } catch (Exception e) {
            showErrorDialog(getParentComponent(), e, EditorMessages.message("script.edit.javadoc.error"));
            return null;
        }
    }

    @Override
    public void refreshSettings() {
        try {
            // Any failure while reading snippets or configuring the engine is reported in an error
            // dialog rather than thrown.
            configureEngine(EclipseRuntime.getEngine());
        } catch (Exception e) {
            showErrorDialog(getParentComponent(), e, EditorMessages.message("script.edit.eclipse.config.error"));
        }
    }

    /**
     * Provide the current snippets, working directory and Java version to the engine.
     *
     * @param engine the completion engine.
     */
    private void configureEngine(CompletionSource engine) throws Exception {
        // The classpath is saved together with the working directory and the chosen version
        // string, and deleteEntry then receives getPrefix, which is empty unless a subclass
        // overrides it.
        final List<ClasspathEntry> entries = getSnippets();
        engine.saveClasspath(entries, getWorkingDirectory(), ScriptCompiler.pickVersion(createListView(), getRuntimeContext()).getVersionString());
        engine.deleteEntry(getPrefix());
    }

    protected String getPrefix() {
        return "";
    }

    /**
     * The JDK home of the script editor, normalized by ScriptCompiler.
     */
    protected File getWorkingDirectory() {
        return ScriptCompiler.normalizeJavaHome(getScriptDialog().getJdkHome());
    }

    private Component getParentComponent() {
        // Errors are attached to this dialog only while it is showing; otherwise the owner window
        // is used.
        if (isShowing()) {
            return this;
        } else {
            return getOwner();
        }
    }

    @Override
    protected KeyStroke updateEnabled() {
        return CANCEL_KEY_STROKE;
    }

    private void checkMacSystemHotkeys() {
        // Runs only on macOS when DesktopEnvironment sets its JVM flag; elsewhere nothing happens.
        if (Util.isMacOS() && DesktopEnvironment.isJetBrainsJvm) {
            try {
                // the hotkey class is looked up by reflection
                final Class<?> cls = Class.forName("java.awt.desktop.SystemHotkey");
                // readSystemHotkeys is called through reflection; for a static method the receiver
                // passed to invoke is ignored.
                final Method m = cls.getMethod("readSystemHotkeys");
                m.setAccessible(true);
                final List<?> shortcuts = (List<?>) m.invoke(cls);
                if (shortcuts == null || shortcuts.isEmpty()) {
                    // no hotkeys defined
                    return;
                }
                for (Object o:shortcuts) {
                    AWTKeyStroke k = (AWTKeyStroke) o;
                    // Skips hotkeys without modifiers and those that have neither a key character
                    // nor a key code.
                    if (k.getModifiers() == 0 || (k.getKeyChar() == KeyEvent.CHAR_UNDEFINED &&
                            k.getKeyCode() == KeyEvent.VK_UNDEFINED)) {
                        continue;
                    }
                    if (k.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
                        // only hotkeys with a key character are checked
                        continue;
                    }
                    // The key character is turned into an extended key code so that it can be
                    // compared with the completion keystroke's key code.
                    blockIfShortcutConflicts(KeyEvent.getExtendedKeyCodeForChar(k.getKeyChar()), k.getModifiers());
                }
            } catch (Throwable t) {
                // Any lookup, invocation or cast failure is printed and ends the check without a
                // warning.
                t.printStackTrace();
            }
        }
    }

    private void blockIfShortcutConflicts(int code, int modifiers) {
        final com.jidesoft.shortcut.Shortcut[] shortcuts =
                ShortcutConfig.getInstance().getSchemaManager().getActiveShortcutSchema().getShortcuts("Complete Code");
        // Only the case where "Complete Code" is bound to exactly one keyboard shortcut made of
        // exactly one keystroke is checked; every other setup returns silently.
        if (shortcuts.length != 1) {
            return;
        }
        final com.jidesoft.shortcut.Shortcut shortcut = shortcuts[0];
        if (!(shortcut instanceof KeyboardShortcut)) {
            return;
        }
        final KeyboardShortcut k = (KeyboardShortcut) shortcut;
        final KeyStroke[] keys = k.getKeyStrokes();
        if (keys.length != 1) {
            return;
        }
        final KeyStroke keyStroke = keys[0];
        // Matches when the key codes are equal and the completion keystroke's modifiers include
        // all of the hotkey's modifiers. A Ctrl hotkey on Space matches Ctrl+Space, while Ctrl+Alt
        // on Space does not, because Alt is missing from the shortcut.
        if (code == keyStroke.getKeyCode() && (modifiers & keyStroke.getModifiers()) == modifiers) {
            showShortcutWarning(keyStroke);
        }
    }

    /** Shows a banner warning that the code completion shortcut is blocked by a system shortcut. */
    private void showShortcutWarning(KeyStroke keyStroke) {
        // the warning is shown only once
        String tip = "The code completion keyboard shortcut " + KeyBindings.getKeyStrokeText(keyStroke) + " is blocked by a system shortcut. You can " +
                "change the shortcut under Settings->Key Map, command \"Complete Code\". ";
        // The banner goes north of the editor in the wrapper from wrapEditor, with five pixels of
        // bottom padding.
        editorPanel.add(new TipBanner(tip) {
            @Override
            protected Insets getPadding() {
                return new Insets(0,0,5,0);
            }
        }, BorderLayout.NORTH);
        // Setting the static flag makes setVisible skip the hotkey check in every panel from now
        // on.
        shortcutWarningShown = true;
    }
}
