/*
 * Static helpers grouped by concern: running work on the event dispatch thread and turning checked
 * exceptions into unchecked ones, installing look-and-feel and layout defaults, styling and sizing
 * components, keeping one component's state in step with another through listeners, building
 * titled and stacked panels and separators, painting with antialiasing, mixing colors, and
 * wrapping text as HTML. Most styling helpers return the component they were given, so calls can
 * be nested around a constructor. callOnEdt, runAndWaitOnEdt and runUnchecked all route failures
 * through unwrap, so callers see unchecked exceptions only. The Mac check is fixed once at class
 * load and picks the platform branches used by several helpers.
 */
package com.welneria.internal.gui;

import com.formdev.flatlaf.FlatClientProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.ParseException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.AbstractButton;
import javax.swing.border.TitledBorder;

import net.miginfocom.layout.PlatformDefaults;
import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

/**
 * Static helpers for the look of components, for binding component states and for running code on
 * the event dispatch thread.
 */
public class UiStyles {

	/**
	 * A 16 by 16 icon that can stand in where an icon is expected but nothing should show.
	 */
	public static final Icon blankIcon = new BlankIcon(16, 16);

	/**
	 * These size constants are single shared objects, so a change to their fields would be seen by
	 * every user.
	 */
	public static final Dimension ZERO_SIZE = new Dimension(0, 0);

	public static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

	public static final Rectangle zeroRectangle = new Rectangle(0, 0, 0, 0);

	/**
	 * Client property under which a component keeps the help label that PanelFactory placed next
	 * to it.
	 */
	public static final String TOOL_TIP_HELP_LABEL_KEY = "welneria.toolTipHelpLabel";

	/**
	 * Read once when the class loads; a missing os.name property reads as empty and so counts as
	 * not Mac.
	 */
	private static final boolean MAC_OS = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

	private static Supplier<?> textPanelFactory;

	private UiStyles() {
	}

	public static boolean isHeadless() {
		return GraphicsEnvironment.isHeadless();
	}

	public static void setTextPanelFactory(Supplier<?> factory) {
		textPanelFactory = factory;
	}

	// EDT

	public static void runOnEdtLater(Runnable runnable) {
		EventQueue.invokeLater(runnable);
	}

	/**
	 * Runs the task directly when already on the dispatch thread, because EventQueue.invokeAndWait
	 * throws an Error when called from that thread.
	 */
	public static void runAndWaitOnEdt(Runnable runnable) {
		if (EventQueue.isDispatchThread()) {
			runnable.run();
		} else {
			try {
				EventQueue.invokeAndWait(runnable);
			} catch (InterruptedException e) {
				// Restores the interrupt flag before wrapping, so code further up the stack can
				// still see the interrupt.
				Thread.currentThread().interrupt();
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				// The cause is what the task threw; a RuntimeException comes out unchanged rather
				// than wrapped in InvocationTargetException.
				throw unwrap(e.getCause());
			}
		}
	}

	public static <T> T callOnEdt(Callable<T> callable) {
		if (EventQueue.isDispatchThread()) {
			try {
				return callable.call();
			} catch (Exception e) {
				throw unwrap(e);
			}
		}
		// A one-slot array because the lambda can only capture an effectively final variable; the
		// slot is written on the dispatch thread and read here after invokeAndWait has returned.
		// If the callable throws an IOException, the lambda throws RuntimeException(IOException),
		// invokeAndWait wraps that, and runAndWaitOnEdt unwraps it again, so the caller gets the
		// same RuntimeException as on the dispatch-thread path.
		Object[] result = new Object[1];
		runAndWaitOnEdt(() -> {
			try {
				result[0] = callable.call();
			} catch (Exception e) {
				throw unwrap(e);
			}
		});
		@SuppressWarnings("unchecked")
		T value = (T)result[0];
		return value;
	}

	public static void runUnchecked(ThrowingRunnable runnable) {
		try {
			runnable.run();
		} catch (Exception e) {
			throw unwrap(e);
		}
	}

