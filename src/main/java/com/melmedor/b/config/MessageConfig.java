/*
 * Holds the key and the text of a launcher message as two string values, written to and read from
 * the element the caller passes in, with no wrapping element of its own.
 */
package com.melmedor.b.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

/**
 * One launcher message: the key of the message and its text.
 */
public class MessageConfig extends ConfigComponent {
  private static final String KEY_TAG = "key";
  private static final String VALUE_TAG = "value";
  private static final String DEFAULT_TEXT = "";

  private String key = DEFAULT_TEXT;
  private String value = DEFAULT_TEXT;

  public MessageConfig(VersionedConfig owner) {
    super(owner);
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    fireStringChange(KEY_TAG, this.key, key);
    this.key = key;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    fireStringChange(VALUE_TAG, this.value, value);
    this.value = value;
  }

  @Override
  public void writeXml(Element element) {
    // Unlike the IfChanged writes used elsewhere, both values are written even when they are
    // empty.
    writeString(element, KEY_TAG, key);
    writeString(element, VALUE_TAG, value);
  }

  @Override
  public void readXml(Element element) {
    // Values missing from the element keep their current ones.
    key = readString(element, KEY_TAG, key);
    value = readString(element, VALUE_TAG, value);
  }
}
