/*
 * Shows a dialog about an evaluation key request with an optional error, a localized hint to visit
 * a web page, a clickable link to that page and a button that copies the page URL to the
 * clipboard. The static show method builds the dialog, makes it visible and disposes it
 * afterwards. The overridden hooks supply the title, the content panel and the sizes, and the last
 * two hooks wire up and place the copy button.
 */
package com.welneria.internal.license;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.HyperlinkButton;
import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.OptionDialog;
import com.install4j.api.Util;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class EvalErrorDialog extends OptionDialog {
  private static final Icon INFO_ICON = IconLoader.loadIcon("info_48.png");

  private Exception error;
  private String url;
  private JButton copyButton;

  /**
   * The dialog is disposed as soon as setVisible returns, so each call builds a fresh window.
   */
  public static void show(Window parent, String url, Exception error) {
    EvalErrorDialog dialog = new EvalErrorDialog(parent, url, error);
    dialog.setVisible(true);
    dialog.dispose();
  }

  private EvalErrorDialog(Window parent, String url, Exception error) {
    super(parent);
    this.error = error;
    this.url = url;
    // Both fields are assigned before init() because the content hooks read error and url.
    init();
  }

  @Override
  protected String getDialogTitle() {
    return LicenseMessages.getMessage("evaluation.key.title");
  }

  @Override
  protected JComponent getAddActionName() {
    JPanel sp = new JPanel(new MigLayout("insets 0, wrap", "[]para[grow]"));

    StringBuilder message = new StringBuilder();
    // With a null error only the web site hint, the link and the e-mail hint appear. Otherwise a
    // bold localized heading and the exception message come first, followed by a blank line.
    if (error != null) {
      message.append("<b>");
      message.append(LicenseMessages.getMessage("error.occurred"));
      message.append("&nbsp;&nbsp;</b>");
      message.append(error.getMessage());
      message.append("<br/><br/>");
    }
    message.append(LicenseMessages.getMessage("auto.eval.visit.web.site"));

    sp.add(new JLabel(INFO_ICON), "aligny top, spany");
    sp.add(new HtmlLabel(message.toString()), "gaptop unrel, growx, wrap para");
    sp.add(new HyperlinkButton(url, new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent ignored) {
        try {
          // A malformed URL is only printed, and the click then has no other effect.
          Util.showUrl(new URL(url));
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
      }
    }), "skip, alignx 50%, wrap para");
    sp.add(new HtmlLabel(LicenseMessages.getMessage("eval.key.email")), "skip, growx");
    return sp;
  }

  @Override
  protected int getAddDescription() {
    return 450;
  }

  @Override
  protected int getBaseHeight() {
    return -1;
  }

  @Override
  protected void onAdd() {
    super.onAdd();
    // The copy button is created here, so addListeners and layoutComponents2 must run after onAdd,
    // or they see a null copyButton.
    copyButton = new JButton(LicenseMessages.getMessage("copy.url.to.clipboard.action"));
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    copyButton.addActionListener(e -> {
      StringSelection ss = new StringSelection(url);
      // The same StringSelection serves both as the clipboard contents and as the clipboard owner.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
      Application2.getInstance().showMessage(copyButton,
        LicenseMessages.getMessage("url.copied.to.clipboard.alert"), null, 1);
    });
  }

  @Override
  protected void layoutComponents2() {
    super.layoutComponents2();
    // The component from findSelectedItem is hidden, and the copy button joins the container of
    // getSelectedItems. It is tagged ok for MigLayout button ordering and shares the buttons size
    // group.
    findSelectedItem().setVisible(false);
    ((JComponent) getSelectedItems().getParent()).add(copyButton, "tag ok, sgy buttons");
  }
}
