package com.install4j.runtime.beans.actions.text;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces references to installer variables of the form ${installer:name} in text files with
 * their values.
 */
public class ReplaceInstallerVariablesAction extends AbstractModifyFileAction {

    private boolean ignoreMissing = false;

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{installer:([^}]+)}");

    @Override
    protected String modify(InstallerContext context, String content) {
        Matcher matcher = VARIABLE.matcher(content);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Object value = context.getVariable(matcher.group(1));
            String text = value != null ? escape(value.toString()) : ignoreMissing ? matcher.group() : "";
            matcher.appendReplacement(result, Matcher.quoteReplacement(text));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public boolean isIgnoreMissing() {
        return ignoreMissing;
    }

    public void setIgnoreMissing(boolean ignoreMissing) {
        this.ignoreMissing = ignoreMissing;
    }
}
