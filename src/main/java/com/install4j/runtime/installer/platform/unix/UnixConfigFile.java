package com.install4j.runtime.installer.platform.unix;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration file in the "[Section]" and "key=value" format of desktop entries and systemd
 * units. Entries are kept in the order in which they were added; an entry with an existing key of
 * the same section replaces its value.
 */
public abstract class UnixConfigFile {

    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    protected UnixConfigFile() {
        for (String section : getSectionNames()) {
            sections.put(section, new LinkedHashMap<>());
        }
    }

    /**
     * The sections that the file always has, in their order.
     */
    protected abstract String[] getSectionNames();

    /**
     * The section of entries added with addToMain and of entries before the first section header
     * in addContent; the first section by default.
     */
    protected String getMainSection() {
        return getSectionNames()[0];
    }

    public void addToMain(String key, String value) {
        add(getMainSection(), key, value);
    }

    public void add(String section, String key, String value) {
        sections.computeIfAbsent(section, s -> new LinkedHashMap<>()).put(key, value);
    }

    /**
     * Adds entries given as text. Lines of the form "[Section]" select the section of the following
     * entries, which is the main section at the start. Empty lines and comments starting with '#'
     * are skipped.
     */
    public void addContent(String content) {
        if (content == null) {
            return;
        }
        String section = getMainSection();
        for (String line : content.split("\\r?\\n")) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                section = trimmed.substring(1, trimmed.length() - 1).trim();
                continue;
            }
            int equals = trimmed.indexOf('=');
            if (equals > 0) {
                add(section, trimmed.substring(0, equals).trim(), trimmed.substring(equals + 1).trim());
            }
        }
    }

    /**
     * The entries as lines "[Section]" and "key=value" in the order of the file, without empty lines.
     */
    public List<String> getAsAdditional() {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
            if (section.getValue().isEmpty()) {
                continue;
            }
            lines.add("[" + section.getKey() + "]");
            for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
                lines.add(entry.getKey() + "=" + entry.getValue());
            }
        }
        return lines;
    }

    /**
     * Prints the file, with an empty line between sections.
     */
    public void print(PrintWriter writer) {
        boolean first = true;
        for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
            if (section.getValue().isEmpty()) {
                continue;
            }
            if (!first) {
                writer.println();
            }
            first = false;
            writer.println("[" + section.getKey() + "]");
            for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
                writer.println(entry.getKey() + "=" + entry.getValue());
            }
        }
    }
}
