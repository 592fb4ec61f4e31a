package com.welneria.internal.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses command line arguments in GNU style. Options are registered first, then {@link #parseArgs}
 * reads the arguments: "--name=value", "--name value", "-x value", "-xvalue" and grouped flags such as
 * "-vq". Arguments that are no options, and every argument after "--", are kept as remaining arguments.
 */
public class OptionParser {

    /**
     * A registered option. A flag has the value Boolean.TRUE when given, any other option the string
     * that follows it.
     */
    public static class Option {
        private final Character shortForm;
        private final String longForm;
        private final boolean wantsValue;

        protected Option(Character shortForm, String longForm, boolean wantsValue) {
            this.shortForm = shortForm;
            this.longForm = longForm;
            this.wantsValue = wantsValue;
        }

        public Character getShortForm() {
            return shortForm;
        }

        public String getLongForm() {
            return longForm;
        }

        public boolean wantsValue() {
            return wantsValue;
        }

        protected Object toValue(String argument) {
            return wantsValue ? argument : Boolean.TRUE;
        }

        @Override
        public String toString() {
            return longForm != null ? "--" + longForm : "-" + shortForm;
        }
    }

    /**
     * Thrown for an unknown option or an option without its value; the message can be shown to the
     * user as it is.
     */
    public static class ParseException extends Exception {
        public ParseException(String message) {
            super(message);
        }
    }

    private final Map<String, Option> longOptions = new HashMap<>();
    private final Map<Character, Option> shortOptions = new HashMap<>();
    private final Map<Option, List<Object>> values = new HashMap<>();
    private String[] remainingArgs = new String[0];

    public Option addFlag(char shortForm, String longForm) {
        return addOption(new Option(shortForm, longForm, false));
    }

    public Option addFlag(String longForm) {
        return addOption(new Option(null, longForm, false));
    }

    public Option addStringOption(char shortForm, String longForm) {
        return addOption(new Option(shortForm, longForm, true));
    }

    public Option addStringOption(String longForm) {
        return addOption(new Option(null, longForm, true));
    }

    public Option addOption(Option option) {
        if (option.getShortForm() != null) {
            shortOptions.put(option.getShortForm(), option);
        }
        if (option.getLongForm() != null) {
            longOptions.put(option.getLongForm(), option);
        }
        return option;
    }

    public void parseArgs(String[] args) throws ParseException {
        values.clear();
        List<String> remaining = new ArrayList<>();
        int i = 0;
        while (i < args.length) {
            String arg = args[i++];
            if (arg.equals("--")) {
                while (i < args.length) {
                    remaining.add(args[i++]);
                }
            } else if (arg.startsWith("--")) {
                String name = arg.substring(2);
                String value = null;
                int equalsPos = name.indexOf('=');
                if (equalsPos >= 0) {
                    value = name.substring(equalsPos + 1);
                    name = name.substring(0, equalsPos);
                }
                Option option = longOptions.get(name);
                if (option == null) {
                    throw new ParseException("unknown option --" + name);
                }
                if (option.wantsValue()) {
                    if (value == null) {
                        if (i >= args.length) {
                            throw new ParseException("option --" + name + " requires a value");
                        }
                        value = args[i++];
                    }
                } else if (value != null) {
                    throw new ParseException("option --" + name + " does not take a value");
                }
                addValue(option, option.toValue(value));
            } else if (arg.startsWith("-") && arg.length() > 1) {
                for (int pos = 1; pos < arg.length(); pos++) {
                    char c = arg.charAt(pos);
                    Option option = shortOptions.get(c);
                    if (option == null) {
                        throw new ParseException("unknown option -" + c);
                    }
                    if (option.wantsValue()) {
                        String value;
                        if (pos + 1 < arg.length()) {
                            value = arg.substring(pos + 1);
                        } else if (i < args.length) {
                            value = args[i++];
                        } else {
                            throw new ParseException("option -" + c + " requires a value");
                        }
                        addValue(option, option.toValue(value));
                        break;
                    }
                    addValue(option, option.toValue(null));
                }
            } else {
                remaining.add(arg);
            }
        }
        remainingArgs = remaining.toArray(new String[0]);
    }

    private void addValue(Option option, Object value) {
        values.computeIfAbsent(option, o -> new ArrayList<>()).add(value);
    }

    /**
     * The first value given for the option, or null if the option was not given.
     */
    public Object getOptionValue(Option option) {
        List<Object> optionValues = values.get(option);
        return optionValues == null || optionValues.isEmpty() ? null : optionValues.get(0);
    }

    /**
     * Every value given for the option, in the order given; empty if the option was not given.
     */
    public List<Object> getOptionValues(Option option) {
        List<Object> optionValues = values.get(option);
        return optionValues == null ? Collections.emptyList() : Collections.unmodifiableList(optionValues);
    }

    /**
     * The arguments that are no options, in the order given.
     */
    public String[] getRemainingArgs() {
        return remainingArgs.clone();
    }
}
