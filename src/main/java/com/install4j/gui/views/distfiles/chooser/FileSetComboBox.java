/*
 * Combo box with a fixed "Default file set" string at index 0 followed by FileSet objects,
 * selected and read back by file set id. setFileSets rebuilds the whole model on each call, and
 * the renderer tells the two kinds of entries apart by icon.
 */
package com.install4j.gui.views.distfiles.chooser;

import com.install4j.config.files.FileSet;
import com.install4j.gui.views.fileset.ContentTreeRenderer;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class FileSetComboBox extends JComboBox<Object> {
    public FileSetComboBox() {
        setRenderer(new FileSetCellRenderer());
    }

    public void setFileSets(List<FileSet> fileSets, String selectedId) {
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
        model.addElement("Default file set");
        FileSet selectedFileSet = null;
        for (FileSet fileSet : fileSets) {
            model.addElement(fileSet);
            // If several sets share the id, the last one wins; a null or unmatched id leaves
            // selectedFileSet null, which selects the default entry.
            if (fileSet.getId().equals(selectedId)) {
                selectedFileSet = fileSet;
            }
        }
        setModel(model);
        if (selectedFileSet == null) {
            setSelectedIndex(0);
        } else {
            setSelectedItem(selectedFileSet);
        }
    }

    public String getSelectedId() {
        // Index 0 is the string entry and maps to an empty id; every other index holds a FileSet,
        // so the cast holds.
        if (getSelectedIndex() == 0) {
            return "";
        } else {
            return ((FileSet)getSelectedItem()).getId();
        }
    }

    private static class FileSetCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof FileSet) {
                setIcon(ContentTreeRenderer.fileSetExtraIcon);
            } else {
                setIcon(ContentTreeRenderer.fileSetIcon);
            }
            return this;
        }
    }
}
