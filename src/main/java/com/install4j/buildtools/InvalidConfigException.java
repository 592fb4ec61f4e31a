package com.install4j.buildtools;

/**
 * A task configuration that cannot be turned into a command line, for example because of a
 * missing property or conflicting options.
 */
public class InvalidConfigException extends Exception {
  public InvalidConfigException(String message) {
    super(message);
  }
}
