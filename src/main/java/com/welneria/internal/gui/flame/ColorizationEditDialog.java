/*
 * ColorizationEditDialog is one reusable dialog that both creates and edits a Colorization.
 * `showAddDialog` and `showEditDialog` preset the controls, then share `showDialog`. `showDialog`
 * sets the title and pattern, shows the dialog, and afterwards builds a new Colorization from the
 * controls unless the dialog was canceled. `createComponents` must run before either show method,
 * because both touch the fields it creates. `onOk` refuses a blank pattern, so a returned
 * Colorization always has non-empty trimmed text.
 */
package com.welneria.internal.gui.flame;

import com.welneria.internal.Application;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.ColorChooserComboBox;
import com.welneria.internal.gui.LayoutUtil;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.ValueComboBox;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.util.MatchOptions;
import com.jidesoft.combobox.ColorExComboBox;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ColorizationEditDialog extends BaseDialog {
  /**
   * Assigned through `setName` in `createComponents`, so the pattern field and the color combo can
   * be found by component name.
   */
  public static final String PATTERN_FIELD_NAME = "patternTextField";
  public static final String COLOR_COMBO_NAME = "colorComboBox";
  private UndoableTextField patternField;
  private JCheckBox excludeCheckBox;
  private JCheckBox caseSensitiveCheckBox;
  private ValueComboBox<MatchOptions.MatchMode> matchModeComboBox;
  private ColorExComboBox colorComboBox;

  public ColorizationEditDialog(Window owner) {
    super(owner);
    init();
  }

  /**
   * The color is changed only when one is passed. With null, the color left from the previous use
   * of this instance stays. The match mode and checkboxes are never reset here either.
   */
  public @Nullable Colorization showAddDialog(@NotNull String initialPattern, @Nullable Color color) {
    if (color != null) {
      colorComboBox.setSelectedColor(color);
    }
    return showDialog(initialPattern, SwingMessages.getMessage("add.colorization.action"));
  }

  public @Nullable Colorization showEditDialog(@NotNull Colorization colorization) {
    MatchOptions options = colorization.getOptions();
    matchModeComboBox.setSelectedValue(options.getMatchMode());
    excludeCheckBox.setSelected(options.isExclude());
    caseSensitiveCheckBox.setSelected(options.isCaseSensitive());
    colorComboBox.setSelectedColor(colorization.getColor());
    return showDialog(colorization.getPattern(), SwingMessages.getMessage("edit.colorization.action"));
  }

  /**
   * The controls are read only after `setVisible` returns. A cancel yields null. Otherwise the
   * result is a new object built from the trimmed pattern, and the edited Colorization is not
   * modified.
   */
  private @Nullable Colorization showDialog(@NotNull String initialPattern, @Nls String title) {
    setTitle(title);
    patternField.setText(initialPattern);
    setVisible(true);
    if (!isCanceled()) {
      MatchOptions options =
        new MatchOptions().setMatchMode(matchModeComboBox.getSelectedValue()).setExclude(excludeCheckBox.isSelected()).setCaseSensitive(caseSensitiveCheckBox.isSelected());
      return new Colorization(patternField.getText().trim(), options, colorComboBox.getSelectedColor());
    }
    return null;
  }

  @Override
  protected @Nls String getDialogTitle() {
    // Left empty because `showDialog` sets the real title on each call.
    return "";
  }

  @Override
  protected int getDialogWidth() {
    return 600;
  }

  @Override
  protected int getDialogHeight() {
    return -1;
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    patternField = new UndoableTextField();
    patternField.setName(PATTERN_FIELD_NAME);
    // Enter in the pattern field goes through `onOk`, so the blank-pattern check also applies to
    // keyboard confirmation.
    patternField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          onOk();
        }
      }
    });
    excludeCheckBox = new JCheckBox(SwingMessages.getMessage("exclude.checkbox"));
    // These are the defaults until the first edit overrides them: case-sensitive checked,
    // STARTS_WITH mode, and blue.
    caseSensitiveCheckBox = new JCheckBox(SwingMessages.getMessage("case.sensitive.checkbox"), true);
    matchModeComboBox = new ValueComboBox<MatchOptions.MatchMode>(MatchOptions.MatchMode.values());
    matchModeComboBox.setSelectedValue(MatchOptions.MatchMode.STARTS_WITH);
    colorComboBox = new ColorChooserComboBox();
    colorComboBox.setName(COLOR_COMBO_NAME);
    colorComboBox.setAllowDefaultColor(false);
    colorComboBox.setSelectedColor(Color.BLUE);
    colorComboBox.setColorValueVisible(false);
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    // The pattern field gets the focus each time the window is activated, so the user can type
    // right away.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowActivated(WindowEvent e) {
        patternField.requestFocus();
      }
    });
  }

  @Override
  protected JComponent createContentPanel() {
    // There are three columns: label, match-mode combo, and the growing pattern field. "wrap"
    // starts a new row after every third cell.
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][][grow]"));
    panel.add(new JLabel(SwingMessages.getMessage("pattern.label")));
    panel.add(matchModeComboBox);
    LayoutUtil.addWithDescription(patternField, "growx|", panel,
                                   SwingMessages.getMessage("flame.graph.pattern.description",
                                         "If multiple patterns are matched, the color of the first pattern is used. When adding a " +
                                         "pattern from the context menu, it is added at the top, so that the selected node is always " +
                                         "colorized accordingly."));
    // "skip 2" moves past the label and combo columns so the checkboxes sit under the pattern
    // field. "split 2" puts both checkboxes in that one cell.
    panel.add(excludeCheckBox, "skip 2, split 2");
    panel.add(caseSensitiveCheckBox);
    panel.add(new JLabel(SwingMessages.getMessage("color.label")));
    panel.add(colorComboBox, "spanx");
    return panel;
  }

  @Override
  protected void onOk() {
    // A pattern of only whitespace counts as empty. The alert is shown and the dialog stays open,
    // because `super.onOk` is not reached.
    if (patternField.getText().trim().isEmpty()) {
      Application.getInstance().showMessage(this, SwingMessages.getMessage("no.empty.pattern.alert"), null, 2);
    } else {
      super.onOk();
    }
  }
}
