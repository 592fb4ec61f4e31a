package com.melmedor.b.config;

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

}
