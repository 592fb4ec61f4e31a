package com.welneria.internal.gui;

import com.welneria.internal.annotations.Localized;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jetbrains.annotations.Nls;

/**
 * A help icon that shows its help text in a popup while the mouse is over it, over an area that a
 * hit tester reports, or when the help key is typed in one of the components that it describes.
 */
public class HelpLabel extends JLabel {

	public static final KeyStroke HELP_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);

	private static final int DEFAULT_HELP_WIDTH = 400;

	private static final List<HelpLabel> shownLabels = new ArrayList<>();

	private String tipText;
	private int helpWidth;
	private final List<JComponent> components = new ArrayList<>();
	private final Map<JComponent, MouseAdapter> hitTesters = new HashMap<>();
	private Popup popup;

	public HelpLabel(@Localized @Nls String tipText) {
		this(tipText, DEFAULT_HELP_WIDTH);
	}

	public HelpLabel(@Localized @Nls String tipText, JComponent... components) {
		this(tipText, DEFAULT_HELP_WIDTH, components);
	}

	public HelpLabel(@Localized @Nls String tipText, int helpWidth, JComponent... components) {
		super(CommonIcons.helpIcon);
		this.tipText = tipText;
		this.helpWidth = helpWidth;
		setFocusable(false);
		MouseAdapter hover = new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				showAt(new Point(0, 0), getSize());
			}

			@Override
			public void mouseExited(MouseEvent e) {
				hidePopup();
			}
		};
		addMouseListener(hover);
		KeyAdapter helpKey = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (KeyStroke.getKeyStrokeForEvent(e).equals(HELP_KEY_STROKE) && isShowing()) {
					if (popup == null) {
						showAt(new Point(0, 0), getSize());
					} else {
						hidePopup();
					}
				}
			}
		};
		for (JComponent component : components) {
			addComponent(component, helpKey);
		}
	}

	private void addComponent(JComponent component, KeyAdapter helpKey) {
		if (component instanceof ComponentSource) {
			for (JComponent child : ((ComponentSource)component).getAllComponents()) {
				addComponent(child, helpKey);
			}
		} else {
			components.add(component);
			component.addKeyListener(helpKey);
		}
	}

	/**
	 * A help link to a topic of the documentation, to append to a help text.
	 */
	public static String buildLearnMoreText(String subject, String helpTopic) {
		return "Learn more about <a href=\"" + helpTopic + "\">" + subject + "</a> in the documentation.";
	}

	public static boolean isHelpShownFor(Component component) {
		for (HelpLabel label : shownLabels) {
			if (label == component || label.components.contains(component) || label.hitTesters.containsKey(component)) {
				return true;
			}
		}
		return false;
	}

	public static void hideAllPopups() {
		for (HelpLabel label : new ArrayList<>(shownLabels)) {
			label.hidePopup();
		}
	}

	public void setTipText(@Localized @Nls String tipText) {
		this.tipText = tipText;
	}

	/**
	 * Sets the tip text and the width at which the popup wraps it.
	 */
	public void setTipTextAndWidth(@Localized @Nls String tipText, int helpWidth) {
		this.tipText = tipText;
		this.helpWidth = helpWidth;
	}

	/**
	 * Shows the help popup below the area of the given size at the location, in this label's
	 * coordinates when the label is showing, or in those of a showing hit tester component
	 * otherwise.
	 */
	public void showAt(Point location, Dimension size) {
		Component owner = isShowing() ? this : findShowingOwner();
		if (owner != null) {
			Point screen = new Point(location);
			SwingUtilities.convertPointToScreen(screen, owner);
			showPopup(owner, screen.x, screen.y + size.height);
		}
	}

	private void showPopup(Component owner, int x, int y) {
		hidePopup();
		if (tipText == null || tipText.trim().isEmpty()) {
			return;
		}
		HtmlLabel content = new HtmlLabel(tipText);
		content.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(UIManager.getColor("ToolTip.foreground")),
				BorderFactory.createEmptyBorder(6, 8, 6, 8)));
		content.setOpaque(true);
		content.setBackground(UIManager.getColor("ToolTip.background"));
		if (content.getPreferredSize().width > helpWidth) {
			content.setSize(helpWidth, Short.MAX_VALUE);
			content.setPreferredSize(new Dimension(helpWidth, content.getPreferredSize().height));
		}
		popup = PopupFactory.getSharedInstance().getPopup(owner, content, x, y);
		popup.show();
		shownLabels.add(this);
	}

	private Component findShowingOwner() {
		for (JComponent component : hitTesters.keySet()) {
			if (component.isShowing()) {
				return component;
			}
		}
		return null;
	}

	private void hidePopup() {
		if (popup != null) {
			popup.hide();
			popup = null;
		}
		shownLabels.remove(this);
	}

	/**
	 * Shows the help while the mouse is over the component at a point that the tester accepts.
	 */
	public void addHitTester(JComponent component, HitTester tester) {
		MouseAdapter listener = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				if (tester.isToolTipHit(e.getPoint())) {
					if (popup == null) {
						Point screen = e.getLocationOnScreen();
						showPopup(component, screen.x, screen.y + 16);
					}
				} else {
					hidePopup();
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				hidePopup();
			}
		};
		component.addMouseMotionListener(listener);
		component.addMouseListener(listener);
		hitTesters.put(component, listener);
	}

	public void removeHitTester(JComponent component) {
		MouseAdapter listener = hitTesters.remove(component);
		if (listener != null) {
			component.removeMouseMotionListener(listener);
			component.removeMouseListener(listener);
		}
		hidePopup();
	}

	/**
	 * Tells whether a point, in the coordinates of the component that it was added for, lies on
	 * the area that the help describes.
	 */
	@FunctionalInterface
	public interface HitTester {
		boolean isToolTipHit(Point point);
	}

	/**
	 * A composite component whose parts all count as described by the help label.
	 */
	public interface ComponentSource {
		Collection<JComponent> getAllComponents();
	}
}
