package com.melmedor.config;

/**
 * Options of a project that is opened on its own, outside an installer project. Such a project
 * defines no compiler variables and no localization keys, so a reference to either is an error.
 */
public class ProjectReader extends ProjectOptions {

	@Override
	public String localize(String input) throws VariableException {
		int start = input == null ? -1 : input.indexOf("${i18n:");
		if (start >= 0) {
			throw new VariableException("The i18n key in '" + input + "' cannot be resolved outside an installer project.");
		}
		return input;
	}

	@Override
	public boolean isVariableDefined(String varName) {
		return false;
	}

	@Override
	public String getVariableValue(String str, String varName) throws VariableException {
		throw new VariableException("The compiler variable '" + varName + "' in '" + str + "' has not been defined.");
	}
}
