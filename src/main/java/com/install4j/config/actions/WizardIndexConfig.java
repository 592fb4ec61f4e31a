/*
 * Holds the wizard index display settings and its ordered steps, stored in a wizardIndex child
 * element. The defaults come from a WizardIndex built with a single empty string, so unset values
 * match that object's own values. Writing emits only values that differ from those defaults, plus
 * a steps element. Reading starts from the current values, so missing attributes leave them
 * unchanged. Each setter fires a change event with the old and new values before it assigns.
 */
package com.install4j.config.actions;

import com.install4j.api.beans.Anchor;
import com.install4j.api.context.WizardIndex;
import com.install4j.config.ProjectConfig;

import java.awt.Color;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public class WizardIndexConfig extends ConfigComponent {

    /**
     * Used only to read defaults from; the constants derived from it below are fixed when the
     * class loads.
     */
    private static final WizardIndex defaultIndex = new WizardIndex(new String[]{""});

    public static final boolean defaultPartiallyDefined = defaultIndex.isPartiallyDefined();
    public static final boolean defaultNumbered = defaultIndex.isNumbered();
    public static final int defaultMinWidth = defaultIndex.getMinWidth();
    public static final int defaultMaxWidth = defaultIndex.getMaxWidth();
    public static final Anchor defaultBackgroundImageAnchor = defaultIndex.getBackgroundImageAnchor();

    public static final String emptyText = "";
    public static final Color defaultBackground = null;
    public static final Color defaultForeground = null;
    public static final String defaultInitialKey = "";

    /**
     * LinkedHashMap keeps insertion order, so steps are written back in the order they were read
     * or added; re-putting an existing key keeps its position but replaces its name.
     */
    private LinkedHashMap<String, String> steps = createSteps();
    private boolean partiallyDefined = defaultPartiallyDefined;
    private int maxWidth = defaultMaxWidth;
    private int minWidth = defaultMinWidth;
    private boolean numbered = defaultNumbered;
    private Color background = defaultBackground;
    private Color foreground = defaultForeground;
    /**
     * The empty text is also the default passed to writePathIfChanged, so an unset image writes no
     * attribute.
     */
    private String backgroundImage = emptyText;
    private Anchor backgroundImageAnchor = defaultBackgroundImageAnchor;
    private String initialKey = defaultInitialKey;

    public WizardIndexConfig(VersionedConfig root) {
        super(root);
    }

    public boolean isPartiallyDefined() {
        return this.partiallyDefined;
    }

    public void setPartiallyDefined(boolean partiallyDefined) {
        this.fireBooleanChange("partiallyDefined", this.partiallyDefined, partiallyDefined);
        this.partiallyDefined = partiallyDefined;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.fireIntChange("maxWidth", this.maxWidth, maxWidth);
        this.maxWidth = maxWidth;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.fireIntChange("minWidth", this.minWidth, minWidth);
        this.minWidth = minWidth;
    }

    public boolean isNumbered() {
        return this.numbered;
    }

    public void setNumbered(boolean numbered) {
        this.fireBooleanChange("numbered", this.numbered, numbered);
        this.numbered = numbered;
    }

    public Color getBackground() {
        return this.background;
    }

    public void setBackground(Color background) {
        this.fireChange("background", this.background, background);
        this.background = background;
    }

    public Color getForeground() {
        return this.foreground;
    }

    public void setForeground(Color foreground) {
        this.fireChange("foreground", this.foreground, foreground);
        this.foreground = foreground;
    }

    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.fireStringChange("backgroundImage", this.backgroundImage, backgroundImage);
        this.backgroundImage = backgroundImage;
    }

    public Anchor getBackgroundImageAnchor() {
        return this.backgroundImageAnchor;
    }

    public void setBackgroundImageAnchor(Anchor backgroundImageAnchor) {
        this.fireChange("backgroundImageAnchor", this.backgroundImageAnchor, backgroundImageAnchor);
        this.backgroundImageAnchor = backgroundImageAnchor;
    }

    public String getInitialKey() {
        return initialKey;
    }

    public void setInitialKey(String initialKey) {
        this.fireStringChange("initialKey", this.initialKey, initialKey);
        this.initialKey = initialKey;
    }

    @NotNull
    public LinkedHashMap<String, String> createSteps() {
        return new LinkedHashMap<String, String>();
    }

    public LinkedHashMap<String, String> getSteps() {
        return steps;
    }

    public void setSteps(LinkedHashMap<String, String> steps) {
        // The map is stored as given, not copied, so the caller's later changes appear in the
        // written XML.
        this.fireChange("steps", this.steps, steps);
        this.steps = steps;
    }

    @Override
    public void writeXml(Element e) {
        // writeWizardIndex takes the path as an argument and writes it in place of the field; here
        // the field's own value is passed.
        String backgroundImage = this.backgroundImage;
        this.writeWizardIndex(e, backgroundImage);
    }

    public void writeWizardIndex(Element e, String backgroundImage) {
        Element child = new Element("wizardIndex");
        this.writeBooleanIfChanged(child, "partiallyDefined", this.partiallyDefined, defaultPartiallyDefined);
        this.writeIntIfChanged(child, "maxWidth", this.maxWidth, defaultMaxWidth);
        this.writeIntIfChanged(child, "minWidth", this.minWidth, defaultMinWidth);
        this.writeBooleanIfChanged(child, "numbered", this.numbered, defaultNumbered);
        this.writeColorIfChanged(child, "background", this.background, defaultBackground);
        this.writeColorIfChanged(child, "foreground", this.foreground, defaultForeground);
        this.writePathIfChanged(child, "backgroundImage", backgroundImage, emptyText);
        // The anchor is stored as its integer value and left out when it equals the default
        // anchor's value; the field must not be null here.
        this.writeIntIfChanged(child, "backgroundImageAnchor", this.backgroundImageAnchor.getValue(), defaultBackgroundImageAnchor.getValue());
        this.writeStringIfChanged(child, "initialKey", this.initialKey, defaultInitialKey);
        // Steps are added inside the wizardIndex element before it is attached, so a non-empty
        // step map counts as content of that element.
        this.writeSteps(child);
        this.addIfNotEmpty(child, e);
    }

    private void writeSteps(Element parent) {
        Element child = new Element("steps");
        for (Map.Entry<String, String> step : this.steps.entrySet()) {
            Element stepElement = new Element("step");
            // Each map entry becomes one step element that carries its key and its name.
            this.writeString(stepElement, "key", step.getKey());
            this.writeString(stepElement, "name", step.getValue());
            child.addContent(stepElement);
        }
        this.addIfNotEmpty(child, parent);
    }

    @Override
    public void readXml(Element element) {
        Element child = element.getChild("wizardIndex");
        // Without a wizardIndex element, every field, steps included, stays unchanged.
        if (child == null) {
            return;
        }
        this.partiallyDefined = this.readBoolean(child, "partiallyDefined", this.partiallyDefined);
        this.maxWidth = this.readInt(child, "maxWidth", this.maxWidth);
        this.minWidth = this.readInt(child, "minWidth", this.minWidth);
        this.numbered = this.readBoolean(child, "numbered", this.numbered);
        this.background = this.readColor(child, "background", this.background);
        this.foreground = this.readColor(child, "foreground", this.foreground);
        this.backgroundImage = this.readPath(child, "backgroundImage", this.backgroundImage);
        // The integer is mapped back through Anchor.getByValue. An unknown value gives null, and
        // the current anchor is kept. A missing attribute reads as the current anchor's value and
        // maps back to the same anchor.
        Anchor anchor = Anchor.getByValue(this.readInt(child, "backgroundImageAnchor", this.backgroundImageAnchor.getValue()));
        if (anchor != null) {
            this.backgroundImageAnchor = anchor;
        }
        this.initialKey = this.readString(child, "initialKey", this.initialKey);
        this.readSteps(child);
    }

    private void readSteps(Element element) {
        Element child = element.getChild("steps");
        if (child == null) {
            return;
        }
        // The steps are cleared only when a steps element exists, so a missing element keeps the
        // current steps, while an empty one removes them all.
        this.steps.clear();
        for (Element stepElement : child.getChildren("step")) {
            String key = this.readString(stepElement, "key", "");
            String name = this.readString(stepElement, "name", "");
            // A step with an empty or missing key or name is skipped; a duplicate key replaces the
            // earlier name but keeps the earlier position.
            if (key.length() <= 0 || name.length() <= 0) continue;
            this.steps.put(key, name);
        }
    }

    public boolean makePathsRelative(File projectFile, File projectBaseDir) {
        // resolvePath returns the path to store. When it differs, the setter stores it so
        // listeners are notified, and true tells the caller something changed.
        String changed = ProjectConfig.resolvePath(this.backgroundImage, projectFile, projectBaseDir);
        if (!changed.equals(this.backgroundImage)) {
            this.setBackgroundImage(changed);
            return true;
        }
        return false;
    }
}
