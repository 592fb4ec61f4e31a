/*
 * A wizard step that edits one comma-separated text value, the directory entry's exclude-suffix
 * list. afterLayout fills the field from the entry, or clears it when there is no entry.
 * onPrepareFinish stores the trimmed text back on the entry.
 */
package com.install4j.gui.views.filesteps;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.files.DirEntry;
import com.install4j.gui.views.fileset.FileConceptEditor;
import com.install4j.gui.views.fileset.FileEntryEditor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ExcludeSuffixesStep extends FileEntryEditor {
    private static final String className = ExcludeSuffixesStep.class.getName();

    private JTextField suffixField;

    public ExcludeSuffixesStep(FileConceptEditor editor) {
        super(editor, className);
        initialize();
    }

    @Override
    public String createTitleLabel() {
        return "Exclude suffixes";
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        final DirEntry dirEntry = (DirEntry) getFileConcept().getEntry();
        if (dirEntry == null) {
            // Clearing the field keeps text typed for an earlier entry from showing when no entry
            // exists.
            suffixField.setText("");
        } else {
            suffixField.setText(dirEntry.getExcludeSuffixes(false));
        }
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        final DirEntry dirEntry = (DirEntry) getFileConcept().getEntry();
        // The text is trimmed but not otherwise parsed, so " *.txt,*.java " is stored as
        // "*.txt,*.java". The cast entry is used without a null check, unlike afterLayout.
        dirEntry.setExcludeSuffixes(suffixField.getText().trim());
    }

    @Override
    protected String getHeading() {
        return "Specify file suffixes that should be excluded";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        suffixField = new UndoableTextField();
    }

    @Override
    protected JPanel createContentPanel() {
        // "wrap" with a single growing column puts each added component on its own full-width row.
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));
        panel.add(new HtmlLabel("Specify a comma separated list of wildcard entries. " +
                "<br/><br/>For example, if you want to exclude files from the selected directory that end with <tt>.txt</tt> " +
                "and <tt>.java</tt>, as well as <tt>.svn</tt> directories, enter <tt>*.txt,*.java,.svn</tt> in the text field below." +
                "<br/><br/>This list is added to the global exclude defined on the \"File Options\" step.<br/><br/>"), "growx");
        panel.add(new JLabel("Excluded suffixes:"));
        panel.add(createComponent(suffixField), "growx");
        return panel;
    }
}