	/**
	 * A RuntimeException is returned as it is, an Error is thrown right here, and anything else is
	 * wrapped. Callers write throw unwrap(...) so the compiler sees that the statement never
	 * completes.
	 */
	private static RuntimeException unwrap(Throwable t) {
		if (t instanceof RuntimeException) {
			return (RuntimeException)t;
		}
		if (t instanceof Error) {
			throw (Error)t;
		}
		return new RuntimeException(t);
	}

	@FunctionalInterface
	public interface ThrowingRunnable {
		void run() throws Exception;
	}

	// look and feel

	public static void installLookAndFeelDefaults() {
		// These keys must be in the UI defaults before components install their UI delegates,
		// since the delegates read the defaults at that point.
		UIManager.put("Tree.rendererFillBackground", Boolean.FALSE);
		UIManager.put("ScrollPane.smoothScrolling", Boolean.TRUE);
		applyMigPlatformDefaults();
	}

	public static void applyMigPlatformDefaults() {
		// Mac gets the MigLayout gaps of macOS; every other system gets those of Windows XP.
		PlatformDefaults.setPlatform(MAC_OS ? PlatformDefaults.MAC_OSX : PlatformDefaults.WINDOWS_XP);
	}

	/**
	 * Creates the bold variant of the label font and discards its metrics, so this work is done
	 * here and not at first use; skipped when headless or when the look and feel has no
	 * Label.font.
	 */
	public static void preloadAlertFont() {
		Font font = UIManager.getFont("Label.font");
		if (font != null && !isHeadless()) {
			new JLabel().getFontMetrics(font.deriveFont(Font.BOLD));
		}
	}

	public static void setupConsoleLogger(String loggerName) {
		// Each call adds another ConsoleHandler to the named logger, so calling it twice for one
		// name prints each record twice.
		Logger logger = Logger.getLogger(loggerName);
		ConsoleHandler handler = new ConsoleHandler();
		handler.setLevel(Level.ALL);
		logger.addHandler(handler);
		logger.setLevel(Level.ALL);
	}

	@NotNull
	public static Color requireUiColor(String key) {
		// Throws instead of returning null, so callers such as paintRoundedBox can use the color
		// without a null check.
		Color color = UIManager.getColor(key);
		if (color == null) {
			throw new IllegalStateException("no UI color for " + key);
		}
		return color;
	}

	public static Color defaultControlColor() {
		return requireUiColor("control");
	}

	public static void setTableBackground(JScrollPane scrollPane) {
		Color background = UIManager.getColor("Table.background");
		// Both the viewport and the scroll pane take the color, so the area below the last row
		// matches the table; nothing changes when the key is missing.
		if (background != null) {
			scrollPane.getViewport().setBackground(background);
			scrollPane.setBackground(background);
		}
	}

	public static Icon hideIconOnMac(Icon icon) {
		// On Mac the caller gets null and so shows no icon.
		return MAC_OS ? null : icon;
	}

	public static void fireMacActiveProperty(JComponent component) {
		if (MAC_OS) {
			Window window = SwingUtilities.getWindowAncestor(component);
			// Only on Mac; a component that is not yet in a window is reported as active.
			component.firePropertyChange("Frame.active", false, window == null || window.isActive());
		}
	}

	public static void setIconImages(List<Image> images, Window window) {
		// A null or empty list leaves the window's current icons in place.
		if (images != null && !images.isEmpty()) {
			window.setIconImages(images);
		}
	}

	public static void copyIconImages(Window from, Window to) {
		setIconImages(from.getIconImages(), to);
	}

	// component styles

	public static <T extends Component> T makeBold(T component) {
		Font font = component.getFont();
		// The font is null before one is set and before the component has a parent to inherit
		// from; the component is then returned unchanged.
		if (font != null) {
			component.setFont(font.deriveFont(Font.BOLD));
		}
		return component;
	}

