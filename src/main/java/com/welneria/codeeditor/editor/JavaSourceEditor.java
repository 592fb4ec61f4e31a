/*
 * Turns the base editor pane into a Java source editor backed by a CodeAssist provider, which
 * supplies completions, problem markers and Javadoc targets. configureEditor installs the Java
 * token marker, the completion popup and key handler, the marker area with MarkerInspector, and
 * hover tooltips. Each document insert or removal then calls inspectCode, which feeds markers back
 * from the provider. Javadoc requests pass through resolveJavadocRoot, resolveJavadocPath and
 * openJavadocUrl, which builds an http or file URL and opens it in the browser, while subclasses
 * supply the JDK and Javadoc entry, the settings holder and the settings panel.
 */
package com.welneria.codeeditor.editor;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.config.ConfigProvider;
import com.welneria.a.b.completion.CompletionInfo;
import com.welneria.a.b.completion.CompletionPopup;
import com.welneria.a.b.completion.ProblemInfo;
import com.welneria.a.b.completion.ProposalInfo;
import com.welneria.javadoc.JdkPanel;
import com.welneria.settings.DocUrls;
import com.welneria.settings.JavadocEntry;
import com.welneria.settings.ProjectSettings;
import com.welneria.settings.SettingsHolder;
import com.welneria.editor.BaseEditorPane;
import com.welneria.editor.EditorActions;
import com.welneria.internal.Application2;
import com.welneria.internal.gui.LookAndFeelRefresher;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.laf.ThemeManager;
import com.welneria.internal.util.DesktopEnvironment;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.api.Util;
import com.install4j.runtime.beans.LightOrDarkColor;
import com.jidesoft.editor.CodeEditorPainter;
import com.jidesoft.editor.SyntaxDocument;
import com.jidesoft.editor.marker.MarkerArea;
import com.jidesoft.editor.tokenmarker.JavaTokenMarker;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.marker.DefaultMarkerEyePainter;
import com.jidesoft.marker.DefaultMarkerStripePainter;
import com.jidesoft.marker.MarkerEye;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A is the actions type getConfig casts to, and C the Javadoc entry type used by the project
 * settings.
 */
public abstract class JavaSourceEditor<A extends JavaEditorComponents, C extends JavadocEntry> extends BaseEditorPane {
    /**
     * Used for dark-theme marker colours in setupMarkers and by MarkerEyePainter.
     */
    private static final Color errorColor = new Color(0xCC4343);
    private static final Color warningColor = new Color(0xE6B265);
    private static final Color infoColor = new Color(0x70CC89);

    private CodeAssist completionProvider;
    private CompletionPopup completionPopup;
    /**
     * Caret offset where the current completion started; moving the caret before it cancels the
     * popup.
     */
    private int lastCaretPosition;
    private List<String> customClassNames;
    private MarkerInspector markerInspector;
    private EditorSettingsDialog javadocDialog;
    private AutoCompletionHandler tooltipHandler;
    /**
     * The latest redirect page written by openJavadocUrl; each new page deletes the previous one.
     */
    private File tempJavadocFile = null;

    protected JavaSourceEditor(CodeAssist completionProvider, Window owner, ConfigProvider configProvider, String restKey) {
        super(owner, configProvider, restKey);
        this.completionProvider = completionProvider;
    }

    public ProjectSettings<C> getModel() {
        return getSettingsProvider().getProjectSettings();
    }

    public CodeAssist getCompletionProvider() {
        return completionProvider;
    }

    /**
     * Unchecked: the base pane's actions must really be an A, or a ClassCastException arises where
     * the result is used as A.
     */
    @SuppressWarnings("unchecked")
    public A getConfig() {
        return (A)super.getActions();
    }

    public abstract JdkPanel<C> createSettingsPanel(Window window);
    public abstract C getJavadocEntry();
    protected abstract boolean hasJdk();
    protected abstract SettingsHolder<C> getSettingsProvider();
    protected String getDialogTitle() { return null; }

