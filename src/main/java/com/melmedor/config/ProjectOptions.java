package com.melmedor.config;

import com.melmedor.ExeApplication;
import com.melmedor.Logger2;
import com.melmedor.b.config.LocalizationSettings;

import java.util.MissingResourceException;
import java.util.function.UnaryOperator;

/**
 * Replaces the variables that a project's values may hold: compiler variables written as
 * ${compiler:name} and localization keys written as ${i18n:key}.
 */
public abstract class ProjectOptions {

	private static final String COMPILER_PREFIX = "${compiler:";
	private static final String I18N_PREFIX = "${i18n:";
	private static final String SUFFIX = "}";

	public String replaceVariables(String input) throws VariableException {
		return replace(input, COMPILER_PREFIX, varName -> getVariableValue(input, varName));
	}

	/**
	 * Like replaceVariables, but each backslash in a replaced value is doubled.
	 */
	public String replaceVariablesEscaped(String input) throws VariableException {
		return replace(input, COMPILER_PREFIX, varName -> getVariableValue(input, varName).replace("\\", "\\\\"));
	}

	public abstract String localize(String input) throws VariableException;

	public String replaceI18nKeys(String input, LocalizationSettings settings) throws VariableException {
		return replace(input, I18N_PREFIX, key -> {
			try {
				return settings.getBundle().getString(key);
			} catch (MissingResourceException e) {
				throw new VariableException("The i18n key '" + key + "' has not been defined.");
			}
		});
	}

	public abstract boolean isVariableDefined(String varName);

	/**
	 * The string str is the text that holds the reference; it is used in error messages only.
	 */
	public abstract String getVariableValue(String str, String varName) throws VariableException;

	public Logger2 getLogger() {
		return ExeApplication.getInstance();
	}

	private static String replace(String input, String prefix, UnaryOperator<String> lookup) {
		if (input == null || !input.contains(prefix)) {
			return input;
		}
		StringBuilder result = new StringBuilder();
		int pos = 0;
		int start;
		while ((start = input.indexOf(prefix, pos)) >= 0) {
			int end = input.indexOf(SUFFIX, start + prefix.length());
			if (end < 0) {
				break;
			}
			result.append(input, pos, start);
			result.append(lookup.apply(input.substring(start + prefix.length(), end)));
			pos = end + SUFFIX.length();
		}
		result.append(input.substring(pos));
		return result.toString();
	}
}
