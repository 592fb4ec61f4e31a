/*
 * Provides the shared base for project views. It keeps the owning frame, an optional scroll-pane
 * wrapper and a list of child compact views, and implements the scrolling, modification and
 * lifecycle callbacks. Subclasses call afterLayout from their constructors, which runs the
 * overridable create, layout and listener hooks in a fixed order. Activation changes, button
 * creation and validation are forwarded to each child in insertion order. Edits reach modified,
 * which marks the frame as changed and rebuilds the buttons while guarding against re-entry.
 */
package com.install4j.gui.views;

import com.welneria.internal.Application2;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.view.ViewItem;
import com.welneria.internal.gui.view.ViewSelector;
import com.welneria.internal.util.ModifiedListener;
import com.melmedor.editors.WizardHost;
import com.install4j.InstallerGui;
import com.install4j.build.BuildType;
import com.install4j.config.ConfigSection;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.editors.InstallerEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Scrollable;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

public abstract class ViewPanel extends JPanel implements ModifiedListener,
		WizardHost, ConfigView, InstallerEditor, Scrollable {
	/**
	 * One unit scroll step is 10 pixels; a block step is ten of these, or 100 pixels.
	 */
	public static final int scrollUnit = 10;

	private static final Border defaultBorder = BorderFactory.createEmptyBorder(
			10, 10, 8, 8);

	private ProjectFrame frame;
	/**
	 * Set only while modified flags the frame and rebuilds buttons, so a nested call returns at
	 * once.
	 */
	private boolean modifying = false;
	private ThemedScrollPane scrollPane;
	/**
	 * This list stays null until createComponents runs; the loops over children would throw a
	 * NullPointerException if they ran before afterLayout.
	 */
	private List<CompactView> children;

	public ViewPanel(ProjectFrame frame) {
		super();
		this.frame = frame;
	}

	/**
	 * The order matters: createComponents creates the children list and the optional scroll pane
	 * before layoutComponents sets the border and addListeners registers this panel.
	 */
	protected void afterLayout() {
		// createButtonBar runs before createComponents, so an override of it cannot yet use the
		// children list or the scroll pane.
		createButtonBar();
		createComponents();
		layoutComponents();
		addListeners();
		// canProceed is empty here and runs last, after listeners are registered.
		canProceed();
	}

	@Override
	public String onPrepareFinish() {
		return null;
	}

	@Override
	public abstract String getDescription();

	@Override
	public Collection<? extends ViewItem> getChildren() {
		return children;
	}

	@Override
	public JComponent getComponent() {
		// When isScrollable caused a scroll pane to be created, callers receive that wrapper
		// instead of the panel itself.
		return scrollPane != null ? scrollPane : this;
	}

	@Override
	public void onActivated() {
		frame.removeExtraMenu();
		// Activating a view clears the frame's extra menu and its tool buttons.
		frame.removeToolButtons();
	}

	@Override
	public void onBeforeBuild(BuildType buildType) {

	}

	@Override
	public void onAfterBuild(BuildType buildType) {

	}

	@Override
	public void onActiveChanged(boolean active) {
		// Each child receives the same active flag, in insertion order.
		for (CompactView view : children) {
			view.onActiveChanged(active);
		}
	}

	@Override
	public void createButtons() {
		for (CompactView view : children) {
			view.createButtons();
		}
	}

	/**
	 * The generic return hands back the same object with its own type, so a caller can add a child
	 * and keep a typed reference in one step.
	 */
	public <T extends CompactView> T addChild(T view) {
		children.add(view);
		return view;
	}

	public void addChildren(CompactView... ps) {
		for (CompactView c : ps) {
			this.addChild(c);
		}
	}

	@Override
	public ProjectFrame getFrame() {
		return frame;
	}

	protected boolean isScrollable() {
		return false;
	}

	protected void createButtonBar() {
	}

	protected void createComponents() {
		children = new ArrayList<CompactView>();
		// A scroll pane is created only when isScrollable returns true, so the default of false
		// yields an unwrapped panel.
		if (isScrollable()) {
			scrollPane = new ThemedScrollPane(this);
			scrollPane.removeBorder();
			scrollPane
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setOpaque(false);
		}
	}

	protected void layoutComponents() {
		this.setBorder(defaultBorder);
		this.setName("view");
	}

	protected void addListeners() {
		// The help id is whatever onPrepareFinish returns, which is null in this class.
		Application2.getInstance().getHelpSupport().setHelpId(this, onPrepareFinish());
	}

	protected void canProceed() {

	}

	public void showErrorAndFocus(String text, final JComponent field) {
		// While the frame is validating, no message is shown and focus is not moved.
		if (frame.isValidating()) {
			return;
		}
		// A message containing a line break becomes the detail text under the title "Input error".
		// A single-line message becomes the title itself, with no detail.
		boolean multiline = text.contains("\n");
		// This view is selected in the view pane before the message is shown and focus is
		// requested.
		activate();
		InstallerGui.showInfo(BaseFrame.getCurrentWindow(),
				multiline ? "Input error" : text, multiline ? text : null,
				2);
		if (field != null) {
			field.requestFocus();
		}
	}

	@Override
	public boolean isIconShownWhenDisabled() {
		return false;
	}

	@Override
	public void onDeactivated() {
		createButtons();
	}

	public void activate() {
		frame.getViewManager().getViewPane().selectItem(this);
	}

	protected void setEnabledAll(final Component[] components, boolean selected) {
		// A null array is ignored; otherwise every element receives the same enabled flag.
		if (components == null) {
			return;
		}
		for (Component component : components) {
			component.setEnabled(selected);
		}
	}

	@Override
	public JComponent createComponent(JTextField field) {
		return frame.createComponent(field);
	}

	@Override
	public JComponent createComponent(JTextField field, boolean alignRight) {
		return frame.createComponent(field, alignRight);
	}

	/**
	 * Returns false at the first child that fails. With no children the result is true.
	 */
	public boolean getValidator() {
		for (CompactView view : children) {
			if (!view.getValidator()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onDisposed() {

	}

	@Override
	public void modified() {
		if (modifying) {
			return;
		}
		modifying = true;
		try {
			this.getFrame().setModified(true);
			// createBottomBox calls createButtons, which reaches every child. Any nested call back
			// into modified from that chain returns early because of the flag.
			this.createBottomBox();
		} finally {
			// Resetting in finally keeps an exception from leaving modified permanently disabled.
			modifying = false;
		}
	}

	protected void addHeader() {
		this.setLayout(new MigLayout("insets 0, wrap", "[grow, fill]"));
	}

	protected void createBottomBox() {
		this.createButtons();
	}

	protected FocusListener createFocusListener() {
		return new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus losses, such as a switch to another window, are ignored; only a
				// permanent loss rebuilds the buttons.
				if (!e.isTemporary()) {
					ViewPanel.this.createButtons();
				}
			}
		};
	}

	protected ActionListener createActionListener() {
		return e -> modified();
	}

	protected JPanel createSectionPanel(String description) {
		return UiStyles.createTitledPanel(description);
	}

	protected ConfigSection getWizardFrame() {
		// getWizardDialog returns the frame's ProjectConfig from initWindow, and this method takes
		// the applications section of that config.
		return getWizardDialog().getApplicationsSection();
	}

	protected ProjectConfig getWizardDialog() {
		return frame.initWindow();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return scrollUnit;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// The block step is scrollUnit * 10, which is 100 pixels.
		return scrollUnit * 10;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Tracking the viewport width, together with the horizontal scroll bar policy of never,
		// makes content fit the visible width and scroll only vertically.
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	protected void addRow(final String labelText, @Nullable final String hintText, final JTextField field, final JPanel panel, final boolean last, final boolean grow, @Nullable @Localized final String group) {
		// The text field is first wrapped by the frame's createComponent and then laid out through
		// the JComponent overload.
		addRow(labelText, hintText, createComponent(field), panel, last, grow, group);
	}

	protected void addRow(final String labelText, @Nullable final String hintText, final JComponent component, final JPanel panel, final boolean last, final boolean grow, @Nullable @Localized final String group) {
		final JLabel label = new JLabel(labelText);
		// last only makes the label bold; it does not change where the row is placed.
		if (last) {
			UiStyles.makeBold(label);
		}
		panel.add(label);

		final String constraint = grow ? "growx" : "";
		if (group != null) {
			// With a group name, the component is added through PanelFactory under that group.
			// Otherwise it goes straight into the panel with the same constraint.
			PanelFactory.addComponentRowWithGroup(component, constraint, panel, group);
		} else {
			panel.add(component, constraint);
		}

		if (hintText != null) {
			// The hint is shown in square brackets; for example, a hint of "optional" appears as
			// [optional].
			panel.add(new JLabel("[" + hintText + "]"));
		}

	}
}
