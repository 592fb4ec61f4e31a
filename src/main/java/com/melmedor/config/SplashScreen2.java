/*
 * Holds the splash screen settings of a configuration: visibility, size, bitmap path, text overlay
 * flag, and two text lines for status and version. Each setter fires a property change with the
 * old and new values before storing. writeXml compares the text lines against default lines built
 * fresh each time. readXml keeps the current value of any entry that is absent. The listener
 * helpers attach one listener to this object and to both text lines at once.
 */
package com.melmedor.config;

import com.melmedor.ExeApplication;
import com.melmedor.b.config.TextLine;
import com.melmedor.launcher.FileResolver;

import java.beans.PropertyChangeListener;
import java.io.File;

import org.jdom2.Element;

/**
 * Splash screen settings. writeXml stores only values that differ from their defaults, under a
 * "splashScreen" element.
 */
public class SplashScreen2 extends ConfigComponent {
    public static final String SHOW_KEY = "show";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    public static final String BITMAP_FILE_KEY = "bitmapFile";
    public static final String TEXT_OVERLAY_KEY = "textOverlay";

    private static final String SPLASH_SCREEN_ELEMENT = "splashScreen";
    private static final String TEXT_ELEMENT = "text";
    private static final String STATUS_LINE_KEY = "statusLine";
    private static final String VERSION_LINE_KEY = "versionLine";

    /**
     * These defaults both initialise the fields and serve as the baseline that writeXml compares
     * against. Changing one changes the start value and also which values get written.
     */
    private static final boolean DEFAULT_TEXT_OVERLAY = false;
    private static final int DEFAULT_WIDTH = 0;
    private static final int DEFAULT_HEIGHT = 0;
    private static final String DEFAULT_BITMAP_FILE = "";
    private static final boolean DEFAULT_SHOW = false;

    private boolean show = DEFAULT_SHOW;
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private String bitmapFile = DEFAULT_BITMAP_FILE;
    private boolean textOverlay = DEFAULT_TEXT_OVERLAY;

    /**
     * Built once in the constructor. readXml updates these lines in place rather than replacing
     * them, so listeners added through addChangeListenerToAll stay attached.
     */
    private TextLine statusLineItem;
    private TextLine versionLineItem;

    /**
     * Cache for getBitmapFileName; null until the first call.
     */
    private String bitmapFileName;

    /**
     * Both text lines are built with this component's getRoot() from the base class, after super()
     * has run.
     */
    public SplashScreen2(VersionedConfig versionedConfig) {
        super(versionedConfig);

        statusLineItem = createStatusLineItem();
        versionLineItem = createVersionLineItem();
    }

    /**
     * Also registers on the two text lines, because their changes are fired by those objects and
     * not by this component's setters.
     */
    public void addChangeListenerToAll(PropertyChangeListener listener) {
        addChangeListener(listener);
        statusLineItem.addChangeListener(listener);
        versionLineItem.addChangeListener(listener);
    }

    public void removeChangeListenerFromAll(PropertyChangeListener listener) {
        removeChangeListener(listener);
        statusLineItem.removeChangeListener(listener);
        versionLineItem.removeChangeListener(listener);
    }

    public boolean isTextOverlay() {
        return textOverlay;
    }

    public void setTextOverlay(boolean textOverlay) {
        // The change is fired before the field is updated, so a listener that calls isTextOverlay
        // during the event still sees the old value. The other setters follow the same order.
        fireBooleanChange(TEXT_OVERLAY_KEY, this.textOverlay, textOverlay);
        this.textOverlay = textOverlay;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        fireBooleanChange(SHOW_KEY, this.show, show);
        this.show = show;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        fireIntChange(WIDTH_KEY, this.width, width);
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        fireIntChange(HEIGHT_KEY, this.height, height);
        this.height = height;
    }

    /**
     * Resolves the stored path through the base class's resolveInRoot, passing the flag through
     * unchanged.
     */
    public String getResolvedBitmapFile(boolean checkGlobal) {
        return resolveInRoot(bitmapFile, checkGlobal);
    }

