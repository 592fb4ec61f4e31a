/*
 * Shows a choice between the modes of an enum and, for the default mode, a drop-down of configured
 * JDKs with a button that opens the configuration dialog. apply() loads the stored mode and JDK
 * from the SettingsHolder and ModeSelector into the controls, and applyIfChanged() writes them
 * back. Subclasses supply the enum, extra layout rows and the default mode. The drop-down and
 * button are enabled only while that mode is selected, and user changes are reported through the
 * optional ModifiedListener.
 */
package com.welneria.javadoc;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.settings.JavadocEntry;
import com.welneria.settings.JdkSettings;
import com.welneria.codeeditor.editor.settings.ModeSelector;
import com.welneria.settings.ProjectSettings;
import com.welneria.settings.SettingsHolder;
import com.welneria.internal.Application2;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.util.ModifiedListener;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public abstract class AbstractJdkPanel<C extends JavadocEntry, M extends Enum<M>> extends JPanel implements ModeSelector<M>, ActionListener {

	public static final String CONFIGURE_JDK_BUTTON = "configureJdkButton";

	public static final String JDK_DROP_DOWN = "jdkDropDown";

	private Window owner;
	private SettingsHolder<C> jdkList;
	private ModeSelector<M> selection;
	private ModifiedListener changeNotifier;
	private String title;
	private RadioGroup<M> modeCombo;
	private JdkComboBox<C> jdkDropDown;
	private JButton configureButton;
	private JdkDialog<C> configureDialog;
	private @Localized String helpText;

	/**
	 * With initializeNow false the subclass must call initialize() itself once its own fields are
	 * set; JdkPanel does this because getInfoLabel() reads one of its fields during layout.
	 */
	protected AbstractJdkPanel(Window owner, SettingsHolder<C> jdkList, ModeSelector<M> selection, ModifiedListener changeNotifier, String title,
	        @Localized String helpText, boolean initializeNow) {
		this.owner = owner;
		this.jdkList = jdkList;
		this.selection = selection;
		this.changeNotifier = changeNotifier;
		this.title = title;
		this.helpText = helpText;
		if (initializeNow) {
			initialize();
		}
	}

	protected void initialize() {
		createComponents();
		layoutComponents();
		registerListeners();
	}

	protected abstract Class<M> getEnumClass();

	protected abstract String getLayoutConstraints();

	protected abstract void addRows();

	protected abstract M getDefaultSelection();

	/**
	 * Loads the stored mode into the radio group and, when settings exist, rebuilds the drop-down
	 * using the stored path as name and the label as id; a null JdkSettings leaves the drop-down
	 * as it was.
	 */
	public void apply() {
		JdkSettings tempJdk = jdkList.getJdkSettings();
		modeCombo.selectKey(selection.getSelection());

		if (tempJdk != null) {
			jdkDropDown.reloadModel(tempJdk.getPath(), tempJdk.getLabel());
		}
		updateEnabledState();
	}

	/**
	 * Apply changes, if any.
	 * 
	 * @return true if changed
	 */
	public boolean applyIfChanged() {
		JdkSettings tempJdk = jdkList.getJdkSettings();
		M mode = modeCombo.getSelectedKey();
		String name = jdkDropDown.getSelectedText();

		// Writes back only when the mode differs or the stored path differs from the selected
		// text; the stored entry becomes getSelectedJdk(), which is null when the selection is an
		// unconfigured name.
		if (selection.getSelection() != mode || !tempJdk.getPath().equals(name)) {
			selection.setSelection(mode);
			tempJdk.setEntry(jdkDropDown.getSelectedJdk());
			return true;
		}
		return false;
	}

	/**
	 * Returns the mode currently selected in the controls, which can differ from the stored
	 * selection until applyIfChanged() runs.
	 */
	@Override
	public M getSelection() {
		return modeCombo.getSelectedKey();
	}

	@Override
	public void setSelection(M newSelection) {
		modeCombo.selectKey(newSelection);
		updateEnabledState();
	}

	public String getSelectedName() {
		return jdkDropDown.getSelectedText();
	}

	public String getSelectedJdkId() {
		String jdkId = null;
		C selectedJdk = jdkDropDown.getSelectedJdk();
		if (selectedJdk != null) {
			jdkId = selectedJdk.getId();
		}
		return jdkId;
	}

	public void setSelectedJdk(C entry) {
		jdkDropDown.reloadModel(entry.getName(), entry.getId());
	}

	/**
	 * Routes events by source: the button opens the dialog, a mode radio updates enablement and
	 * reports a change, and the drop-down only reports a change.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == configureButton) {
			configureJdk();
		} else {
			if (modeCombo.containsComponent(source)) {
				updateEnabledState();
				notifyModified();
			} else {
				if (source == jdkDropDown) {
					notifyModified();
				}
			}
		}
	}

	protected SettingsHolder<C> getJdkList() {
		return jdkList;
	}

	public RadioGroup<M> getModeCombo() {
		return modeCombo;
	}

	private void createComponents() {
		modeCombo = new RadioGroup<M>(getEnumClass().getEnumConstants());
		jdkDropDown = new JdkComboBox<C>(jdkList);
		jdkDropDown.setName(JDK_DROP_DOWN);
		configureButton = new JButton(EditorMessages.message("configure.jdks.action"));
		configureButton.setName(CONFIGURE_JDK_BUTTON);
	}

	private void layoutComponents() {
		// Three columns, with the middle one growing for the drop-down; the rows are the subclass
		// rows plus one final row holding the default-mode radio, the drop-down and the button.
		setLayout(new MigLayout("insets 0", "[][grow][]", getLayoutConstraints()+"[]"));
		addRows();
		modeCombo.addToPanelWithConstraint(this, getDefaultSelection(), "newline|");
		add(jdkDropDown, "growx");
		add(configureButton);
		UiStyles.setTitledBorder(this, EditorMessages.message("jdk.for.code.editor.title"), getInfoLabel());
	}
	
	/**
	 * Returns an info text shown with the panel title, or null for none.
	 * By default, no info text is shown.
	 */
	protected @Localized @Nls String getInfoLabel() {
		return null;
	}

	private void registerListeners() {
		configureButton.addActionListener(this);
		modeCombo.addActionListener(this);
		jdkDropDown.addActionListener(this);
	}

	/**
	 * The dialog is created once and reused. A selected name with no configured JDK is passed on
	 * as the pending name. Afterwards the project settings are reset and the drop-down is rebuilt,
	 * keeping the selected text and id, and a change in either is reported.
	 */
	private void configureJdk() {
		if (configureDialog == null) {
			configureDialog = new JdkDialog<C>(owner, jdkList, title, helpText);
		}
		ProjectSettings<C> project = jdkList.getProjectSettings();
		int count = project.getItems().size();
		String oldText = jdkDropDown.getSelectedText();
		String oldId = jdkDropDown.getSelectedId();
		if (oldText.length() > 0 && jdkDropDown.getSelectedJdk() == null) {
			configureDialog.setPendingName(oldText);
		}
		configureDialog.setVisible(true);
		// When copyItems() reports true, the drop-down is not rebuilt and no change is reported.
		if (configureDialog.copyItems()) {
			return;
		}
		project.reset();
		String newId = jdkDropDown.getSelectedId();
		List<C> newList = project.getItems();
		// a single newly configured JDK is selected automatically
		if (count == 0 && newList.size() == 1) {
			newId = newList.get(0).getId();
		}
		jdkDropDown.reloadModel(jdkDropDown.getSelectedText(), newId);
		// Both are string comparisons, so switching from the placeholder ("" text) to an
		// unconfigured name also counts as a change.
		if (!oldText.equals(jdkDropDown.getSelectedText()) || !oldId.equals(jdkDropDown.getSelectedId())) {
			notifyModified();
		}
	}

	private void updateEnabledState() {
		boolean enabled = modeCombo.getSelectedKey() == getDefaultSelection();
		jdkDropDown.setEnabled(enabled);
		configureButton.setEnabled(enabled);
	}

	private void notifyModified() {
		if (changeNotifier != null) {
			changeNotifier.modified();
		}
	}

	public boolean validateSelection() {
		// Fails only in the default mode when the placeholder or an unconfigured name is selected;
		// an alert is shown and focus moves to the drop-down.
		if (modeCombo.getSelectedKey() == getDefaultSelection() && jdkDropDown.getSelectedJdk() == null) {
			Application2.getInstance().showMessage(this, EditorMessages.message("select.jdk.alert"), null, 2);
			jdkDropDown.requestFocus();
			return false;
		}
		return true;
	}

	public void refreshJdkList() {
		// Rebuilds from the current project settings, keeping the selection by id or, failing
		// that, by name.
		jdkDropDown.reloadModel(jdkDropDown.getSelectedText(), jdkDropDown.getSelectedId());
	}
}
