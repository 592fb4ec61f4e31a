package com.install4j.runtime.util;

/**
 * Replacement of variable references in strings.
 */
public class StringUtil {

    /**
     * Replaces references of the form prefix + name + suffix, for example "${compiler:name}" with the
     * prefix "${compiler:" and the suffix "}". References may be nested in the name of another
     * reference; the inner ones are replaced first. Where the replacer returns null, the reference
     * stays as it is.
     */
    public static <E extends Exception> String replaceVariable(String input, String prefix, String suffix, VariableReplacer<E> replacer) throws E {
        if (input == null || input.indexOf(prefix) < 0) {
            return input;
        }
        StringBuilder result = new StringBuilder(input.length());
        int index = 0;
        while (index < input.length()) {
            int start = input.indexOf(prefix, index);
            if (start < 0) {
                result.append(input, index, input.length());
                break;
            }
            int end = findSuffix(input, start + prefix.length(), prefix, suffix);
            if (end < 0) {
                result.append(input, index, input.length());
                break;
            }
            result.append(input, index, start);
            String name = replaceVariable(input.substring(start + prefix.length(), end), prefix, suffix, replacer);
            int referenceEnd = end + suffix.length();
            String value = replacer.replace(name, start == 0, referenceEnd == input.length());
            if (value != null) {
                result.append(value);
            } else {
                result.append(prefix).append(name).append(suffix);
            }
            index = referenceEnd;
        }
        return result.toString();
    }

    /**
     * Replaces environment style references "%NAME%" and "${NAME}". Where the provider returns null,
     * the reference stays as it is.
     */
    public static <E extends Exception> String replaceVariable(String input, ValueProvider<E> provider) throws E {
        if (input == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(input.length());
        int index = 0;
        while (index < input.length()) {
            char c = input.charAt(index);
            int end = -1;
            String name = null;
            boolean braces = false;
            if (c == '%') {
                end = input.indexOf('%', index + 1);
                if (end > index + 1) {
                    name = input.substring(index + 1, end);
                }
            } else if (input.startsWith("${", index)) {
                end = input.indexOf('}', index + 2);
                if (end > index + 2) {
                    name = input.substring(index + 2, end);
                    braces = true;
                }
            }
            if (name == null || !isVariableName(name)) {
                result.append(c);
                index++;
                continue;
            }
            String reference = input.substring(index, end + 1);
            String value = provider.getValue(name, reference, braces);
            result.append(value != null ? value : reference);
            index = end + 1;
        }
        return result.toString();
    }

    private static boolean isVariableName(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.' && c != '-' && c != '(' && c != ')') {
                return false;
            }
        }
        return true;
    }

    private static int findSuffix(String input, int from, String prefix, String suffix) {
        int depth = 0;
        int index = from;
        while (index < input.length()) {
            if (input.startsWith(prefix, index)) {
                depth++;
                index += prefix.length();
            } else if (input.startsWith(suffix, index)) {
                if (depth == 0) {
                    return index;
                }
                depth--;
                index += suffix.length();
            } else {
                index++;
            }
        }
        return -1;
    }

    /**
     * Supplies the value of a reference found by replaceVariable(String, String, String, VariableReplacer).
     */
    public interface VariableReplacer<E extends Exception> {
        /**
         * @param name the name of the variable, with nested references already replaced
         * @param begin whether the reference starts at the beginning of the input
         * @param end whether the reference ends at the end of the input
         * @return the value, or null to leave the reference as it is
         */
        String replace(String name, boolean begin, boolean end) throws E;
    }

    /**
     * Supplies the value of a reference found by replaceVariable(String, ValueProvider).
     */
    public interface ValueProvider<E extends Exception> {
        /**
         * @param name the name of the variable
         * @param reference the text of the reference, which is kept if null is returned
         * @param explicit whether the reference uses the explicit "${NAME}" form
         * @return the value, or null to leave the reference as it is
         */
        String getValue(String name, String reference, boolean explicit) throws E;
    }

    private StringUtil() {
    }
}
