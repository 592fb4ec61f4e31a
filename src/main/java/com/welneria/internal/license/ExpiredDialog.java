/*
 * Shows a blocking dialog saying the evaluation key has expired and makes the user pick one
 * ExpiredOption from a radio group. choose builds the dialog on the event dispatch thread, shows
 * it and returns the selected key. Cancelling has no effect and the cancel button is hidden, so
 * the result always comes from the radio group after proceed.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.BlockingDialog;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.UiDefaults;

import java.awt.Image;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExpiredDialog extends BlockingDialog {
  private static final Icon EXPIRED_ICON = IconLoader.loadIcon("expired_48.png");
  private HtmlLabel message;
  private RadioGroup<ExpiredOption> options;

  public static ExpiredOption choose(List<Image> iconImages) {
    // The dialog is constructed on the event dispatch thread, and options is read only after
    // setVisible returns.
    ExpiredDialog dlg = UiStyles.callOnEdt(() -> new ExpiredDialog(iconImages));
    dlg.setVisible(true);
    return dlg.options.getSelectedKey();
  }

  private ExpiredDialog(List<Image> iconImages) {
    raiseOwnerChain();
    UiStyles.setIconImages(iconImages, this);
  }

  @Override
  protected String initWindow() {
    return null;
  }

  @Override
  protected String applyBackground() {
    return LicenseMessages.getMessage("evaluation.key.expired.title");
  }

  @Override
  protected void createButtons() {
    super.createButtons();
    message = new HtmlLabel(LicenseMessages.getTextWith("eval.key.expired", "<b>Your evaluation key has expired.</b><p>The following options are available:</p>"));
    options = new RadioGroup<>(ExpiredOption.values());
  }

  @Override
  protected void layoutComponents() {
    super.layoutComponents();
    getCancelButton().setVisible(false);
    getOkButton().setText(SwingMessages.getMessage("proceed.action"));
  }

  @Override
  protected JComponent updatePlacement() {
    // One row pair follows the message row for each option: the radio button, a related gap, its
    // description and then an unrelated gap. With two options the rows read
    // []para[]rel[]unrel[]rel[]unrel.
    final JPanel result = new JPanel(new MigLayout("wmax 500, wrap", "[grow]", "[]para" + "[]rel[]unrel".repeat(ExpiredOption.values().length)));
    final JLabel tempJLabel = new JLabel(EXPIRED_ICON);
    result.add(tempJLabel, "split, gapright 10");
    result.add(message, "grow, wrap");

    for (final ExpiredOption option : ExpiredOption.values()) {
      result.add(options.getButton(option));
      // Each description is indented by the radio button width so it lines up under the button's
      // text.
      result.add(new HtmlLabel(option.getDescription()), "growx, gapleft " + UiDefaults.radioButtonWidth);
    }

    return result;
  }

  @Override
  protected int getDefaultWidth() {
    return -1;
  }

  @Override
  protected int getDefaultHeight() {
    return -1;
  }

  /**
   * Empty override, so a cancel request leaves the dialog open until an option is confirmed.
   */
  @Override
  protected void cancel() {
    // not allowed to cancel
  }

  public static void main(String[] args) {
    ExpiredDialog.choose(null);
  }
}
