/*
 * Lets the user pick the kind of media file to build: either an installer type or an archive type,
 * each chosen from its own combo box behind a toggle button. Each combo box starts with a "Choose
 * one" placeholder at index 0 followed by shared static PlatformType instances. Selections are
 * checked against the parent wizard's model: the user may be warned and the selection reverted, or
 * asked to confirm a reset of the model. Config objects map to a media type through instanceof
 * chains, and afterLayout uses the same chains to restore the combo selection from an existing
 * config.
 */
package com.install4j.gui.views.jre;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.IconUtils;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.ValueLabel;
import com.welneria.internal.gui.YesNo;
import com.install4j.InstallerGui;
import com.install4j.config.ApplicationContext;
import com.install4j.config.InstallerType;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.LinuxDebConfig;
import com.install4j.config.installer.LinuxRpmConfig;
import com.install4j.config.installer.UnixArchiveConfig;
import com.install4j.config.installer.UnixInstallerConfig;
import com.install4j.config.installer.WindowsArchiveConfig;
import com.install4j.config.installer.WindowsConfig;
import com.install4j.config.platform.archive.MacFolderArchiveConfig;
import com.install4j.config.platform.archive.MacFolderConfig;
import com.install4j.config.platform.archive.MacSingleBundleArchiveConfig;
import com.install4j.config.platform.archive.MacSingleBundleConfig;
import com.install4j.gui.views.macos.MacOsSingleBundleArchiveView;
import com.install4j.gui.views.macos.MacOsSingleBundleMediaFile;
import com.install4j.gui.views.platforms.PlatformType;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class MediaFileView extends SettingEditor {
	public static final String installersDropDownName = "installersDropDown";
	public static final String archivesDropDownName = "archivesDropDown";
	private static final String className = MediaFileView.class.getName();

	private static final Icon installerIcon = InstallerGui.loadIcon("media_installer_32.png");
	private static final Icon archiveIcon = InstallerGui.loadIcon("media_archive_32.png");
	/**
	 * Client property key under which each combo box stores its last accepted item, so a rejected
	 * choice can be rolled back.
	 */
	private static final Object lastSelectedKey = "lastSelectedItem";

	private static final String installerDescription = "An installer is a native executable that installs your application, usually with a GUI wizard, but optionally also with a console or a silent installer.\n";
	private static final String archiveDescription = "An archive (for example a ZIP file) simply expands to where the user extracts it.\n";
	
	/**
	 * One shared instance per media type; the combo boxes, mediaTypes and the lookup methods all
	 * hand out these same objects.
	 */
	private static final PlatformType installerMediaTypeOne = PlatformType.createPlatform(1);
	private static final PlatformType installerMediaTypeTwo = PlatformType.createPlatform(2);
	private static final PlatformType installerMediaTypeThree = PlatformType.createPlatform(3);
	private static final PlatformType installerMediaTypeFour = PlatformType.createPlatform(4);
	private static final PlatformType archiveMediaTypeOne = PlatformType.createPlatform(5);
	private static final PlatformType archiveMediaTypeTwo = PlatformType.createPlatform(6);
	private static final PlatformType archiveMediaTypeThree = PlatformType.createPlatform(7);
	private static final PlatformType archiveMediaTypeFour = PlatformType.createPlatform(8);
	private static final PlatformType archiveMediaTypeFive = PlatformType.createPlatform(9);
	private static final PlatformType archiveMediaTypeSix = PlatformType.createPlatform(10);

	/**
	 * Index 0 is a placeholder string, so code treats a selected index above 0 as a real choice
	 * and casts only then.
	 */
	private static final Object[] installerChoices = new Object[]{"Choose one", installerMediaTypeOne, installerMediaTypeThree, installerMediaTypeFour, installerMediaTypeTwo};
	private static final Object[] archiveChoices = new Object[]{"Choose one", archiveMediaTypeOne, archiveMediaTypeFive, archiveMediaTypeSix, archiveMediaTypeTwo, archiveMediaTypeThree, archiveMediaTypeFour};

	/**
	 * All ten PlatformType entries, installer choices first, then archive choices, each group in
	 * combo-box order; filled by the static block.
	 */
	public static final List<PlatformType> mediaTypes;

	/**
	 * Tries the installer mapping before the archive mapping and throws IllegalArgumentException
	 * when neither matches the config's class.
	 */
	public static PlatformType mediaTypeFor(AbstractInstallerConfig c) {
		PlatformType mediaType = installerMediaTypeFor(c);
		if (mediaType == null) {
			mediaType = archiveMediaTypeFor(c);
		}
		if (mediaType == null) {
			throw new IllegalArgumentException("Unknown media file type: " + c.getClass().getName());
		}
		return mediaType;
	}

	/**
	 * The first matching instanceof wins, so the order of tests matters if one config class
	 * extends another. Before returning, the config is passed to setSelectedMedia on the shared
	 * static instance.
	 */
	private static PlatformType installerMediaTypeFor(AbstractInstallerConfig c) {
		PlatformType p;
		if (c instanceof WindowsConfig) {
			p = installerMediaTypeOne;
		} else if (c instanceof UnixInstallerConfig) {
			p = installerMediaTypeTwo;
		} else if (c instanceof MacSingleBundleConfig) {
			p = installerMediaTypeThree;
		} else if (c instanceof MacFolderConfig) {
			p = installerMediaTypeFour;
		} else {
			return null;
		}
		p.setSelectedMedia(c);
		return p;
	}

	/**
	 * Works like installerMediaTypeFor but over the six archive config classes; returns null for
	 * anything else.
	 */
	private static PlatformType archiveMediaTypeFor(AbstractInstallerConfig c) {
		PlatformType p;
		if (c instanceof WindowsArchiveConfig) {
			p = archiveMediaTypeOne;
		} else if (c instanceof UnixArchiveConfig) {
			p = archiveMediaTypeTwo;
		} else if (c instanceof LinuxRpmConfig) {
			p = archiveMediaTypeThree;
		} else if (c instanceof LinuxDebConfig) {
			p = archiveMediaTypeFour;
		}  else if (c instanceof MacSingleBundleArchiveConfig) {
			p = archiveMediaTypeFive;
		} else if (c instanceof MacFolderArchiveConfig) {
			p = archiveMediaTypeSix;
		} else {
			return null;
		}
		p.setSelectedMedia(c);
		return p;
	}

	static {
		// Skips the non-PlatformType placeholders, so the list gets 4 installer plus 6 archive
		// entries.
		List<PlatformType> mediaTypeList = new ArrayList<PlatformType>();
		for (Object choice : installerChoices) {
			if (choice instanceof PlatformType) {
				mediaTypeList.add((PlatformType) choice);
			}
		}
		for (Object choice : archiveChoices) {
			if (choice instanceof PlatformType) {
				mediaTypeList.add((PlatformType) choice);
			}
		}
		mediaTypes = Collections.unmodifiableList(mediaTypeList);
	}

	/**
	 * True while afterLayout sets selections in code; validateSelection then shows no dialogs.
	 */
	private boolean updating = false;
	private JToggleButton installerButton;
	private JToggleButton archiveButton;
	private ButtonGroup buttonGroup;
	private JComboBox<Object> installerBox;
	private JComboBox<Object> archiveBox;
	private JLabel warningLabel;

	public MediaFileView(WizardContext2 parentPanel) {
		super(parentPanel, className);
		initialize();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// Because && binds tighter than ||, a toggle-button click goes through validation only if
		// that button's box already holds a real choice, for example index 2. With the placeholder
		// selected it falls through to just updating the enabled state.
		if (src == installerBox || src == installerButton && installerBox.getSelectedIndex() > 0) {
			validateSelection(installerBox, "installer");
			updateEnabledState();
		} else if (src == archiveBox || src == archiveButton && archiveBox.getSelectedIndex() > 0) {
			validateSelection(archiveBox, "archive");
			updateEnabledState();
		} else if (src == archiveButton || src == installerButton) {
			updateEnabledState();
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * On the first branch the selection is rejected with an info dialog and rolled back to the
	 * last accepted item, or to the placeholder if none was stored. Otherwise the item is stored
	 * as accepted. If it differs from an existing model and the rest of the wizard is not yet
	 * defined, the user must confirm a reset of the model; declining restores the model's item.
	 */
	private void validateSelection(JComboBox box, String name) {
		Object selectedItem = box.getSelectedItem();
		boolean unsupported = box.getSelectedIndex() != 0 && selectedItem != null && ((PlatformType) selectedItem).isSupported() && !ApplicationContext.getInstance().isMultiPlatform();
		if (!updating && unsupported) {
			box.hidePopup();
			InstallerGui.showInfo(getParentWindow(), "Multi-platform edition required", "This " + name + " type is only available in the Multi-Platform Edition of install4j.", JOptionPane.INFORMATION_MESSAGE);
			Object previousSelectedItem = box.getClientProperty(lastSelectedKey);
			if (previousSelectedItem == null) {
				box.setSelectedIndex(0);
			} else {
				box.setSelectedItem(previousSelectedItem);
			}
		} else {
			box.putClientProperty(lastSelectedKey, selectedItem);
			if (getParentPanel().getModel() != null && !updating && !getParentPanel().isRestDefined() && getParentPanel().getModel() != selectedItem) {
				box.hidePopup();
				// Choosing the placeholder skips the question and takes the else branch, which
				// restores the previous selection.
				if (box.getSelectedIndex() != 0 && InstallerGui.askEnum(getParentWindow(), "Confirm reset", "Changing the " + name + " type will delete all previous settings in the media file. Continue?",
						YesNo.YES, YesNo.NO, JOptionPane.QUESTION_MESSAGE).isYes()) {
					// The model is cleared and then initialised again, presumably for the newly
					// selected type.
					getParentPanel().reset();
					getParentPanel().initModel();
				} else {
					box.setSelectedItem(getParentPanel().getModel());
					if (selectedItem != getParentPanel().getModel()) {
						box.setSelectedIndex(0);
					}
					box.putClientProperty(lastSelectedKey, box.getSelectedItem());
				}
			}
		}
	}

	@Override
	public boolean canProceed() {
		if (checkSelection(installerButton, installerBox, "installer") && checkSelection(archiveButton, archiveBox, "archive")) {
			if (getParentPanel().isRestDefined() && !isShowing()) {
				goToPage("platform");
				return false;
			}
			if (getConfig().getStylesSection().getInstallerType() == InstallerType.ADD_ON && isSingleBundleSelected()) {
				InstallerGui.showInfo(getParentWindow(),
						"Single-bundle installers not supported for add-on installers",
						"macOS single bundle media files cannot be used for add-on installers.\nPlease use a macOS folder installer for creating add-on installers for both single bundle and folder targets.",
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
			return true;
		}
		return false;
	}

	private boolean isSingleBundleSelected() {
		// Returns true only when the selected type is an instance of either single-bundle class; a
		// null selection fails both instanceof tests.
		PlatformType selectedMediaType = getSelectedMediaType();
		return selectedMediaType instanceof MacOsSingleBundleArchiveView || selectedMediaType instanceof MacOsSingleBundleMediaFile;
	}

	private boolean checkSelection(JToggleButton button, JComboBox cb, String typeName) {
		// An index below 1 covers both the placeholder (0) and no selection (-1). A box whose
		// toggle is not selected always passes.
		if (button.isSelected() && cb.getSelectedIndex() < 1) {
			goToPage("platform");
			InstallerGui.showInfo(getParentWindow(), "Please choose an " + typeName + " type.", null, JOptionPane.WARNING_MESSAGE);
			cb.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void afterLayout() {
		super.afterLayout();

		// Guards the programmatic selections below so that their action events do not open
		// validation dialogs.
		updating = true;
		AbstractInstallerConfig config = getParentPanel().getConfig();
		// With no config yet, the view defaults to the installer button with the placeholder.
		if (config == null) {
			installerBox.setSelectedIndex(0);
			installerButton.setSelected(true);
			updateEnabledState();
		} else {
			PlatformType installerType = installerMediaTypeFor(config);
			// A null installer type means the config must be an archive, so the archive box gets
			// its type and the installer box is reset to the placeholder.
			if (installerType == null) {
				PlatformType archiveType = archiveMediaTypeFor(config);
				archiveBox.setSelectedItem(archiveType);
				installerBox.setSelectedIndex(0);
				archiveButton.setSelected(true);
			} else {
				installerButton.setSelected(true);
				installerBox.setSelectedItem(installerType);
				archiveBox.setSelectedIndex(0);
				installerButton.setSelected(true);
			}
		}
		updateEnabledState();
		updating = false;
	}

	private void updateEnabledState() {
		// Only the combo box whose toggle button is selected stays enabled.
		installerBox.setEnabled(installerButton.isSelected());
		archiveBox.setEnabled(archiveButton.isSelected());
		Object item = installerBox.getSelectedItem();
		// The warning depends only on the installer box, even while the archive button is
		// selected, and shows for the type whose platform id is 3.
		warningLabel.setVisible(item instanceof PlatformType && ((PlatformType) item).getPlatformId() == 3);
	}

	/**
	 * Returns null when the active box still shows the placeholder.
	 */
	public PlatformType getSelectedMediaType() {
		if (installerButton.isSelected()) {
			return installerBox.getSelectedIndex() > 0 ? (PlatformType) installerBox.getSelectedItem() : null;
		} else {
			return archiveBox.getSelectedIndex() > 0 ? (PlatformType) archiveBox.getSelectedItem() : null;
		}
	}

	@Override
	public void activate() {
		// Finish is enabled only while the rest of the media file is not yet defined.
		finishButton.setEnabled(!getParentPanel().isRestDefined());
		super.activate();
	}

	@Override
	protected String getHeading() {
		return "Choose the media file type";
	}

	@Override
	protected void createButtons() {
		super.createButtons();
		backButton.setVisible(false);

		installerButton = new JToggleButton("Installer", installerIcon);
		installerButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		installerButton.setHorizontalTextPosition(SwingConstants.CENTER);

		archiveButton = new JToggleButton("Archive", archiveIcon);
		archiveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		archiveButton.setHorizontalTextPosition(SwingConstants.CENTER);

		buttonGroup = new ButtonGroup();
		buttonGroup.add(installerButton);
		buttonGroup.add(archiveButton);

		installerBox = new JComboBox<Object>(installerChoices);
		installerBox.setName(installersDropDownName);
		// Each renderer keeps its own box so it can grey out icons while that box is disabled.
		installerBox.setRenderer(new MediaTypeRenderer(installerBox));

		archiveBox = new JComboBox<Object>(archiveChoices);
		archiveBox.setName(archivesDropDownName);
		archiveBox.setRenderer(new MediaTypeRenderer(archiveBox));

		// Gives the installer box the archive box's preferred size, so both boxes line up at the
		// same width.
		installerBox.setPreferredSize(archiveBox.getPreferredSize());

		warningLabel = new ValueLabel("Not recommended");
		warningLabel.setVisible(false);
	}

	@Override
	protected void addListeners() {
		super.addListeners();
		installerBox.addActionListener(this);
		archiveBox.addActionListener(this);
		installerButton.addActionListener(this);
		archiveButton.addActionListener(this);
	}

	@Override
	protected JPanel createContentPanel() {
		// hidemode 3 makes the hidden warning label take no space. There are three columns: toggle
		// button, label, and a growing column for the combo box and hints.
		JPanel panel = new JPanel(new MigLayout("insets 0, hidemode 3, wrap", "[]unrel[][grow]"));
		panel.add(new HintLabel("This wizard leads you step by step through collecting all required information to generate a media file for a specific platform. Some platforms offer more than one media file type.\n\n" +
				"Please select if you want to create a full installer or an archive and choose the target platform for the media file."), "growx, spanx");
		addRow(panel, installerButton, "Installer type: ", installerBox, installerDescription);
		// The warning row sits under the installer combo box, skipping the button and label
		// columns.
		PanelFactory.addComponentRowWithGroup(warningLabel, "newline, skip 2, spanx", panel, "This media file type is provided for backward compatibility. An application bundle that is composed at installation time cannot have a valid signature and unsigned application bundles are discouraged on modern versions of macOS.<p>For macOS, it is recommended to choose the <b>single bundle archive</b> for GUI applications, or the <b>folder installer</b> for server installations.</p>");
		addRow(panel, archiveButton, "Archive type: ", archiveBox, archiveDescription);
		return panel;
	}

	private void addRow(JPanel panel, JToggleButton button, String label, JComboBox box, String hint) {
		// The toggle button spans the hint row and the label/combo row and is aligned to the top,
		// with a larger gap above each group.
		panel.add(button, "spany 2, aligny top, newline para*2");
		panel.add(new HintLabel(hint), "growx, spanx");
		panel.add(new JLabel(label), "newline");
		panel.add(box);
	}

	private static class MediaTypeRenderer extends DefaultListCellRenderer {
		private static final Icon CHOOSE_ICON = InstallerGui.loadIcon("choose_16.png");

		private JComboBox comboBox;

		public MediaTypeRenderer(JComboBox comboBox) {
			super();
			this.comboBox = comboBox;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Calling super first sets the text, colours and border; only the icon is replaced
			// afterwards.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Icon icon;
			boolean unsupported = false;
			if (value instanceof PlatformType) {
				PlatformType mediaType = (PlatformType) value;
				unsupported = mediaType.isSupported() && !ApplicationContext.getInstance().isMultiPlatform();
				icon = mediaType.getIcon();
			} else {
				// The placeholder string gets the generic choose icon.
				icon = CHOOSE_ICON;
			}
			// The icon is greyed when the whole box is disabled or when the same support check as
			// in validateSelection marks the type.
			if (!comboBox.isEnabled() || unsupported) {
				icon = IconUtils.createDisabledIcon(icon, this);
			}
			setIcon(icon);
			return this;
		}
	}
}
