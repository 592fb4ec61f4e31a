/*
 * Shows a dialog announcing a new major version, built from three icon-and-HTML notices: new
 * features, platform support, and key upgrade or ordering, each linking to the product URL with a
 * different target page. A mute checkbox is placed among the buttons, and once the dialog has
 * closed the caller reads it through createListView to decide whether to mute the message.
 */
package com.welneria.internal.update;

import com.welneria.internal.Application2;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.SwingMessages;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class MajorUpgradeDialog extends OptionDialog {
	/**
	 * The icons are static, so they are loaded once when the class initializes and shared by every
	 * dialog.
	 */
	private static Icon majorIcon = CommonIcons.loadIcon("major_available_32.png");
	private static Icon supportIcon = CommonIcons.loadIcon("major_upgrade_support_32.png");
	private static Icon keyIcon = CommonIcons.licenseIcon;

	/**
	 * Assigned only in onAdd; addExtraButtons and createListView both use it, so both expect onAdd
	 * to have run first.
	 */
	private JCheckBox muteBox;

	public MajorUpgradeDialog(Window parent) {
		super(parent);
		init();
	}

	/**
	 * True when the user ticked the mute checkbox; UpdateManager then mutes the message under the
	 * config's mute id.
	 */
	public boolean createListView() {
		return muteBox.isSelected();
	}

	@Override
	protected int getAddDescription() {
		return -1;
	}

	@Override
	protected int getBaseHeight() {
		return -1;
	}

	@Override
	protected @Nls String getDialogTitle() {
		return SwingMessages.getMessage("major.update.available.title");
	}

	@Override
	protected JComponent getAddActionName() {
		// With two columns and a bare wrap, each addNotice call fills exactly one row: the icon on
		// the left and the text in the growing column.
		JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[]para[grow]"));
		String news = buildNewsUrl("whatsNew");
		addNotice(panel, majorIcon, SwingMessages.getMessageEntry("major.upgrade.notice.features",
			"A new major version is available, please have a look at the <a href=\"{0}\">new features</a> that were added.").format(news));
		addNotice(panel, supportIcon, SwingMessages.getMessage("major.upgrade.notice.support",
			"To support current operating system releases and current Java versions, it is recommended to use the latest release."));
		String upgradeUrl = buildNewsUrl("upgrade");
		String orderUrl = buildNewsUrl("order");
		addNotice(panel, keyIcon, SwingMessages.getMessageEntry("major.upgrade.notice.key",
			"You can <a href=\"{0}\">upgrade your key online</a> if you are eligible for a free upgrade or <a href=\"{1}\">order an upgrade</a>."
		).format(upgradeUrl, orderUrl));
		return panel;
	}

	private void addNotice(JPanel panel, Icon icon, @Localized String text) {
		String gaps = "gaptop unrel, gapbottom para";
		// Icon and text share the same top and bottom gaps so they start level, and the icon is
		// pinned to the top of the row; the text cell gets a width of 350.
		panel.add(new JLabel(icon), "aligny top, " + gaps);
		panel.add(new HtmlLabel(text).getComponent(), "grow, " + gaps + ", w 350");
	}

	private String buildNewsUrl(@Localized String page) {
		// The page is appended as a target parameter, e.g. "whatsNew" gives the product URL
		// followed by "&target=whatsNew".
		return Application2.getInstance().getProductUrl() + "&target=" + page;
	}

	@Override
	protected void addExtraButtons(JPanel panel) {
		super.addExtraButtons(panel);
		// "tag left" places the mute checkbox on the left side of MigLayout's button bar, apart
		// from the dialog's buttons.
		panel.add(muteBox, "tag left");
	}

	@Override
	protected void onAdd() {
		super.onAdd();
		muteBox = new JCheckBox(SwingMessages.getMessage("major.update.mute.message.label"));
	}

	@Override
	protected void layoutComponents2() {
		super.layoutComponents2();
		// The selected item is hidden before pack so the packed size leaves it out; the bounds are
		// then replaced by computeBounds.
		findSelectedItem().setVisible(false);
		pack();
		setBounds(computeBounds());
	}
}