    /**
     * Picks the eye colour from the marker area's mode: 0 info, 100 warning, 200 error; any other
     * mode keeps the current colour. The rectangle gets a gradient fill to a darker shade and an
     * outline in the UI's focused-button border colour, and while inspecting an icon is centred,
     * e.g. a 10-pixel icon in a 14-pixel eye starts at x 2.
     */
    private static class MarkerEyePainter extends DefaultMarkerEyePainter {
        public void paint(com.jidesoft.marker.MarkerArea markerArea, final Graphics g, Rectangle rect) {
            UiStyles.runAntialiased(g, () -> {
                Color defaultColor = g.getColor();
                switch (markerArea.getMode()) {
                    case 0:
                        g.setColor(infoColor);
                        break;

                    case 100:
                        g.setColor(warningColor);
                        break;

                    case 200:
                        g.setColor(errorColor);
                        break;

                    default:
                        break;
                }

                Graphics2D g2 = (Graphics2D)g;

                g2.setPaint(new GradientPaint(rect.x, rect.y, g.getColor(), rect.width - 1, rect.height - 1, g.getColor().darker()));
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
                g.setColor(UiStyles.requireUiColor("Button.default.focusedBorderColor"));
                g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
                // Restores the caller's colour before the optional icon is drawn.
                g.setColor(defaultColor);

                if (markerArea.isInspecting()) {
                    ImageIcon icon = IconsFactory.getImageIcon(DefaultMarkerStripePainter.class, "icons/inspecting.png");
                    if (icon != null) {
                        MarkerEye markerEye = markerArea.getMarkerEye();
                        icon.paintIcon(markerEye, g, (markerEye.getWidth() - icon.getIconWidth()) / 2, (markerEye.getHeight() - icon.getIconHeight()) / 2);
                    }
                }
            });
        }
    }

    public List<String> getCustomClassNames() {
        return customClassNames;
    }

    /**
     * Replaces the token marker so the given names are highlighted; the plain JavaTokenMarker from
     * configureEditor is dropped.
     */
    public void setCustomClassNames(List<String> classNames) {
        customClassNames = classNames;
        setTokenMarker(new CustomJavaTokenMarker(classNames));
    }

    /**
     * Markers are cleared before the text changes so none point into old text, and invalidate
     * makes the inspector query the provider again even when the new text equals the last
     * inspected one. Needs configureEditor to have run, since markerInspector is created there.
     */
    @Override
    public void setText(String s) {
        getMarkerModel().clearMarkers();
        super.setText(s);
        markerInspector.invalidate();
        inspectCode();
    }

    @Override
    protected void configureEditor() {
        super.configureEditor();
        setTokenMarker(new JavaTokenMarker());
        // setupMarkers creates markerInspector, which setText and the tooltip listener use.
        setupBehavior();
        setupMarkers();
        setupTooltips();
    }

