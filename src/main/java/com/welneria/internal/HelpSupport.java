package com.welneria.internal;

import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.util.HelpLinks;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.Nullable;

/**
 * Opens the help topics of the application's documentation in the browser. Components that carry a
 * help key open their topic with F1, help buttons open it when pressed.
 */
public class HelpSupport {
	private static final String HELP_KEY_PROPERTY = "helpKey";
	private static final String HELP_ACTION_KEY = "showHelp";
	private static final KeyStroke HELP_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);

	private final HelpLinks links;

	public HelpSupport(HelpLinks links) {
		this.links = links;
	}

	/**
	 * The address of a help topic; without a topic, the start page of the documentation.
	 */
	public String getTopicUrl(@Nullable String topic) {
		if (topic == null)
			return links.getDocUrl();
		return links.getDocUrl() + URLEncoder.encode(topic, StandardCharsets.UTF_8).replace("+", "%20") + ".html";
	}

	public void showTopic(@Nullable String topic) {
		try {
			Util.showUrl(new URL(getTopicUrl(topic)));
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A button that opens the help topic, or the start page of the documentation if the topic is
	 * null.
	 */
	public JButton createHelpButton(@Nullable String topic) {
		JButton button = new JButton(SwingMessages.getMessage("help.action"));
		button.setToolTipText(SwingMessages.getMessage("help.description"));
		button.addActionListener(e -> showTopic(topic));
		return button;
	}

	/**
	 * Makes F1 open the help topic while the component or one of its children has the focus. A
	 * null topic removes the binding.
	 */
	public void setHelpId(JComponent component, @Nullable String topic) {
		component.putClientProperty(HELP_KEY_PROPERTY, topic);
		if (topic == null) {
			component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(HELP_KEY_STROKE);
			component.getActionMap().remove(HELP_ACTION_KEY);
		} else {
			component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(HELP_KEY_STROKE, HELP_ACTION_KEY);
			component.getActionMap().put(HELP_ACTION_KEY, new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showTopic((String)component.getClientProperty(HELP_KEY_PROPERTY));
				}
			});
		}
	}
}
