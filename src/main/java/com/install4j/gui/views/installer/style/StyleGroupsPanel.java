/*
 * Fixed card shown for a selected style group, with one explanatory HTML label centred in a single
 * growing cell.
 */
package com.install4j.gui.views.installer.style;

import com.welneria.internal.gui.HtmlLabel;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class StyleGroupsPanel extends JPanel {

  public StyleGroupsPanel() {
    setLayout(new MigLayout("", "[grow]", "[grow]"));
    add(new HtmlLabel("Style groups allow you to group styles for organizational purposes"), "align 50% 50%, flowy, split");
  }
}