    private void setupBehavior() {
        completionPopup = new CompletionPopup(this);
        SyntaxDocument document = getDocument();
        // Java comment delimiters, stored as document properties under these keys.
        document.putProperty("blockCommentStart", "/*");
        document.putProperty("blockCommentEnd", "*/");
        document.putProperty("lineComment", "//");

        tooltipHandler = new AutoCompletionHandler(this);
        addKeyHandler(tooltipHandler);

        // A click in the text area closes any open completion popup.
        getPainter().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                completionPopup.cancel();
            }
        });
    }

    private void setupMarkers() {
        MarkerArea markerArea = new MarkerArea(this);
        // Marker types 0 and 1 match the error and warning types MarkerInspector adds; each pairs
        // the library default with this class's colour in a LightOrDarkColor.
        markerArea.registerMarkerColor(0, new LightOrDarkColor(MarkerArea.DEFAULT_ERROR_COLOR, errorColor));
        markerArea.registerMarkerColor(1, new LightOrDarkColor(MarkerArea.DEFAULT_WARNING_COLOR, warningColor));
        // Dark themes get MarkerEyePainter, others the library default painter.
        LookAndFeelRefresher.registerAndNotify(markerArea, (marea) ->
            marea.getMarkerEye().setPainter(ThemeManager.isDark2() ? new MarkerEyePainter() : new DefaultMarkerEyePainter()));

        markerInspector = new MarkerInspector();
        addCodeInspector(markerInspector);
        // Automatic inspection is off; the listener below calls inspectCode on inserts and
        // removals only, ignoring attribute changes.
        setAutoInspecting(false);
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) { inspectCode(); }
            @Override
            public void removeUpdate(DocumentEvent e) { inspectCode(); }
            @Override
            public void changedUpdate(DocumentEvent e) { }
        });
    }

    private void setupTooltips() {
        final CodeEditorPainter painter = getPainter();
        painter.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                int x = e.getX();
                int y = e.getY();
                // Maps the mouse to a text offset and looks it up in the inspector's list as
                // returned by the provider, before the problem-level filter; no match clears the
                // tooltip.
                int pos = xyToOffset(x, y);
                ProblemInfo mi = markerInspector.markerAt(pos);
                if (mi != null) {
                    painter.setToolTipText(mi.getMessage());
                }
                else
                    painter.setToolTipText(null);
            }
        });
    }

    public void resetCompletions() {
        // Only clears the provider's cache; the popup is left as is.
        completionProvider.clearCache();
    }

    // Display a list of possible completions.
    // @param  includeAll  true to remember the caret position as the start of the completion.
    public void showCompletions(boolean includeAll) {
        if (includeAll) {
            // With includeAll false the previous start stays, so later calls compare against it.
            lastCaretPosition = getCaretPosition();

            // Don't show completions from a comment line.
            if (getLineText(getLineNumber(lastCaretPosition)).trim().startsWith("//"))
                return;
        }

        List<ProposalInfo> items = completionProvider.getCompletions(getText(), getCaretPosition());
        // Cancels when the caret has moved left of the start, e.g. start 40 and caret 39 after a
        // backspace, or when the provider returns null.
        if (getCaretPosition() < lastCaretPosition || items == null) {
            completionPopup.cancel();
            return;
        }
        // A hidden popup opens one line below the caret even with an empty list; an empty list
        // only cancels a popup that is already visible.
        completionPopup.showItems(items);
        if (!completionPopup.isPopupVisible()) {
            Point loc = getCaretLocationOnScreen();
            completionPopup.showPopup(loc.x, loc.y + getLineHeight());
        }
        else if (items.size() == 0) {
            completionPopup.cancel();
        }
    }

    public CompletionPopup getCompletionPopup() {
        return completionPopup;
    }

    public void showSettings() {
        completionProvider.openSettings();
    }

    /**
     * The home directory of the JDK that the code is compiled against: the configured JDK, or the
     * running Java runtime when no JDK is used or the configured one is not found.
     */
    public File getJdkHome() {
        JavadocEntry jdk = hasJdk() ? getJavadocEntry() : null;
        if (jdk == null)
            return new File(System.getProperty("java.home"));
        // The entry's getUrl value is taken as the JDK directory.
        return new File(jdk.getUrl());
    }

    public void showHelp() {
        // Uses the model name as the location and index.html as the page, so an http root opens
        // root/index.html.
        openJavadocUrl(getModel().getName(), "index.html");
    }

    // Show the javadoc for the item at the caret position.
    public void showJavadoc() {
        CompletionInfo ci = completionProvider.getJavadocAt(getText(), getCaretPosition());
        // Opens when the lookup is valid or the subclass treats the name as external; errors then
        // appear as editor messages, since tooltip is true.
        if (ci != null && (ci.isValid() || isExternalJavadoc(ci.getName2())))
            openJavadoc(ci.getName2(), true);
        else
            showMessage("No Javadoc is available at the current caret position.");
    }

    // Show the javadoc for a specific symbol.
    public void showJavadocFor(String symbol) {
        // Unlike showJavadoc, nothing is shown when no info is found, and errors go through the
        // application rather than the editor.
        CompletionInfo ci = completionProvider.getJavadocForSymbol(symbol);
        if (ci != null) {
            openJavadoc(ci.getName2(), false);
        }
    }

    private void openJavadoc(String className, boolean tooltip) {
        // External names skip the JDK settings and open relative to the model name; otherwise a
        // null root or path ends the request, its error already shown.
        if (isExternalJavadoc(className)) {
            openJavadocUrl(getModel().getName(), className);
            return;
        }

        String javadocRoot = resolveJavadocRoot(tooltip);
        if (javadocRoot == null) {
            return;
        }

        String location = resolveJavadocPath(javadocRoot, tooltip);
        if (location == null) {
            return;
        }

        openJavadocUrl(location, className);
    }

    // Find the location of the javadoc.
    // Returns the configured Javadoc location, or a documentation URL if no JDK is used.
    @Nullable
    private String resolveJavadocRoot(boolean tooltip) {
        if (!hasJdk())
            return DocUrls.urlFor(DesktopEnvironment.javaMajorVersion);

        JavadocEntry javadocEntry = getJavadocEntry();
        if (javadocEntry == null) {
            showErrorMessage("JDK configuration problem", EditorMessages.message("configured.jdk.not.found.alert") + getSettingsHint(), tooltip);
            return null;
        }

        // The entry's title serves as the Javadoc root, while getJdkHome uses its getUrl; an empty
        // title is reported and stops the request.
        String javadocRoot = javadocEntry.getTitle();
        if (javadocRoot.length() == 0) {
            showErrorMessage("JDK configuration problem", EditorMessages.message("no.javadoc.specified.alert") + getSettingsHint(), tooltip);
            return null;
        }

        return javadocRoot;
    }

    // If javadoc root is a URL, just return it.
    // Otherwise, return the File path of the documentation.
    @Nullable
    private String resolveJavadocPath(String javadocRoot, boolean tooltip) {
        if (!isUrl(javadocRoot)) {
            File javadocLocation = new File(javadocRoot);
            if (!javadocLocation.exists()) {
                showErrorMessage("JDK configuration problem", EditorMessages.message("javadoc.directory.does.not.exist.alert") + getSettingsHint(), tooltip);
                return null;
            }
            // A local root with an api subdirectory resolves to it, e.g. /docs to /docs/api;
            // otherwise the root itself is used.
            File doc = new File(javadocLocation, "api");
            if (doc.exists()) {
                return doc.getPath();
            }
        }
        return javadocRoot;
    }

    @NotNull
    private String getSettingsHint() {
        // The leading space separates the hint from the alert text it is appended to.
        return ' ' + EditorMessages.message("check.editor.settings.alert");
    }

    /**
     * Hook for subclasses; returning true sends the name to openJavadocUrl with the model name as
     * location and accepts it even when the lookup is not valid.
     */
    protected boolean isExternalJavadoc(String className) {
        return false;
    }

    private void showErrorMessage(@Nls String title, @Nls String message, boolean tooltip) {
        // Tooltip mode shows the message in the editor, falling back to the title when the message
        // is null; otherwise Application2's showMessage receives both title and message.
        if (tooltip) {
            showMessage(message != null ? message : title);
        }
        else {
            Application2.getInstance().showMessage(this, title, message, 2);
        }
    }

    // Open a javadoc page in a web browser.
    // @param  location  file or URL where javadoc is stored.
    // @param  className  name of class to show.
    private void openJavadocUrl(String location, String className) {
        String edited;
        String method = null;
        // Splits at the first '#': "java/util/List.html#size()" gives page "java/util/List.html"
        // and fragment "#size()". URL locations append the whole name; file locations build a file
        // URL from the page and add the fragment.
        int idx = className.indexOf('#');
        if (idx < 0)
            edited = className;
        else {
            edited = className.substring(0, idx);
            method = className.substring(idx);
        }
        StringBuilder sb = new StringBuilder();

        if (isUrl(location)) {
            sb.append(location);
            if (!location.endsWith("/"))
                sb.append("/");
            sb.append(className);
        }
        else {
            File file = new File(location, edited);
            // A missing file is only reported; the URL is still built and opened.
            if (!file.exists()) {
                showMessage(file.getPath() + " does not exist");
            }
            try {
                sb.append(file.toURI().toURL().toExternalForm());
                if (method != null)
                    sb.append(method);
                // On Windows Vista or later, a file URL with a fragment goes through a redirect
                // page instead; if writing fails before the buffer is reset, the direct URL is
                // used.
                if (Util.isAtLeastWindowsVista() && method != null) {
                    // Workaround to go to a specific method in the file:
                    // write a temporary page that redirects to the destination,
                    // then point the browser at that page.
                    try {
                        if (tempJavadocFile != null)
                            tempJavadocFile.delete();
                        tempJavadocFile = File.createTempFile("i4j", ".html");
                        tempJavadocFile.deleteOnExit();
                        PrintWriter writer = new PrintWriter(new FileWriter(tempJavadocFile));
                        writer.print("<html><head></head><body><script type=\"text/javascript\">window.location=\"");
                        writer.print(sb);
                        writer.println("\";</script></body></html>");
                        writer.close();
                        sb.setLength(0);
                        sb.append(tempJavadocFile.toURI().toURL().toExternalForm());
                    }
                    catch (IOException ex) {
                        // ignore
                    }
                }
            }
            catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
        }

        try {
            // A malformed URL is printed and nothing opens.
            Util.showUrl(new URL(sb.toString()));
        }
        catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isUrl(String location) {
        // Only lowercase http and https prefixes count; file: URLs and any other text are treated
        // as local paths.
        return location.startsWith("http://") || location.startsWith("https://");
    }

    public void showJavadocWindow() {
        // The dialog is built once and reused. The entry is read before and after setVisible, so
        // the provider is refreshed only when the JDK url changed, while the tooltip delay and
        // inspection are refreshed every time.
        if (javadocDialog == null)
            javadocDialog = new EditorSettingsDialog<>(getOwnerWindow(), this, createJavadocProvider(), getDialogTitle());
        JavadocEntry oldJavaDoc = getJavadocEntry();
        javadocDialog.setVisible(true);
        tooltipHandler.updateDelay();
        if (settingsChanged(oldJavaDoc)) {
            completionProvider.refreshSettings();
        }
        inspectCode();
    }

    protected ModifiedListener createJavadocProvider() {
        return null;
    }

    /**
     * Null to non-null or back counts as a change; otherwise only a different getUrl does, so a
     * title-only change does not.
     */
    private boolean settingsChanged(JavadocEntry oldJavadoc) {
        JavadocEntry newJavadoc = getJavadocEntry();
        if (oldJavadoc == null && newJavadoc == null)
            return false;
        if (oldJavadoc == null || newJavadoc == null)
            return true;
        return !oldJavadoc.getUrl().equals(newJavadoc.getUrl());
    }

    public int getIndentColumn() {
        return indentWidth(getCurrentLine());
    }

    /**
     * Counts leading whitespace, with a tab as 4 columns, stopping at the first other character,
     * e.g. tab, two spaces, x gives 6; an empty line gives 0.
     */
    public int indentWidth(String line) {
        int width = 0;
        int i;
        int len = line.length();
        for (i = 0; i < len; i++) {
            char ch = line.charAt(i);
            if (ch == '\t')
                width += 4;
            else if (!Character.isWhitespace(ch))
                break;
            else
                width++;
        }
        return width;
    }

    @Override
    public EditorActions getActions() {
        return getConfig();
    }
}
