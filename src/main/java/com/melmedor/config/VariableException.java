package com.melmedor.config;

/**
 * Thrown when a variable in a config value cannot be replaced, for example because it is not
 * defined or refers back to itself.
 */
public class VariableException extends RuntimeException {

	public VariableException(String message) {
		super(message);
	}
}
