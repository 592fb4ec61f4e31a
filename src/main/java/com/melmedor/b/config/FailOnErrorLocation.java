/*
 * Adds one boolean to a FileLocation entry through the writeExtra and readExtra hooks of its
 * superclass, so the flag is kept in the same location element as the inherited values.
 */
package com.melmedor.b.config;

import com.melmedor.config.VersionedConfig;

/**
 * A location entry with a failOnError flag; the flag defaults to true and is written only when it
 * differs.
 */
public class FailOnErrorLocation extends FileLocation implements FailOnErrorOption {
  private static final String FAIL_ON_ERROR_NAME = "failOnError";
  private static final boolean DEFAULT_FAIL_ON_ERROR = true;

  private boolean failOnError = DEFAULT_FAIL_ON_ERROR;

  public FailOnErrorLocation(VersionedConfig owner, String elementName) {
    super(owner, elementName);
  }

  @Override
  public boolean isFailOnError() {
    return failOnError;
  }

  @Override
  public void setFailOnError(boolean failOnError) {
    // The event is fired while the field still holds the old value, and the assignment follows it.
    fireBooleanChange(FAIL_ON_ERROR_NAME, this.failOnError, failOnError);
    this.failOnError = failOnError;
  }

  @Override
  protected void writeExtra(org.jdom2.Element locationXml) {
    writeBooleanIfChanged(locationXml, FAIL_ON_ERROR_NAME, failOnError, DEFAULT_FAIL_ON_ERROR);
  }

  @Override
  protected void readExtra(org.jdom2.Element locationXml) {
    // The current flag is passed as the fallback, so an element without the value leaves the flag
    // as it was.
    failOnError = readBoolean(locationXml, FAIL_ON_ERROR_NAME, failOnError);
  }
}
