/*
 * Text property editor for HTML that shows the source editor and a rendered preview on two tabs.
 * onAdd creates the tabs and the preview pane, which wrapEditor and addListeners then use, so it
 * has to run before them. Each new property reopens the Source tab.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.TabbedPane;
import com.welneria.internal.gui.ThemedScrollPane;
import com.install4j.gui.views.installer.htmleditor.HtmlCodeEditor;
import com.install4j.runtime.util.HtmlTextPane;
import com.jidesoft.grid.Property;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class SourcePreviewEditor extends TextPropertyEditor {
    private JTabbedPane tabs;
    private ThemedScrollPane previewComponent;
    private HtmlTextPane htmlPane;

    public SourcePreviewEditor(InstallerDocumentHost view) {
        super(view);
    }

    @Override
    public void setProperty(Property property) {
        super.setProperty(property);
        // Index 0 is the Source tab, so a preview left over from the previous property is not
        // shown.
        tabs.setSelectedIndex(0);
    }

    @Override
    protected BaseEditorPane createEditor() {
        // The code editor offers only the variable kinds that the host reports as supported.
        return new HtmlCodeEditor(getFrame(), this, null, getDefinition().getSupportedVariableTypes());
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        tabs = new TabbedPane();
        htmlPane = new HtmlTextPane(HtmlTextPane.CaretTarget.START);
        previewComponent = new ThemedScrollPane(htmlPane);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        tabs.addChangeListener(e -> {
            // Index 1 is the Preview tab, per wrapEditor's order. The preview is rendered
            // only when that tab is selected, not on each edit.
            if(tabs.getSelectedIndex() == 1) {
                htmlPane.updateText(getEditor().getText());
            }
        });
    }

    @Override
    protected JComponent wrapEditor(BaseEditorPane sourceEditor) {
        // The order of these two calls fixes the tab indexes that the change listener and
        // setProperty rely on.
        tabs.addTab("Source", sourceEditor);
        tabs.addTab("Preview", previewComponent);
        return tabs;
    }

}
