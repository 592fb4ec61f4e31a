package com.melmedor.b.config;

import com.welneria.internal.util.Strings;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.config.sets.ComponentSet;

/**
 * Component set with the tags "messageSet" and "message"; each item is a new MessageConfig.
 */
public class MessageSetConfig extends ComponentSet<MessageConfig> {
	public static final String MESSAGE_SET_TAG = "messageSet";

  public MessageSetConfig(VersionedConfig owner) {
		super(owner);
	}

	@Override
	protected String getSetTagName() {
		return MESSAGE_SET_TAG;
	}

	@Override
	protected String getItemTagName() {
		return "message";
	}

	protected MessageConfig newMessage() {
		return new MessageConfig(getRoot());
	}

	@Override
	protected ConfigComponent createItem() {
		return newMessage();
	}

	/**
	 * Sets the text of the message with the given key, adding the message if the set has none.
	 */
	public void setOverride(String key, String value) {
		for (MessageConfig message : getItems()) {
			if (message.getKey().equals(key)) {
				message.setValue(value);
				return;
			}
		}
		MessageConfig message = newMessage();
		message.setKey(key);
		message.setValue(value);
		getItems().add(message);
	}

	/**
	 * Newlines and tabs are escaped, so a multi-line message shows in a single line.
	 */
	public String encodeValue(String text) {
		return Strings.escapeNewlinesAndTabs(text);
	}

}
