/*
 * Holds a launcher's vmoptions file settings: how the file is produced, its overwrite mode, a file
 * mode string and its content text. All of these live in a single vmOptionsFile child element.
 * writeXml fills that child with non-default attributes and a content child, and passes each
 * through addIfNotEmpty before attaching it. readXml returns early when the child is absent,
 * leaving every field at its current value. Setters fire a change before storing the new value.
 */
package com.install4j.config.launcher;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.api.context.OverwriteMode;

import org.jdom2.Element;

public class VmOptionsFile extends ConfigComponent implements Cloneable {

    private static final String VM_OPTIONS_ELEMENT = "vmOptionsFile";
    private static final String MODE_KEY = "mode";
    private static final String OVERWRITE_MODE_KEY = "overwriteMode";
    private static final String FILE_MODE_KEY = "fileMode";
    private static final String CONTENT_KEY = "content";
    private static final VmOptionsFileMode DEFAULT_MODE = VmOptionsFileMode.TEMPLATE;
    private static final String DEFAULT_CONTENT = "";
    /**
     * The overwrite mode is stored as an integer: writeXml compares getIntValue with this
     * default's integer, and readXml maps the stored integer back through
     * OverwriteMode.getFromIntValue.
     */
    private static final OverwriteMode DEFAULT_OVERWRITE_MODE = OverwriteMode.NEVER;
    private static final String DEFAULT_FILE_MODE = "644";

    private VmOptionsFileMode mode = DEFAULT_MODE;
    private String content = DEFAULT_CONTENT;
    private OverwriteMode overwriteMode = DEFAULT_OVERWRITE_MODE;
    private String fileMode = DEFAULT_FILE_MODE;

    public VmOptionsFile(VersionedConfig config) {
        super(config);
    }

    public VmOptionsFileMode getMode() {
        return mode;
    }

    public void setMode(VmOptionsFileMode mode) {
        fireChange(MODE_KEY, this.mode, mode);
        this.mode = mode;
    }

    public String getContent(boolean b) {
        return resolveInRoot(content, b);
    }

    public void setContent(String content) {
        fireStringChange(CONTENT_KEY, this.content, content);
        this.content = content;
    }

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(OverwriteMode overwriteMode) {
        fireChange(OVERWRITE_MODE_KEY, this.overwriteMode, overwriteMode);
        this.overwriteMode = overwriteMode;
    }

    public String getFileMode() {
        return fileMode;
    }

    public void setFileMode(String fileMode) {
        fireStringChange(FILE_MODE_KEY, this.fileMode, fileMode);
        this.fileMode = fileMode;
    }

    @Override
    public void readXml(Element element) {
        Element vmOptionsFileElement = element.getChild(VM_OPTIONS_ELEMENT);
        if (vmOptionsFileElement == null) {
            return;
        }
        mode = (VmOptionsFileMode) readEnum(vmOptionsFileElement, MODE_KEY, mode);
        // When the attribute is missing, the fallback is the current mode's integer, so the mode
        // is converted back to itself.
        overwriteMode = OverwriteMode.getFromIntValue(readInt(vmOptionsFileElement, OVERWRITE_MODE_KEY, overwriteMode.getIntValue()));
        fileMode = readString(vmOptionsFileElement, FILE_MODE_KEY, fileMode);
        // Content lives in its own child element rather than an attribute; if that child is
        // missing, the content keeps its current value.
        Element contentElement = vmOptionsFileElement.getChild(CONTENT_KEY);
        if (contentElement != null) {
            content = contentElement.getText();
        }
    }

    @Override
    public void writeXml(Element element) {
        Element vmOptionsFileElement = new Element(VM_OPTIONS_ELEMENT);
        writeEnumIfChanged(vmOptionsFileElement, MODE_KEY, mode, DEFAULT_MODE);
        writeIntIfChanged(vmOptionsFileElement, OVERWRITE_MODE_KEY, overwriteMode.getIntValue(), DEFAULT_OVERWRITE_MODE.getIntValue());
        writeStringIfChanged(vmOptionsFileElement, FILE_MODE_KEY, fileMode, DEFAULT_FILE_MODE);
        // The content element is always built, even for empty text, and addIfNotEmpty decides
        // whether it is attached.
        Element contentElement = new Element(CONTENT_KEY);
        contentElement.setText(content);
        addIfNotEmpty(contentElement, vmOptionsFileElement);
        // The wrapper is attached to the parent last, after all its attributes and its content
        // child are in place.
        addIfNotEmpty(vmOptionsFileElement, element);
    }

    protected VmOptionsFile copyConfig() {
        try {
            return (VmOptionsFile) super.clone();
        } catch (CloneNotSupportedException e1) {
            throw new RuntimeException(e1);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copyConfig();
    }
}