    // Existing files get a checksum-based name that keeps the original extension
    public String getBitmapFileName() {
        // Computed on the first call and kept in bitmapFileName; later calls return the cached
        // name without resolving again.
        if (bitmapFileName == null) {
            File resolvedFile = FileResolver.resolveFile(getResolvedBitmapFile(true), getRoot());
            String fileName = new File(getResolvedBitmapFile(true)).getName();
            // A path that does not resolve to a regular file keeps its plain name, for example
            // "logo.png".
            if (!resolvedFile.isFile()) {
                bitmapFileName = fileName;
            } else {
                // Example: an existing "img/logo.png" becomes "s_" + its CRC + ".png", and a name
                // without a dot gets no extension. Only the last dot counts, so "a.tar.gz" keeps
                // ".gz".
                int ext = fileName.lastIndexOf('.');
                bitmapFileName = "s_" + FileResolver.computeCrc(resolvedFile) + (ext == -1 ? "" : fileName.substring(ext));
            }
        }
        return bitmapFileName;
    }

    /**
     * The given URL is stored as the bitmap path, and the change is fired under the bitmapFile
     * key.
     */
    public void setUrl(String url) {
        fireStringChange(BITMAP_FILE_KEY, this.bitmapFile, url);
        this.bitmapFile = url;
    }

    public TextLine getStatusLineItem() {
        return statusLineItem;
    }

    public TextLine getVersionLineItem() {
        return versionLineItem;
    }

    @Override
    public void writeXml(Element ret) {
        // Child entries are collected on a detached element first, and handed to addIfNotEmpty
        // only at the end.
        Element splashScreen = new Element(SPLASH_SCREEN_ELEMENT);
        writeBooleanIfChanged(splashScreen, SHOW_KEY, show, DEFAULT_SHOW);
        writeIntIfChanged(splashScreen, WIDTH_KEY, width, DEFAULT_WIDTH);
        writeIntIfChanged(splashScreen, HEIGHT_KEY, height, DEFAULT_HEIGHT);
        writePathIfChanged(splashScreen, BITMAP_FILE_KEY, bitmapFile, DEFAULT_BITMAP_FILE);
        writeBooleanIfChanged(splashScreen, TEXT_OVERLAY_KEY, textOverlay, DEFAULT_TEXT_OVERLAY);

        Element text = new Element(TEXT_ELEMENT);
        // A fresh default line is built for each comparison, so the version line's default text
        // follows whether the application has a parent set at the time of writing.
        if (!statusLineItem.equals(createStatusLineItem())) {
            statusLineItem.writeElement(text);
        }
        if (!versionLineItem.equals(createVersionLineItem())) {
            versionLineItem.writeElement(text);
        }
        addIfNotEmpty(text, splashScreen);
        addIfNotEmpty(splashScreen, ret);
    }

    @Override
    public void readXml(Element elem) {
        // The literal matches SPLASH_SCREEN_ELEMENT. Each read passes the current field as the
        // fallback, so an attribute that is missing keeps the value already held.
        Element splashScreen = elem.getChild("splashScreen");
        if (splashScreen != null) {
            show = readBoolean(splashScreen, SHOW_KEY, show);
            width = readInt(splashScreen, WIDTH_KEY, width);
            height = readInt(splashScreen, HEIGHT_KEY, height);
            bitmapFile = readPath(splashScreen, BITMAP_FILE_KEY, bitmapFile);
            textOverlay = readBoolean(splashScreen, TEXT_OVERLAY_KEY, textOverlay);
            Element text = splashScreen.getChild(TEXT_ELEMENT);
            // Both lines are given the same text element, just as writeXml writes both into one.
            if (text != null) {
                statusLineItem.readElement(text);
                versionLineItem.readElement(text);
            }
        }
    }

    private TextLine createStatusLineItem() {
        TextLine statusLine = new TextLine(getRoot(), STATUS_LINE_KEY);
        // These Y values, 20 and 40, are the defaults that writeXml compares against.
        statusLine.setY(20);
        return statusLine;
    }

    private TextLine createVersionLineItem() {
        TextLine versionLine = new TextLine(getRoot(), VERSION_LINE_KEY);
        versionLine.setY(40);
        // The default version text depends on the application mode: with a parent set it uses a
        // compiler variable, otherwise a %VERSION% token.
        if (ExeApplication.getInstance().isParentSet()) {
            versionLine.setText("version ${compiler:sys.version}");
        } else {
            versionLine.setText("version %VERSION%");
        }
        return versionLine;
    }
}