	public static <T extends JComponent> T makeTransparent(T component) {
		component.setOpaque(false);
		component.setBorder(BorderFactory.createEmptyBorder());
		return component;
	}

	public static <T extends JComponent> T makeBackgroundTransparent(T component) {
		component.setOpaque(false);
		return component;
	}

	public static void makeScrollPaneTransparent(JScrollPane scrollPane) {
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setViewportBorder(null);
	}

	public static <T extends JTextField> T borderlessField(T textField) {
		textField.setBorder(BorderFactory.createEmptyBorder());
		return textField;
	}

	public static <T extends Component> T lockSize(T component) {
		// Freezes the current preferred size as minimum, maximum and preferred, so content must be
		// set before this call; later changes no longer resize the component.
		Dimension size = component.getPreferredSize();
		component.setMinimumSize(size);
		component.setMaximumSize(size);
		component.setPreferredSize(size);
		return component;
	}

	public static <T extends Component> T disable(T component) {
		component.setEnabled(false);
		return component;
	}

	/**
	 * Walks the whole container tree and sets every component to the same state, so a child
	 * disabled on its own is enabled again by a call with true.
	 */
	public static void setSubtreeEnabled(Component component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof Container) {
			for (Component child : ((Container)component).getComponents()) {
				setSubtreeEnabled(child, enabled);
			}
		}
	}

	public static void disableTreeSelectionPaint(JTree tree) {
		tree.putClientProperty(FlatClientProperties.TREE_PAINT_SELECTION, false);
	}

	/**
	 * Commits typed text first, so text typed but not yet committed counts in the returned value.
	 */
	public static Object commitSpinnerValue(JSpinner spinner) {
		try {
			spinner.commitEdit();
		} catch (ParseException ignored) {
			// an invalid text reverts to the last valid value
		}
		return spinner.getValue();
	}

	public static int getBaselineIfValid(JComponent component, int width, int height) {
		// Component.getBaseline throws IllegalArgumentException for a negative width or height; -1
		// is the usual value for no baseline.
		if (width < 0 || height < 0) {
			return -1;
		}
		return component.getBaseline(width, height);
	}

	public static boolean hasFocusWithin(Component component) {
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// Also true when the focus owner is the component itself, since isDescendingFrom counts a
		// component as descending from itself.
		return focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, component);
	}

	public static boolean isEventOver(MouseEvent event, Component component) {
		if (component == null || !component.isShowing()) {
			return false;
		}
		// Converts the point from the coordinates of the event source into those of the component;
		// a null or hidden component never counts as under the event.
		Point point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), component);
		return component.contains(point);
	}

	// binding

	/**
	 * The component follows the enabled state of the source.
	 */
	public static <T extends Component> T bindEnabled(T component, Component source) {
		// Copies the state once, then follows it; the listener stays on the source for as long as
		// the source lives.
		component.setEnabled(source.isEnabled());
		source.addPropertyChangeListener("enabled", evt -> component.setEnabled(source.isEnabled()));
		return component;
	}

	/**
	 * The component is enabled while the toggle button is both enabled and selected.
	 */
	public static <T extends Component> T bindToggleEnabledState(T component, AbstractButton toggle) {
		// Both listeners are needed: the item listener hears selection changes and the property
		// listener hears the toggle being enabled or disabled.
		Runnable update = () -> component.setEnabled(toggle.isEnabled() && toggle.isSelected());
		update.run();
		toggle.addItemListener(e -> update.run());
		toggle.addPropertyChangeListener("enabled", evt -> update.run());
		return component;
	}

	/**
	 * The component follows the enabled and visible state of the source.
	 */
	public static <T extends Component> T bindStateTo(T component, Component source) {
		component.setEnabled(source.isEnabled());
		component.setVisible(source.isVisible());
		PropertyChangeListener listener = evt -> {
			component.setEnabled(source.isEnabled());
			component.setVisible(source.isVisible());
		};
		// The enabled listener also re-reads visibility, while the component listener follows
		// showing and hiding of the source.
		source.addPropertyChangeListener("enabled", listener);
		source.addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentShown(java.awt.event.ComponentEvent e) {
				component.setVisible(true);
			}

			@Override
			public void componentHidden(java.awt.event.ComponentEvent e) {
				component.setVisible(false);
			}
		});
		return component;
	}

	/**
	 * Repaints the tree when it gains or loses the focus, so that renderers can paint the selection
	 * in the focused or unfocused colors.
	 */
	public static void installRendererFocusListener(JTree tree) {
		// Repaints on both gain and loss, since either changes the colors the renderers paint.
		tree.addFocusListener(new java.awt.event.FocusListener() {
			@Override
			public void focusGained(java.awt.event.FocusEvent e) {
				tree.repaint();
			}

			@Override
			public void focusLost(java.awt.event.FocusEvent e) {
				tree.repaint();
			}
		});
	}

	// panels and separators

	public static JPanel createTitledPanel(String title) {
		// One growing column with wrap, so each added component takes its own full-width row.
		JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
		setTitledBorder(panel, title);
		return panel;
	}

	public static JPanel createTitledPanel(String title, String helpText) {
		JPanel panel = createTitledPanel(title);
		// Without help text the panel holds no rows yet.
		if (helpText != null) {
			panel.add(new HelpLabel(helpText), "growx");
		}
		return panel;
	}

	public static JPanel createSectionPanel(String title) {
		return new TitleLabelPanel(title);
	}

	public static JPanel createStackedPanel(JComponent... components) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		for (JComponent component : components) {
			// Every child gets the same left alignment, since BoxLayout offsets children whose X
			// alignments differ.
			component.setAlignmentX(Component.LEFT_ALIGNMENT);
			panel.add(component);
		}
		return panel;
	}

	public static void setTitledBorder(JComponent component, String title) {
		// Only the top edge gets a one-pixel line in the separator color, with the title set into
		// it; the inner empty border adds 4, 8, 4, 4 pixels of padding.
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
				UIManager.getColor("Separator.foreground")), title);
		component.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(4, 8, 4, 4)));
	}

	/**
	 * A titled border, with the help text as the tool tip of the component.
	 */
	public static void setTitledBorder(JComponent component, String title, String helpText) {
		setTitledBorder(component, title);
		// A null help text stays null and so clears the tool tip.
		component.setToolTipText(asHtml(helpText));
	}

	public static JComponent createLineSeparator() {
		return new JSeparator(SwingConstants.HORIZONTAL);
	}

	public static JComponent createVerticalLineSeparator() {
		return new JSeparator(SwingConstants.VERTICAL);
	}

	public static JComponent createThinSeparator() {
		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		// A FlatLaf style string that draws the separator as a one-pixel line.
		separator.putClientProperty(FlatClientProperties.STYLE, "height: 1; stripeWidth: 1");
		return separator;
	}

	// painting

	public static void enableTextAntialiasing(Graphics g) {
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	public static void runAntialiased(Graphics g, Runnable painter) {
		Graphics2D g2 = (Graphics2D)g;
		// The previous hint is put back in the finally block, so the Graphics is left as it was
		// even when the painter throws.
		Object old = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		try {
			painter.run();
		} finally {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old);
		}
	}

	/**
	 * Paints the background box of a selected or rolled-over row.
	 */
	public static void paintRoundedBox(Graphics g, boolean rollover, Rectangle bounds, boolean focused) {
		// Null bounds paint nothing.
		if (bounds == null) {
			return;
		}
		// Works on a copy, so the hint, color and stroke set below do not leak to the caller's
		// Graphics; the copy is disposed in the finally block.
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Color color;
			if (rollover) {
				// Hover uses List.hoverBackground and falls back to controlHighlight, which must
				// exist.
				color = UIManager.getColor("List.hoverBackground");
				if (color == null) {
					color = requireUiColor("controlHighlight");
				}
			} else {
				color = requireUiColor(focused ? "List.selectionBackground" : "List.selectionInactiveBackground");
			}
			g2.setColor(color);
			// Width and height are reduced by 1 so the outline stays inside the bounds: bounds of
			// 100 by 20 at x give a box 99 by 19 wide with corner arcs of 8.
			g2.fillRoundRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, 8, 8);
			if (focused) {
				g2.setStroke(new BasicStroke(1));
				g2.setColor(color.darker());
				g2.drawRoundRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, 8, 8);
			}
		} finally {
			g2.dispose();
		}
	}

	// colors

	public static Color interpolateColor(Color start, Color end, double fraction) {
		// The fraction is clamped to 0..1, so 1.5 gives the end color. From black (0, 0, 0, 255)
		// to white at 0.5 each channel is 127.5, which rounds to 128.
		double f = Math.max(0, Math.min(1, fraction));
		return new Color(
				(int)Math.round(start.getRed() + (end.getRed() - start.getRed()) * f),
				(int)Math.round(start.getGreen() + (end.getGreen() - start.getGreen()) * f),
				(int)Math.round(start.getBlue() + (end.getBlue() - start.getBlue()) * f),
				(int)Math.round(start.getAlpha() + (end.getAlpha() - start.getAlpha()) * f));
	}

	/**
	 * Whether the perceived brightness of the color, from 0 to 1, lies below the threshold.
	 */
	public static boolean isDarkerThan(Color color, double threshold) {
		// Weights the channels 0.299, 0.587 and 0.114, which sum to 1, then divides by 255 so the
		// result is 0..1; alpha is ignored. Pure red gives 0.299, so it counts as darker than 0.5.
		double brightness = (0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue()) / 255;
		return brightness < threshold;
	}

	/**
	 * Like Color.brighter(), but also brightens black and near-black colors.
	 */
	public static Color brightenColorSafely(Color color) {
		// Each channel is raised to at least 30 first: black becomes (30, 30, 30) and brighter()
		// turns it into (42, 42, 42); alpha is kept.
		int min = 30;
		int r = Math.max(color.getRed(), min);
		int g = Math.max(color.getGreen(), min);
		int b = Math.max(color.getBlue(), min);
		return new Color(r, g, b, color.getAlpha()).brighter();
	}

	// html

	public static String asHtml(String text) {
		// Text that already starts with the html tag, and null, come back unchanged.
		if (text == null || text.startsWith("<html>")) {
			return text;
		}
		return "<html>" + text + "</html>";
	}

	/**
	 * An HTML list of the items; null items are left out.
	 */
	public static String toHtmlList(String... items) {
		// With no items, or only null items, the result is an empty list, "<ul></ul>".
		StringBuilder builder = new StringBuilder("<ul>");
		for (String item : items) {
			if (item != null) {
				builder.append("<li>").append(item).append("</li>");
			}
		}
		return builder.append("</ul>").toString();
	}

	/**
	 * Tool tips render list markup with large gaps, so list items become bulleted lines.
	 */
	public static String convertListTags(String text) {
		// For example "<ul><li>A</li></ul>" becomes "<br>&nbsp;&bull;&nbsp;A<br>".
		return text.replace("<ul>", "<br>").replace("</ul>", "")
				.replace("<li>", "&nbsp;&bull;&nbsp;").replace("</li>", "<br>");
	}

	public static String iconHtml(Icon icon) {
		// Only a ResourceIcon with a URL yields an img tag, sized to the icon; every other icon
		// yields an empty string.
		if (icon instanceof ResourceIcon) {
			URL url = ((ResourceIcon)icon).getUrl();
			if (url != null) {
				return "<img src=\"" + url + "\" width=\"" + icon.getIconWidth() + "\" height=\"" + icon.getIconHeight()
						+ "\" align=\"bottom\">";
			}
		}
		return "";
	}

	public static String iconPrefixedHtml(Icon icon, String text) {
		String html = iconHtml(icon);
		// When no img tag is produced the text comes back alone, without the separating space.
		return html.isEmpty() ? text : html + "&nbsp;" + text;
	}
}
