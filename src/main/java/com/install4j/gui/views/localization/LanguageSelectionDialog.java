/*
 * Lets the user pick one or more languages from the LanguageRegistry in a list dialog of fixed
 * size. The list starts with every registered language. filterAvailable repopulates it with the
 * registry languages that are not in a given list, keeping registry order, so the caller can hide
 * languages already configured. Rows are drawn by LanguageListCellRenderer.
 */
package com.install4j.gui.views.localization;

import com.welneria.internal.gui.FilterableListPanel;
import com.welneria.internal.gui.TypedJList;
import com.melmedor.config.LanguageRegistry;
import com.install4j.gui.ProjectFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;

public class LanguageSelectionDialog extends FilterableListPanel<LanguageRegistry.Language> {
  private static final int WIDTH = 300, HEIGHT = 400;
  private static final String TITLE = "Select Language";

  public LanguageSelectionDialog(ProjectFrame owner) {
    super(owner, null, TITLE, null, WIDTH, HEIGHT);
    populate(Arrays.asList(LanguageRegistry.getInstance().getLanguages()));
  }

  private void populate(List<LanguageRegistry.Language> languages) {
    DefaultListModel model = getListModel();
    // The model is emptied first, so repeated calls replace the list instead of appending to it.
    model.removeAllElements();
    for (LanguageRegistry.Language language : languages) {
      model.addElement(language);
    }
  }

  @Override
  protected int getSelectionMode() {
    // Several languages can be chosen in one pass.
    return ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
  }

  @Override
  protected void initComponents() {
    super.initComponents();
    TypedJList.setRenderer(getList(), new LanguageListCellRenderer());
  }

  @Override
  protected boolean isFilterActive() {
    return false;
  }

  void filterAvailable(List<LanguageRegistry.Language> taken) {
    List<LanguageRegistry.Language> available;
    LanguageRegistry.Language[] languages = LanguageRegistry.getInstance().getLanguages();
    available = new ArrayList<>(languages.length);
    for (LanguageRegistry.Language language : languages) {
      // Membership uses equals on Language, so any equal instance in taken removes the entry.
      if (!taken.contains(language))
        available.add(language);
    }
    populate(available);
  }
}
