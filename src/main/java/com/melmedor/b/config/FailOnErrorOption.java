package com.melmedor.b.config;

/**
 * An entry that can tell the build to fail when it cannot be found.
 */
public interface FailOnErrorOption {
  boolean isFailOnError();

  void setFailOnError(boolean failOnError);
}
