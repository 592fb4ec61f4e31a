/*
 * Registers the property editors, renderers and converters used in installer bean editing, and
 * looks them up again for a type and context. The static initializer fills the library's global
 * ObjectConverterManager, CellEditorManager and CellRendererManager once: file, border, color and
 * insets handling, text renderers per context, and icon-backed enum editors for axes and anchors.
 * Instances also act as EditorRegistry and RendererRegistry over two static caches keyed by type
 * and context. getEditor and getRenderer search those caches first and fall back to the global
 * managers, so types registered through registerMapper override the global setup.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.property2.ConverterCellRenderer;
import com.install4j.InstallerGui;
import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.gui.views.installer.beaninfos.converters.EnumMapper;
import com.install4j.gui.views.installer.editors.BorderSidesConverter;
import com.install4j.gui.views.installer.editors.EnumIconCellEditor;
import com.install4j.gui.views.installer.editors.EnumIconTableRenderer;
import com.install4j.gui.views.installer.editors.FileConverter;
import com.install4j.gui.views.installer.editors.FileConverter2;
import com.install4j.gui.views.installer.editors.InsetsRenderer;
import com.install4j.gui.views.installer.editors.LightOrDarkColorConverter;
import com.install4j.gui.views.installer.editors.PropertyCellRenderer;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.install4j.gui.views.installer.files.FileArrayConverter;
import com.install4j.gui.views.installer.localizedfile.LocalizedExternalFileConverter;
import com.install4j.runtime.beans.formcomponents.AxisType;
import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveCellEditorFactory;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.utils.CacheMap;

import java.awt.Color;
import java.awt.Insets;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorRendererRegistry implements EditorRegistry, RendererRegistry {
    /**
     * Method references that send registrations straight to the library's global managers; the
     * static initializer uses them for the built-in enums, while registerMapper sends
     * registrations to this class's caches instead.
     */
    public static final EditorRegistry editorRegistrar = CellEditorManager::registerEditor;
    public static final RendererRegistry rendererRegistrar = CellRendererManager::registerRenderer;

    public static final ConverterContext externalFileContext = new ConverterContext("externalFile");
    public static final EditorContext formComponentContext = new EditorContext("formComponent");
    public static final EditorContext multilineContext = new EditorContext("multiline");
    public static final EditorContext htmlContext = new EditorContext("html");
    public static final EditorContext scriptContext = new ScriptEditorContext();

    private static final PropertyCellRenderer textRenderer = new PropertyCellRenderer();
    private static final ConverterCellRenderer styledRenderer = new ConverterCellRenderer();
    /**
     * Static fields are initialized in source order, so these icon maps exist before the static
     * block below reads them. Each map is a LinkedHashMap whose key order is corners, then NORTH
     * and SOUTH, then WEST and EAST, then CENTER; for example horizontal=true, vertical=false,
     * corners=false, center=true gives WEST, EAST, CENTER.
     */
    private static final Map<Object, Icon> axisIcons = createAxisIcons();
    private static final Map<Object, Icon> anchorIcons = createAnchorIcons(true, true, true, true);
    private static final Map<Object, Icon> horizontalAnchorIcons = createAnchorIcons(true, false, false, true);
    private static final Map<Object, Icon> verticalAnchorIcons = createAnchorIcons(false, true, false, true);
    private static final Map<Object, Icon> cornerAnchorIcons = createAnchorIcons(false, false, true, false);
    private static final Map<Object, Icon> sideAnchorIcons = createAnchorIcons(true, true, false, false);

    /**
     * Static, so every instance shares these caches and clearCaches empties them for all of them;
     * they are created at the end of the static block, before any instance method can run.
     */
    private static CacheMap<CellEditorFactory, EditorContext> editorCache;
    private static CacheMap<TableCellRenderer, EditorContext> rendererCache;

    static {
        // The library defaults are loaded first, and File's default converter is unregistered
        // here, before the project's own entries go on top.
        ObjectConverterManager.initDefaultConverter();
        ObjectConverterManager.unregisterConverter(File.class, ConverterContext.DEFAULT_CONTEXT);
        CellEditorManager.initDefaultEditor();
        CellRendererManager.initDefaultRenderer();

        ObjectConverterManager.registerConverter(File.class, new FileConverter2(), externalFileContext);
        ObjectConverterManager.registerConverter(BorderSides.class, new BorderSidesConverter(), ConverterContext.DEFAULT_CONTEXT);
        ObjectConverterManager.registerConverter(LocalizedExternalFile.class, new LocalizedExternalFileConverter(), ConverterContext.DEFAULT_CONTEXT);
        CellRendererManager.registerRenderer(LocalizedExternalFile.class, styledRenderer, EditorContext.DEFAULT_CONTEXT);


        ObjectConverterManager.registerConverter(File[].class, new FileArrayConverter(), ConverterContext.DEFAULT_CONTEXT);
        // File now gets FileConverter in the default context, while FileConverter2 above applies
        // only in externalFileContext.
        ObjectConverterManager.registerConverter(File.class, new FileConverter(), ConverterContext.DEFAULT_CONTEXT);
        ObjectConverterManager.registerConverter(Color.class, new LightOrDarkColorConverter(), LightOrDarkColorConverter.CONTEXT);

        CellRendererManager.registerRenderer(Insets.class, new InsetsRenderer(), formComponentContext);
        CellRendererManager.registerRenderer(String.class, textRenderer, EditorContext.DEFAULT_CONTEXT);
        CellRendererManager.registerRenderer(File.class, textRenderer, EditorContext.DEFAULT_CONTEXT);
        CellRendererManager.registerRenderer(ExternalFile.class, textRenderer, EditorContext.DEFAULT_CONTEXT);
        CellRendererManager.registerRenderer(String[].class, textRenderer, EditorContext.DEFAULT_CONTEXT);
        CellRendererManager.registerRenderer(String.class, styledRenderer, multilineContext);
        CellRendererManager.registerRenderer(String.class, styledRenderer, htmlContext);
        CellRendererManager.registerRenderer(String.class, styledRenderer, scriptContext);
        CellRendererManager.registerRenderer(ScriptProperty.class, styledRenderer, scriptContext);

        registerEnumeration(new EnumMapper(AxisType.class, axisIcons));
        registerEnumeration(new EnumMapper(Anchor.class, anchorIcons));
        // Each Anchor variant passes its icon map's key set and a context name, so the four
        // subsets are registered under separate contexts next to the full set above.
        registerEnumeration(new EnumMapper(Anchor.class, cornerAnchorIcons, cornerAnchorIcons.keySet(), "corners"));
        registerEnumeration(new EnumMapper(Anchor.class, sideAnchorIcons, sideAnchorIcons.keySet(), "sides"));
        registerEnumeration(new EnumMapper(Anchor.class, horizontalAnchorIcons, horizontalAnchorIcons.keySet(), "horizontal"));
        registerEnumeration(new EnumMapper(Anchor.class, verticalAnchorIcons, verticalAnchorIcons.keySet(), "vertical"));

        // Both caches are created with the default context.
        editorCache = new CacheMap<>(EditorContext.DEFAULT_CONTEXT);
        rendererCache = new CacheMap<>(EditorContext.DEFAULT_CONTEXT);
    }

    private static Map<Object, Icon> createAxisIcons() {
        Map<Object, Icon> axisIcons = new LinkedHashMap<>();
        axisIcons.put(AxisType.VERTICAL, InstallerGui.loadIcon("vertical_16.png"));
        axisIcons.put(AxisType.HORIZONTAL, InstallerGui.loadIcon("horizontal_16.png"));
        return axisIcons;
    }

    private static Map<Object, Icon> createAnchorIcons(boolean horizontal, boolean vertical, boolean corners, boolean center) {
        Map<Object, Icon> icons = new LinkedHashMap<>();
        if (corners) {
            icons.put(Anchor.NORTHWEST, InstallerGui.loadIcon("layout_northwest_16.png"));
            icons.put(Anchor.NORTHEAST, InstallerGui.loadIcon("layout_northeast_16.png"));
            icons.put(Anchor.SOUTHWEST, InstallerGui.loadIcon("layout_southwest_16.png"));
            icons.put(Anchor.SOUTHEAST, InstallerGui.loadIcon("layout_southeast_16.png"));
        }
        if (vertical) {
            icons.put(Anchor.NORTH, InstallerGui.loadIcon("layout_north_16.png"));
            icons.put(Anchor.SOUTH, InstallerGui.loadIcon("layout_south_16.png"));
        }
        if (horizontal) {
            icons.put(Anchor.WEST, InstallerGui.loadIcon("layout_west_16.png"));
            icons.put(Anchor.EAST, InstallerGui.loadIcon("layout_east_16.png"));
        }
        if (center) {
            icons.put(Anchor.CENTER, InstallerGui.loadIcon("layout_center_16.png"));
        }
        return icons;
    }

    private static void registerEnumeration(EnumerationMapper mapper) {
        registerMapperWith(mapper, editorRegistrar, rendererRegistrar);
    }

    /**
     * Builds an EnumConverter from parallel object and name arrays taken from the mapper's
     * entries, then binds a renderer and an editor factory for the converter's type under an
     * EditorContext named after the converter. Only entries with a non-null icon go into the icon
     * map. A mapper with null entries registers nothing. The editor is registered as a factory, so
     * each request builds a new EnumIconCellEditor that shares the converter and icon map.
     */
    private static void registerMapperWith(EnumerationMapper mapper, EditorRegistry editorRegistry, RendererRegistry rendererRegistry) {
        EnumerationMapEntry[] mapEntries = mapper.getEnumerationMapEntries();
        if (mapEntries == null) {
            return;
        }
        int length = mapEntries.length;
        Object[] objects = new Object[length];
        String[] names = new String[length];
        for (int i=0; i<length; i++) {
            EnumerationMapEntry mapEntry = mapEntries[i];
            objects[i] = mapEntry.getObject();
            names[i] = mapEntry.getName();
        }
        EnumConverter object = new EnumConverter(mapper.getContext(), (Class) mapper.getEnumerationClass(), objects, names);
        EditorContext context = new EditorContext(object.getName());
        Map<Object, Icon> iconMap = new HashMap<>();
        for (EnumerationMapEntry mapEntry : mapper.getEnumerationMapEntries()) {
            final Icon s = mapEntry.getIcon();
            if (s != null) {
                iconMap.put(mapEntry.getObject(), s);
            }
        }
        final EnumIconTableRenderer renderer = new EnumIconTableRenderer(object, iconMap, null);
        rendererRegistry.registerRenderer(object.getType(), renderer, context);
        editorRegistry.registerEditor(object.getType(), () -> new EnumIconCellEditor(object, iconMap, null), context);
    }

    @Override
    public void registerEditor(@NotNull Class<?> type, CellEditorFactory cellEditorFactory, @Nullable EditorContext context) {
        // A null context is stored under the default context.
        editorCache.register(type, cellEditorFactory, resolveContext(context));
    }

    @Override
    public void registerRenderer(@NotNull Class<?> type, TableCellRenderer renderer, @Nullable EditorContext context) {
        rendererCache.register(type, renderer, resolveContext(context));
    }

    /**
     * Empties only this class's caches; registrations in the global managers from the static block
     * stay.
     */
    public void clearCaches() {
        rendererCache.clear();
        editorCache.clear();
    }

    /**
     * Registers into this class's caches rather than the global managers.
     */
    public void registerMapper(EnumerationMapper mapper) {
        registerMapperWith(mapper, this, this);
    }

    /**
     * Looks up a factory first under the given context and then under the default context, both in
     * the cache. A context-sensitive factory gets the original context, which may be null, and
     * falls back to its plain create() when that returns null. With no cached factory the global
     * CellEditorManager is asked with the original context.
     */
    public CellEditor getEditor(@NotNull Class<?> type, @Nullable EditorContext context) {
        CellEditorFactory factory = (CellEditorFactory) editorCache.getRegisteredObject(type, resolveContext(context));
        if (factory == null) {
            factory = (CellEditorFactory) editorCache.getRegisteredObject(type, EditorContext.DEFAULT_CONTEXT);
        }
        if (factory instanceof ContextSensitiveCellEditorFactory) {
            ContextSensitiveCellEditorFactory editorFactory = (ContextSensitiveCellEditorFactory) factory;
            CellEditor editor = editorFactory.create(context);
            return editor != null ? editor : factory.create();
        } else if (factory != null) {
            return factory.create();
        } else {
            return CellEditorManager.getEditor(type, context);
        }
    }

    /**
     * Unlike getEditor there is no second cache lookup under the default context; a miss for the
     * resolved context goes straight to the global CellRendererManager.
     */
    public TableCellRenderer getRenderer(@NotNull Class<?> type, @Nullable EditorContext context) {
        TableCellRenderer renderer = (TableCellRenderer) rendererCache.getRegisteredObject(type, resolveContext(context));
        if (renderer != null) {
            return renderer;
        } else {
            return CellRendererManager.getRenderer(type, context);
        }
    }

    @NotNull
    private EditorContext resolveContext(@Nullable EditorContext context) {
        return context != null ? context : EditorContext.DEFAULT_CONTEXT;
    }
}
