/*
 * Configuration variable that also carries a value type, a response-file flag and comment, and a
 * hidden flag. Each setter fires a change event with the old and new value, then stores the new
 * value. readExtra and writeExtra extend the base XML handling with these four settings, and each
 * is written only when it differs from its default. getResponseFileKey combines the variable name
 * with the type's suffix.
 */
package com.install4j.config.variable;

import com.melmedor.config.VersionedConfig;

import java.util.EnumSet;

import org.jdom2.Element;

public class ValueVariable extends Variable implements TypedVariable {
    private static final String VALUE_CLASS_KEY = "valueClass";
    private static final String REGISTER_FOR_RESPONSE_FILE_KEY = "registerForResponseFile";
    private static final String RESPONSE_FILE_COMMENT_KEY = "responseFileComment";
    private static final String HIDDEN_KEY = "hidden";
    /**
     * These defaults are both the initial field values and the baseline writeExtra compares
     * against, so a setting equal to its default is not written.
     */
    private static final VariableType DEFAULT_VALUE_CLASS = VariableType.UNDEFINED;
    private static final boolean DEFAULT_REGISTER_FOR_RESPONSE_FILE = false;
    private static final String DEFAULT_RESPONSE_FILE_COMMENT = "";
    private static final boolean DEFAULT_HIDDEN = false;

    private VariableType valueClass = DEFAULT_VALUE_CLASS;
    private boolean registerForResponseFile = DEFAULT_REGISTER_FOR_RESPONSE_FILE;
    private String responseFileComment = DEFAULT_RESPONSE_FILE_COMMENT;
    private boolean hidden = DEFAULT_HIDDEN;

    public ValueVariable(VersionedConfig root) {
        super(root);
    }

    public VariableType getValueClass() {
        return valueClass;
    }

    @Override
    public Class getJavaClass() {
        // UNDEFINED has no class, so this returns null; VariableKind then leaves the script
        // expression without a cast.
        return valueClass.getValueClass();
    }

    @Override
    public EnumSet<Platform> getEnumValues() {
        // Always null; only SimpleVariable carries a platform set.
        return null;
    }

    public void setValueClass(VariableType valueClass) {
        // The old value is still in the field when the event fires and is passed along with the
        // new one.
        fireChange(VALUE_CLASS_KEY, this.valueClass, valueClass);
        this.valueClass = valueClass;
    }

    public boolean isRegisterForResponseFile() {
        return registerForResponseFile;
    }

    public void setRegisterForResponseFile(boolean registerForResponseFile) {
        fireBooleanChange(REGISTER_FOR_RESPONSE_FILE_KEY, this.registerForResponseFile, registerForResponseFile);
        this.registerForResponseFile = registerForResponseFile;
    }

    /**
     * The stored comment goes through resolveInRoot with the installer flag instead of being
     * returned raw.
     */
    public String getResponseFileCommentText(boolean installer) {
        return resolveInRoot(responseFileComment, installer);
    }

    public void setResponseFileComment(String responseFileComment) {
        fireStringChange(RESPONSE_FILE_COMMENT_KEY, this.responseFileComment, responseFileComment);
        this.responseFileComment = responseFileComment;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        fireBooleanChange(HIDDEN_KEY, this.hidden, hidden);
        this.hidden = hidden;
    }

    @Override
    protected void readExtra(Element node) {
        // The base class reads its data first; each read here passes the current field as its
        // fallback argument.
        super.readExtra(node);
        valueClass = (VariableType) readEnum(node, VALUE_CLASS_KEY, valueClass);
        registerForResponseFile = readBoolean(node, REGISTER_FOR_RESPONSE_FILE_KEY, registerForResponseFile);
        responseFileComment = readString(node, RESPONSE_FILE_COMMENT_KEY, responseFileComment);
        hidden = readBoolean(node, HIDDEN_KEY, hidden);
    }

    @Override
    protected void writeExtra(Element node) {
        super.writeExtra(node);
        writeEnumIfChanged(node, VALUE_CLASS_KEY, valueClass, DEFAULT_VALUE_CLASS);
        writeBooleanIfChanged(node, REGISTER_FOR_RESPONSE_FILE_KEY, registerForResponseFile, DEFAULT_REGISTER_FOR_RESPONSE_FILE);
        writeStringIfChanged(node, RESPONSE_FILE_COMMENT_KEY, responseFileComment, DEFAULT_RESPONSE_FILE_COMMENT);
        writeBooleanIfChanged(node, HIDDEN_KEY, hidden, DEFAULT_HIDDEN);
    }

    public String getResponseFileKey() {
        // Appends the type suffix, for example "$Long" for LONG; STRING and UNDEFINED add nothing.
        return getName(true) + valueClass.getClassSuffix();
    }

    public String getValueClassName() {
        // An undefined type gives null; any other type returns the stored value from getValue.
        if (valueClass == VariableType.UNDEFINED) {
            return null;
        } else {
            return getValue();
        }
    }
}
