/*
 * Edits the code completion and problem display settings of a JavaSourceEditor's ProjectSettings
 * model. onAdd creates the controls, which addListeners and the layout methods then use.
 * setVisible(true) loads the current model values into the controls each time the dialog opens.
 * initDialog writes them back, resets the model and notifies the ModifiedListener only when the
 * source options panel reports a change. The delay label and spinner are enabled only while the
 * auto popup checkbox is selected.
 */
package com.welneria.codeeditor.editor;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.javadoc.JdkPanel;
import com.welneria.settings.JavadocEntry;
import com.welneria.settings.ProblemLevel;
import com.welneria.settings.ProjectSettings;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.util.ModifiedListener;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Displays settings for the {@link JavaSourceEditor}.
 * 
 */
@SuppressWarnings("serial")
public class EditorSettingsDialog<C extends JavadocEntry> extends OptionDialog implements ActionListener {
  /**
   * Returned from getAddDescription.
   */
  private final static int POPUP_HEIGHT = 600;
  private JavaSourceEditor<?, C> editor;
  private ModifiedListener owner;
  private String title; // title for help
  
  private JdkPanel<C> sourceOptionsPanel;
  private JCheckBox autoImportCheckBox;
  private JCheckBox autoPopupCheckBox;
  private JLabel delayLabel;
  private JSpinner delaySpinner;
  private JSpinner entriesSpinner;
  private RadioGroup<ProblemLevel> problemsList;

  public EditorSettingsDialog(Window owner, JavaSourceEditor<?, C> editor, ModifiedListener modifiedListener, String titlePrefix) {
    super(owner);
    initialize(editor, modifiedListener, titlePrefix);
  }
  
  private void initialize(JavaSourceEditor<?, C> editor, ModifiedListener modifiedListener, String titlePrefix) {
    this.editor = editor;
    owner = modifiedListener;
    title = titlePrefix;
    
    // Called only after editor is assigned, because onAdd calls editor.createSettingsPanel.
    init();
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // Only the auto popup checkbox is handled here.
    if (e.getSource() == autoPopupCheckBox) {
      updateDelayState();
    }
  }
  
  @Override
  protected String getHelpKey() {
    return title;
  }
  
  @Override
  protected String getDialogTitle() {
    return EditorMessages.message("java.editor.settings.title");
  }
  
  @Override
  protected void onAdd() {
    super.onAdd();
    
    autoImportCheckBox = new JCheckBox(EditorMessages.message("auto.import.classes.checkbox"));
    autoPopupCheckBox = new JCheckBox(EditorMessages.message("auto.popup.code.completion.checkbox"));
    delayLabel = new JLabel(EditorMessages.message("delay.label"));
    // Delay range is 0 to 9999 in steps of 100 and entries range is 0 to 99 in steps of 1; the
    // initial 0 is replaced from the model in setVisible.
    delaySpinner = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 100));
    ((JSpinner.DefaultEditor) delaySpinner.getEditor()).getTextField().setColumns(4);
    
    entriesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
    ((JSpinner.DefaultEditor) entriesSpinner.getEditor()).getTextField().setColumns(2);

    sourceOptionsPanel = editor.createSettingsPanel(this);
    
    // One radio choice for each ProblemLevel value.
    problemsList = new RadioGroup<ProblemLevel>(ProblemLevel.values());
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    autoPopupCheckBox.addActionListener(this);
  }
  
  @Override
  protected JComponent getAddActionName() {
    // Stacks three sections in one growing column: completion settings, problem level and source
    // options.
    JPanel panel = new JPanel(new MigLayout("insets 0", "[grow, fill]"));
    panel.add(createListView(), "wrap");
    panel.add(PanelFactory.createHorizontalOptionPanel(EditorMessages.message("display.code.problems.title"), problemsList), "wrap");
    panel.add(sourceOptionsPanel, "wrap");
    return panel;
  }

  private JPanel createListView() {
    // Two columns; the "para" gap sets the popup height row apart from the three rows above it.
    JPanel panel = new JPanel(new MigLayout("wrap, insets 0", "[][]", "[][][]para[]"));
    panel.add(autoImportCheckBox, "spanx");
    panel.add(autoPopupCheckBox, "spanx");
    panel.add(delayLabel, "gapleft " + UiDefaults.INDENT);
    panel.add(delaySpinner, "split");
    // The "ms" unit label is bound to the delay spinner's enabled state.
    panel.add(UiStyles.bindEnabled(new JLabel("ms"), delaySpinner), "wrap");
    panel.add(new JLabel(EditorMessages.message("popup.height.label")));
    panel.add(entriesSpinner, "split");
    panel.add(new JLabel(EditorMessages.message("entries.label")), "wrap");
    UiStyles.setTitledBorder(panel, EditorMessages.message("code.completion.settings.title"));
    return panel;
  }
  
  @Override
  protected int getAddDescription() {
    return POPUP_HEIGHT;
  }
  
  @Override
  protected int getBaseHeight() {
    return -1;
  }
  
  @Override
  public void setVisible(boolean enable) {
    if (enable) {
      // Controls are reloaded from the model on every open, so edits from a dialog that was not
      // confirmed do not carry over.
      sourceOptionsPanel.apply();

      ProjectSettings projectSettings = editor.getModel();
      autoImportCheckBox.setSelected(projectSettings.isEnabled());
      autoPopupCheckBox.setSelected(projectSettings.isAutoDetect());
      delaySpinner.setValue(projectSettings.getTimeout());
      entriesSpinner.setValue(projectSettings.getLevel());
      problemsList.selectKey(projectSettings.getProblemLevel());

      // update delay
      updateDelayState();
    }
    super.setVisible(enable);
  }
  
  @Override
  protected void initDialog() {
    // The ModifiedListener is told only about source option changes; the completion settings below
    // are written without notifying it.
    if (sourceOptionsPanel.applyIfChanged() && owner != null) {
      owner.modified();
    }
    ProjectSettings projectSettings = editor.getModel();
    projectSettings.setEnabled(autoImportCheckBox.isSelected());
    projectSettings.setAutoDetect(autoPopupCheckBox.isSelected());
    // The values are cast to Integer to match the Integer bounds of the SpinnerNumberModel.
    projectSettings.setTimeout(((Integer) UiStyles.commitSpinnerValue(delaySpinner)).intValue());
    projectSettings.setLevel(((Integer) UiStyles.commitSpinnerValue(entriesSpinner)).intValue());
    projectSettings.setProblemLevel(problemsList.getSelectedKey());
  
    // reset runs after every setter, so the model is reset with the complete new set of values.
    editor.getModel().reset();
    
    super.initDialog();
  }
  
  private void updateDelayState() {
    boolean selected = autoPopupCheckBox.isSelected();
    delayLabel.setEnabled(selected);
    delaySpinner.setEnabled(selected);
  }
  
}
