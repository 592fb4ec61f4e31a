/*
 * Wraps one configured bean for the project model and keeps its class name, enabled flag and
 * comment. The bean itself is held either as a live instance or as an XML element produced by the
 * BeanXmlEncoder from newSerializer. readExtra loads only the element; getOrInstantiateBean later
 * decodes it or constructs the class through the custom-code class loader, and releaseBeanInstance
 * serializes the bean back and drops it. writeExtra re-serializes a live bean and writes it along
 * with text overrides and the ActionLists. Reflection over BeanInfo property descriptors drives
 * path relocation, action-list ID remapping after duplication and property value strings, and
 * ConfigMatcher subclasses search nested configs.
 */
package com.install4j.config.actions;

import com.google.common.collect.Maps;
import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.ProjectConfig;
import com.install4j.runtime.beans.SystemLoaded;
import com.install4j.runtime.installer.InstallerVariables;

import com.welneria.internal.encoding.ContentElement;
import com.welneria.internal.util.BeanUtils;
import com.melmedor.config.BeanAnnotation;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.CustomIdItem;
import com.install4j.config.IdentifiedItem;
import com.install4j.gui.views.installer.formcomponent.ViewDescriptor;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * T is the type returned by wrapBean; subclasses decide how a raw constructed or decoded object is
 * wrapped, and replaceBean may swap the bean for one of another class.
 */
@BeanAnnotation
public abstract class BeanConfig<T extends Bean> extends CustomIdItem implements Cloneable {
    public static final String INTERNAL_PREFIX = "__install4j$";

    /**
     * The only ID value that assignIdIfPlaceholder will overwrite; with any other current ID that
     * method throws IllegalStateException.
     */
    public static final String PLACEHOLDER_ID = "#";

    /**
     * Appends the installer beaninfo packages to the JavaBeans Introspector's global search path,
     * after the existing entries, so Introspector.getBeanInfo can find BeanInfo classes for the
     * beans; the initialized flag turns repeat calls into no-ops.
     */
    public static void registerBeanInfoPaths() {
        if (initialized) {
            return;
        }
        // Arrays.asList is fixed-size, so the current path is copied into an ArrayList before
        // entries are appended.
        List<String> searchPath = new ArrayList<>(Arrays.asList(Introspector.getBeanInfoSearchPath()));
        searchPath.add("com.install4j.gui.views.installer.beaninfos.actions");
        addBeanInfoActionPackages(searchPath, "control", "desktop", "files", "finish", "jdbc", "misc", "net", "properties", "registry", "services", "text", "update", "xml");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.screens");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.formcomponents");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.applications");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.groups");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.styles");
        Introspector.setBeanInfoSearchPath(searchPath.toArray(new String[0]));
        initialized = true;
    }

    private static void addBeanInfoActionPackages(List<String> searchPath, String... subPackages) {
        for (String subPackage : subPackages) {
            searchPath.add("com.install4j.gui.views.installer.beaninfos.actions." + subPackage);
        }
    }

    static {
        // Runs when the class loads, so every BeanInfo lookup made through this class already sees
        // the extended search path.
        registerBeanInfoPaths();
    }

    /**
     * Depth-first search over the configs in list order that returns the first hit from findMatch;
     * an ApplicationConfig the matcher excludes is skipped along with everything nested in it, and
     * null comes back when nothing matches or the list is empty.
     */
    public static BeanConfig findMatching(ConfigMatcher matcher, List<? extends BeanConfig> configs) {
        for (BeanConfig config : configs) {
            if (!(config instanceof ApplicationConfig) || !matcher.matchesExcluded((ApplicationConfig) config)) {
                BeanConfig match = config.findMatch(matcher);
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }

    private static boolean isPersistableProperty(PropertyDescriptor propertyDescriptor) {
        return isPersistableType(propertyDescriptor.getPropertyType());
    }

    /**
     * Accepts strings, script properties, lists, maps and files, and arrays of these checked
     * recursively through the component type, so String[][] qualifies; primitives, other types and
     * the null type of an indexed-only descriptor do not.
     */
    private static boolean isPersistableType(Class<?> c) {
        if (c == null) {
            return false;
        }
        if (c.isArray()) {
            return isPersistableType(c.getComponentType());
        }
        return c == String.class || c == ScriptProperty.class || List.class.isAssignableFrom(c)
                || Map.class.isAssignableFrom(c) || File.class.isAssignableFrom(c);
    }

    // no initializer, so the value set by the static block above is not reset
    private static boolean initialized;

    private static final String SERIALIZED_BEAN_KEY = "serializedBean";

    private static final String BEAN_CLASS_KEY = "beanClass";

    private static final String ENABLED_KEY = "enabled";

    private static final String JAVA_ELEMENT = "java";
    private static final String OBJECT_ELEMENT = "object";

    private static final String CLASS_ATTR = "class";

    private static final String COMMENT_SET_KEY = "commentSet";
    private static final String COMMENT_KEY = "comment";

    private static final String TEXT_OVERRIDES_ELEMENT = "textOverrides";
    private static final String PROPERTY_ELEMENT = "property";
    private static final String NAME_ATTR = "name";

    private static final String VALUE_ATTR = "value";

    private static final String EMPTY = "";

    private static final boolean TRUE_VALUE = true;
    private static final boolean FALSE_VALUE = false;

    private static final String EMPTY_DEFAULT = "";
    /**
     * True only when the system property is set and the application is not the IDE; logError then
     * rethrows runtime exceptions instead of printing them.
     */
    public static final boolean FAIL_ON_DESERIALIZATION_ERROR = Boolean.getBoolean("install4j.failOnDeserializationError") && !Install4JApplication.getInstance().isIde();
    private String beanClassName = EMPTY;
    private boolean enabled = true;

    private boolean commentSet = false;
    private String comment = EMPTY;

    /**
     * Live bean, which may be null while serializedElement alone holds the state; being transient,
     * Java serialization carries only the XML form that writeObject refreshes.
     */
    private transient T bean;
    private transient BeanInfo beanInfo;
    /**
     * Run before every serializeBean, keyed by id.
     */
    private transient Map<String, Runnable> designTimeHooks;
    /**
     * XMLDecoder-style java root element with one object child; decoded by readBean and replaced
     * by serializeBean.
     */
    private Element serializedElement;
    private ActionLists actionLists;
    private Map<String, String> textOverrides = new LinkedHashMap<>();
    /**
     * Set by readExtra; a bean constructed fresh for such a config skips initializeBean, so
     * initializer defaults are not applied over a loaded project.
     */
    private boolean readFromXml;
    /**
     * ID of the class loader used for the last instantiation attempt; getOrInstantiateBean does
     * not retry with the same loader, and releaseBeanInstance resets it to 0.
     */
    private transient int instantiationStamp;
    /**
     * Cleared by setBean and setName, the two places that change what toString shows.
     */
    private String cachedToString;

    private transient String idAfterDeserialization;

    /**
     * In the IDE, the last failure from reading or constructing the bean, recorded instead of
     * printed.
     */
    private transient Throwable instantiationError;

    protected BeanConfig(VersionedConfig root, T bean, String name) {
        super(root, name);
        initialize(bean);
    }

    protected BeanConfig(VersionedConfig root, T bean, String name, String id) {
        super(root, name, id);
        initialize(bean);
    }

    protected BeanConfig(VersionedConfig root, String name) {
        super(root, name);
        initialize(null);
    }

    /**
     * Runs from the base constructors, that is before any subclass field initializers, so an
     * onInitialize override cannot rely on subclass fields; onInitialize also runs before setBean.
     */
    protected void initialize(T bean) {
        actionLists = new ActionLists(getRoot());
        onInitialize();
        if (bean != null) {
            setBean(bean);
        }
    }

    public void validate() throws BeanValidationException {
    }

    @SuppressWarnings("WeakerAccess")
    protected void onInitialize() {
    }

    protected abstract T wrapBean(Object bean);

    public abstract ItemKind createEditorModel();

    public abstract ItemKind createViewModel();

    public String getBeanClassName() {
        return beanClassName;
    }

    public Throwable getInstantiationError() {
        return instantiationError;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCommentSet() {
        return commentSet;
    }

    public void setCommentSet(boolean commentSet) {
        this.commentSet = commentSet;
        // Clearing the flag also wipes the comment text.
        if (!commentSet) comment = EMPTY;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ActionLists getPropertyTable() {
        return actionLists;
    }

    /**
     * Uses the non-serialization encoder mode and instantiates the bean first if needed.
     */
    public Element toElement() {
        return newSerializer(false).toElement(getOrInstantiateBean());
    }

    /**
     * Refreshes serializedElement from a live bean, then deep-copies it by printing to a string
     * and parsing that string again, and detaches the new root so the caller can attach it
     * elsewhere; parse errors are rethrown unchecked, and null comes back when neither a bean nor
     * an element exists.
     */
    public Element copySerializedElement() {
        if (serializedElement == null || bean != null) {
            serializeBean();
        }
        if (serializedElement == null) return null;
        try {
            XMLOutputter outputter = new XMLOutputter(Format.getRawFormat());
            StringWriter stringWriter = new StringWriter();
            outputter.output(serializedElement, stringWriter);
            StringReader stringReader = new StringReader(stringWriter.toString());
            SAXBuilder builder = new SAXBuilder();
            Element e = builder.build(stringReader).getRootElement();
            e.detach();
            return e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Introspects the bean's runtime class once and caches the result until resetBeanInfo or
     * releaseBeanInstance; returns null when no bean can be obtained or introspection fails.
     */
    public BeanInfo getBeanInfo() {
        if (beanInfo == null && getOrInstantiateBean() != null) {
            try {
                beanInfo = Introspector.getBeanInfo(bean.getClass());
            } catch (IntrospectionException e) {
                e.printStackTrace();
            }
        }
        return beanInfo;
    }

    /**
     * Builds a fresh instance of beanClassName through the custom-code class loader and installs
     * it into a duplicate of this config, leaving this config's own bean as it was; returns the
     * new bean, or null on any failure.
     */
    public T recreate() {
        try {
            Bean bean = wrapBean(Class.forName(beanClassName, true, getBeanClassLoader()).getDeclaredConstructor().newInstance());
            ((BeanConfig) duplicate()).setBean(bean);
            return (T) bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean supportsBeanInstantiation() {
        return true;
    }

    /**
     * Lazily obtains the bean, first by decoding serializedElement and, if that yields nothing, by
     * calling the no-arg constructor of beanClassName. Each class loader ID gets one attempt:
     * after a failure with loader 3, later calls return null until the loader ID changes or
     * releaseBeanInstance resets the stamp to 0.
     */
    public T getOrInstantiateBean() {
        if (bean == null && supportsBeanInstantiation()) {
            CustomCode.CustomClassLoader classLoader = getBeanClassLoader();
            if (instantiationStamp == classLoader.getId()) {
                return null;
            }
            instantiationStamp = classLoader.getId();
            if (serializedElement != null) {
                bean = readBean(serializedElement);
            }
            if (bean == null) {
                try {
                    bean = wrapBean(Class.forName(beanClassName, true, classLoader).getDeclaredConstructor().newInstance());
                    // Only beans not loaded from a project get the initializer defaults.
                    if (!readFromXml)
                        initializeBean();
                } catch (Throwable t) {
                    logError(t, "instantiating");
                }
            }
        }
        return bean;
    }

    /**
     * Decodes with the serialization-mode encoder and wraps the result; returns null if either
     * step throws, after logError has handled the failure.
     */
    protected T readBean(Element element) {
        T bean = null;
        try {
            bean = wrapBean(newSerializer(true).fromElement(element));
        } catch (Throwable t) {
            logError(t, "reading");
        }
        return bean;
    }

    /**
     * In the IDE the error is only kept for getInstantiationError. Elsewhere a RuntimeException is
     * rethrown when FAIL_ON_DESERIALIZATION_ERROR is set, and otherwise a line such as Error
     * reading bean [ID: 12, class: a.B, name: Foo] is printed with the stack trace.
     */
    private void logError(Throwable t, String prefix) {
        if (Install4JApplication.getInstance().isIde()) {
            instantiationError = t;
        } else {
            if (t instanceof RuntimeException) {
                if (FAIL_ON_DESERIALIZATION_ERROR) {
                    throw (RuntimeException) t;
                }
            }
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("Error ");
            errorMessage.append(prefix);
            errorMessage.append(" bean [ID: ");
            errorMessage.append(getDisplayedId());
            errorMessage.append(", class: ");
            errorMessage.append(beanClassName);
            errorMessage.append(", name: ");
            errorMessage.append(getName(false));
            errorMessage.append("]");
            System.err.println(errorMessage.toString());
            t.printStackTrace();
        }
    }

    /**
     * Order matters: updateBeanClass may swap in a replacement bean before the descriptor's
     * beanInitializer runs on it. configureBeanInfo still receives the BeanInfo fetched for the
     * original class, and that cache is dropped afterwards if the class changed. Any failure,
     * including a null BeanInfo, is printed and swallowed.
     */
    public void initializeBean() {
        if (bean == null) return;
        try {
            BeanInfo beanInfo = getBeanInfo();
            BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();
            boolean classChanged = updateBeanClass(beanDescriptor);
            BeanInitializer beanInitializer = BeanUtils.getAttribute(beanDescriptor, "beanInitializer", null, BeanInitializer.class);
            if (beanInitializer != null) {
                // The initializer can see this config through BeanConfigAware only for the
                // duration of the call.
                BeanConfigAware.withBeanConfig(beanInitializer, this, () -> beanInitializer.initializeBean(bean));
            }
            configureBeanInfo(beanInfo);
            if (classChanged) resetBeanInfo();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected void resetBeanInfo() {
        beanInfo = null;
    }

    /**
     * When replaceBean returns another object, the properties are copied from the old bean to the
     * new one and beanClassName follows the new class; the return value reports whether a swap
     * happened.
     */
    protected boolean updateBeanClass(BeanDescriptor beanDescriptor) {
        T replaceBean = replaceBean(bean, beanDescriptor);
        if (replaceBean != bean) {
            BeanUtils.copyProperties(bean, replaceBean);
            bean = replaceBean;
            beanClassName = bean.getClass().getName();
            return true;
        }
        return false;
    }

    protected void configureBeanInfo(BeanInfo beanInfo) {
    }

    protected T replaceBean(T bean, BeanDescriptor descriptor) {
        return bean;
    }

    /**
     * Needs a non-null bean, since getClass is called on it; runs initializeBean, so initializer
     * defaults and any class replacement apply.
     */
    public void setBean(T bean) {
        cachedToString = null;
        this.bean = bean;
        beanClassName = bean.getClass().getName();
        initializeBean();
    }

    @Override
    public void setName(String name) {
        cachedToString = null;
        super.setName(name);
    }

    /**
     * Returns the live map; caller edits are what writeTextOverrides persists and what
     * getPropertyValueString prefers over bean values.
     */
    @NotNull
    public Map<String, String> getTextOverrides() {
        return textOverrides;
    }

    public String getIdAfterDeserialization() {
        return idAfterDeserialization;
    }

    /**
     * Rewrites file paths in the bean's property graph and in the action lists from projectFile's
     * location to newProjectFile's using ProjectConfig.resolvePath; returns false without touching
     * the action lists when no bean is available.
     */
    public boolean makeAllPathsRelative(File projectFile, File newProjectFile) {
        T bean = getOrInstantiateBean();
        if (bean == null) return false;
        boolean changed = relocatePaths(getBeanInfo(), bean, new Stack<>(), projectFile, newProjectFile);
        changed |= actionLists.makePathsRelative(projectFile, newProjectFile);
        return changed;
    }

    /**
     * Dispatches on property type: ExternalFile values are rewritten through the setter, lists,
     * other collections and maps are descended into, and nested Beans or LocalizedExternalFiles
     * are introspected and visited. objectStack holds the objects on the current path, so a cycle
     * back to an ancestor stops, while an object reached by two separate paths is visited twice.
     */
    private boolean relocatePaths(BeanInfo beanInfo, Object bean, Stack<Object> objectStack, File projectFile, File newProjectFile) {
        if (objectStack.contains(bean)) return false;
        objectStack.push(bean);
        boolean changed = false;
        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
        for (PropertyDescriptor descriptor : propertyDescriptors) {
            Class propertyType = descriptor.getPropertyType();
            // Indexed-only properties report no plain type and are skipped.
            if (propertyType == null) continue;
            if (propertyType == ExternalFile.class) {
                try {
                    File file = readProperty(descriptor, bean, File.class);
                    if (file != null) {
                        String path = file.getPath();
                        String newPath = ProjectConfig.resolvePath(path, projectFile, newProjectFile);
                        if (!newPath.equals(path)) {
                            descriptor.getWriteMethod().invoke(bean, new ExternalFile(newPath));
                            changed = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (List.class.isAssignableFrom(propertyType)) {
                changed |= relocateList(bean, objectStack, projectFile, newProjectFile, descriptor);
            } else if (Collection.class.isAssignableFrom(propertyType)) {
                // Plain collections cannot be written back by position, so their elements are only
                // walked and ExternalFile entries in them are not replaced.
                Collection collection = readProperty(descriptor, bean, Collection.class);
                if (collection != null) {
                    for (Object nestedBean : collection) {
                        changed |= relocateObject(nestedBean, objectStack, projectFile, newProjectFile);
                    }
                }
            } else if (Map.class.isAssignableFrom(propertyType)) {
                try {
                    changed |= relocateMap(bean, objectStack, projectFile, newProjectFile, descriptor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Bean.class.isAssignableFrom(propertyType)
                    || LocalizedExternalFile.class.isAssignableFrom(propertyType)) {
                Object nestedBean = readProperty(descriptor, bean, Object.class);
                if (nestedBean != null) {
                    changed |= relocateObject(nestedBean, objectStack, projectFile, newProjectFile);
                }
            }
        }
        objectStack.pop();
        return changed;
    }

    /**
     * Visits each element recursively and replaces ExternalFile elements that get a new path in
     * place through the iterator; if the list rejects set, the element stays as it was.
     */
    private boolean relocateList(Object bean, Stack<Object> objectStack, File projectFile, File newProjectFile, PropertyDescriptor descriptor) {
        boolean changed = false;
        List list = readProperty(descriptor, bean, List.class);
        if (list != null) {
            ListIterator listIterator = list.listIterator();
            while (listIterator.hasNext()) {
                Object nestedBean = listIterator.next();
                changed |= relocateObject(nestedBean, objectStack, projectFile, newProjectFile);
                if (nestedBean instanceof ExternalFile) {
                    File file = (File) nestedBean;
                    String path = file.getPath();
                    String newPath = ProjectConfig.resolvePath(path, projectFile, newProjectFile);
                    if (!newPath.equals(path)) {
                        try {
                            listIterator.set(new ExternalFile(newPath));
                        } catch (UnsupportedOperationException ignored) {
                        }
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * New ExternalFile values are collected during the loop and applied with putAll afterwards, so
     * the map is never modified while its entry set is being iterated; keys stay unchanged.
     */
    private boolean relocateMap(Object bean, Stack<Object> objectStack, File projectFile, File newProjectFile, PropertyDescriptor descriptor) {
        boolean changed = false;
        Map map = readProperty(descriptor, bean, Map.class);
        if (map != null) {
            Map replacements = new HashMap();
            for (Object entry : map.entrySet()) {
                Map.Entry entry1 = (Map.Entry) entry;
                Object nestedBean = entry1.getValue();
                Object key = entry1.getKey();
                changed |= relocateObject(nestedBean, objectStack, projectFile, newProjectFile);
                if (nestedBean instanceof ExternalFile) {
                    File file = (File) nestedBean;
                    String path = file.getPath();
                    String newPath = ProjectConfig.resolvePath(path, projectFile, newProjectFile);
                    if (!newPath.equals(path)) {
                        replacements.put(key, new ExternalFile(newPath));
                        changed = true;
                    }
                }
            }
            map.putAll(replacements);
        }
        return changed;
    }

    /**
     * Introspects the value's runtime class, so nested values of any type are walked; a null value
     * counts as unchanged.
     */
    private boolean relocateObject(Object bean, Stack<Object> objectStack, File projectFile, File newProjectFile) {
        if (bean == null) return false;
        try {
            return relocatePaths(Introspector.getBeanInfo(bean.getClass()), bean, objectStack, projectFile, newProjectFile);
        } catch (IntrospectionException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Calls the getter and casts the result to clazz; a missing getter, a thrown exception or a
     * value of another type is printed and gives null.
     */
    private <P> P readProperty(PropertyDescriptor descriptor, Object bean, Class<P> clazz) {
        try {
            Method readMethod = descriptor.getReadMethod();
            return clazz.cast(readMethod.invoke(bean, (Object[]) null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Defaults are omitted: the class name when empty, enabled when true, and the comment fields
     * when unset, with the comment fields written only for configs that support instantiation, as
     * readExtra expects. Only the children of the object element go under serializedBean, leaving
     * out the java and object wrappers that readExtra rebuilds from beanClassName.
     */
    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        writeStringIfChanged(element, BEAN_CLASS_KEY, beanClassName, EMPTY_DEFAULT);
        writeBooleanIfChanged(element, ENABLED_KEY, enabled, TRUE_VALUE);
        if (supportsBeanInstantiation()) {
            writeBooleanIfChanged(element, COMMENT_SET_KEY, commentSet, FALSE_VALUE);
            writeStringIfChanged(element, COMMENT_KEY, comment, EMPTY_DEFAULT);
        }
        if (shouldWriteSerializedBean()) {
            serializeBean();
            if (serializedElement != null) {
                Element beanElement = serializedElement.getChild(OBJECT_ELEMENT);
                if (beanElement != null) {
                    addIfNotEmpty(new ContentElement(SERIALIZED_BEAN_KEY, beanElement.getContent()), element);
                }
            }
        }
        writeTextOverrides(element);
        actionLists.writeXml(element);
    }

    protected boolean shouldWriteSerializedBean() {
        return true;
    }

    public void serializeBean() {
        // Does nothing without a live bean, so serializedElement keeps the last stored form. The
        // design-time variable processor is cleared while the hooks run and the encoding happens,
        // and it is put back afterwards only if one had been set.
        if (bean != null) {
            InstallerVariables.DesignTimeVariableProcessor previousProcessor = InstallerVariables.getDesignTimeVariableProcessor();
            InstallerVariables.setDesignTimeVariableProcessor(null);
            try {
                if (designTimeHooks != null) {
                    for (Runnable runnable : designTimeHooks.values()) {
                        runnable.run();
                    }
                }
                serializedElement = newSerializer(true).toElement(bean);
            } finally {
                if (previousProcessor != null) {
                    InstallerVariables.setDesignTimeVariableProcessor(previousProcessor);
                }
            }
        }
    }

    /**
     * Writes one property element per override in insertion order, with the name and value
     * attributes.
     */
    private void writeTextOverrides(Element element) {
        Element textOverridesElement = new Element(TEXT_OVERRIDES_ELEMENT);
        for (Map.Entry<String, String> stringStringEntry : textOverrides.entrySet()) {
            Element propertyElement = new Element(PROPERTY_ELEMENT);
            writeString(propertyElement, NAME_ATTR, stringStringEntry.getKey());
            writeString(propertyElement, VALUE_ATTR, stringStringEntry.getValue());
            textOverridesElement.addContent(propertyElement);
        }
        addIfNotEmpty(textOverridesElement, element);
    }

    @NotNull
    public BeanXmlEncoder newSerializer(boolean forSerialization) {
        return new BeanXmlEncoder(this, forSerialization);
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        // Marks the config as loaded from XML, and dropping the live bean below makes the next
        // getOrInstantiateBean decode the stored form.
        readFromXml = true;
        beanClassName = readString(element, BEAN_CLASS_KEY, beanClassName);
        enabled = readBoolean(element, ENABLED_KEY, enabled);
        if (supportsBeanInstantiation()) {
            commentSet = readBoolean(element, COMMENT_SET_KEY, commentSet);
            comment = readString(element, COMMENT_KEY, comment);
        }
        bean = null;
        Element beanElement = element.getChild(SERIALIZED_BEAN_KEY);
        if (beanElement != null) {
            // A ContentElement is cloned so that removeContent below moves children out of the
            // copy, not out of the element being read.
            if (beanElement instanceof ContentElement) {
                beanElement = beanElement.clone();
            }
            serializedElement = beanElement.getChild(JAVA_ELEMENT);
            // a complete java element is taken as is; text overrides and action lists are then not read
            if (serializedElement != null) {
                return;
            }
            // Rebuilds the XMLDecoder layout around the shortened form that writeExtra writes: a
            // java element naming the decoder class holding one object element whose class is
            // beanClassName and whose id is the simple class name plus 0, so a.b.Foo gives Foo0.
            serializedElement = new Element(JAVA_ELEMENT);
            serializedElement.setAttribute(CLASS_ATTR, XMLDecoder.class.getName());
            Element objectElement = new Element(OBJECT_ELEMENT);
            objectElement.setAttribute(CLASS_ATTR, beanClassName);
            objectElement.setAttribute("id", getSimpleClassName(beanClassName) + 0);
            objectElement.addContent(beanElement.removeContent());
            serializedElement.addContent(objectElement);
        } else {
            serializedElement = null;
        }
        readTextOverrides(element);
        actionLists.readXml(element);
    }

    /**
     * Returns the text after the last dot, or the whole name when it has no dot.
     */
    private String getSimpleClassName(String className) {
        int pos = className.lastIndexOf('.');
        if (pos > -1) {
            return className.substring(pos + 1);
        } else {
            return className;
        }
    }

    /**
     * Replaces every override with those in the element; entries with a missing or empty name are
     * skipped, and a later duplicate name overwrites an earlier one.
     */
    private void readTextOverrides(Element element) {
        textOverrides.clear();
        Element textOverridesElement = element.getChild(TEXT_OVERRIDES_ELEMENT);
        if (textOverridesElement != null) {
            List<Element> children = textOverridesElement.getChildren(PROPERTY_ELEMENT);
            for (Element child : children) {
                String name = readString(child, NAME_ATTR, EMPTY);
                String value = readString(child, VALUE_ATTR, EMPTY);
                if (!name.isEmpty()) textOverrides.put(name, value);
            }
        }
    }

    /**
     * Releases nested action-list beans first, then serializes and drops this bean, resetting the
     * cached BeanInfo and the instantiation stamp so the next access may try again. With
     * includeSystemLoaded set, a SystemLoaded bean whose class lies in the com.install4j. packages
     * is kept. Returns true if anything was released.
     */
    public boolean releaseBeanInstance(boolean includeSystemLoaded) {
        boolean propertyTablesReleased = actionLists.releaseBeanInstances(includeSystemLoaded);
        if (bean != null && (!includeSystemLoaded || !(bean instanceof SystemLoaded) || !bean.getClass().getName().startsWith("com.install4j."))) {
            serializeBean();
            bean = null;
            beanInfo = null;
            instantiationStamp = 0;
            return true;
        }
        return propertyTablesReleased;
    }

    /**
     * Clones without the customized ID and releases the copy's bean, so the copy holds only the
     * serialized form until it is next accessed.
     */
    public BeanConfig<T> copyConfig() {
        BeanConfig copy = (BeanConfig) super.cloneWithoutCustomizedId();
        copy.releaseBeanInstance(false);
        return copy;
    }

    /**
     * Unlike copyConfig, keeps the original's ID and customized ID and notifies the root of a
     * change.
     */
    public BeanConfig<T> duplicate() {
        BeanConfig duplicate = copyConfig();
        getRoot().handleChange();
        duplicate.setId(getId());
        duplicate.setCustomizedId(getCustomizedId());
        return duplicate;
    }

    /**
     * The project's runtime custom-code loader, whose ID getOrInstantiateBean compares with
     * instantiationStamp.
     */
    public CustomCode.CustomClassLoader getBeanClassLoader() {
        return ((ProjectConfig) getRoot()).getStylesSection().getCustomCodeConfig().getRuntimeClassLoader();
    }

    /**
     * canVisit returning false prunes this config and its children; otherwise this config is
     * tested before its action lists are searched.
     */
    public BeanConfig findMatch(ConfigMatcher matcher) {
        if (!matcher.canVisit(this)) {
            return null;
        } else if (matcher.matches(this)) {
            return this;
        } else {
            BeanConfig childMatch = actionLists.findChild(matcher);
            if (childMatch != null) {
                return childMatch;
            } else {
                return null;
            }
        }
    }

    /**
     * Compares by identity, so an equal but distinct config does not count.
     */
    public boolean containsConfig(BeanConfig configToFind) {
        return findMatch(new ConfigMatcher() {
            @Override
            public boolean matches(BeanConfig config) {
                return config == configToFind;
            }
        }) != null;
    }

    /**
     * When duplicating, actionLists.setRoot gives the lists new IDs. Old and new IDs are paired by
     * position into a map, so both lists must have the same order and length. Each
     * ActionList-typed bean property whose ID is in the old list is then pointed at its new ID.
     */
    @Override
    public void setRoot(VersionedConfig root, boolean duplicate) {
        super.setRoot(root, duplicate);
        List listIdsBeforeChange = null;
        if (duplicate) listIdsBeforeChange = actionLists.getListIds();
        actionLists.setRoot(root, duplicate);
        if (listIdsBeforeChange != null) {
            List listIdsAfterChange = actionLists.getListIds();
            Map idChangeMap = new HashMap();
            for (int i = 0; i < listIdsBeforeChange.size(); i++) {
                idChangeMap.put(listIdsBeforeChange.get(i), listIdsAfterChange.get(i));
            }
            BeanInfo beanInfo = getBeanInfo();
            PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
            for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
                if (propertyDescriptor.getPropertyType() == ActionList.class) {
                    try {
                        Method readMethod = propertyDescriptor.getReadMethod();
                        ActionList actionListProperty = (ActionList) readMethod.invoke(getOrInstantiateBean());
                        if (actionListProperty != null) {
                            String newId = (String) idChangeMap.get(actionListProperty.getId());
                            if (newId != null) {
                                actionListProperty.setId(newId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Cached until setBean or setName. Without BeanInfo it shows the class name; otherwise it
     * shows the name followed by the display name in brackets, as in Setup [Run executable], or
     * only the display name when the name is blank.
     */
    @Override
    public String toString() {
        if (cachedToString == null) {
            if (getBeanInfo() == null) {
                cachedToString = beanClassName;
            } else {
                String displayName = getDisplayName();
                StringBuilder result = new StringBuilder();
                String name = getName(false);
                if (name.trim().length() > 0) {
                    result.append(name);
                    result.append(" [");
                    result.append(displayName);
                    result.append("]");
                } else {
                    result.append(displayName);
                }
                cachedToString = result.toString();
            }
        }
        return cachedToString;
    }

    /**
     * Without a live bean this falls back to the class name; with one, it uses the
     * BeanDescriptor's display name, or the bean's class name when that is null.
     */
    public String getDisplayName() {
        return bean == null
                ? beanClassName
                : Objects.requireNonNullElseGet(getBeanInfo().getBeanDescriptor().getDisplayName(), () -> bean.getClass().getName());
    }

    /**
     * The bean field is transient, so its state reaches the stream only through the
     * serializedElement refreshed here.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        serializeBean();
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        idAfterDeserialization = getId();
    }

    @Override
    protected void fireChange(String key, Object oldValue, Object newValue) {
        super.fireChange(key, oldValue, newValue);
    }

    @Override
    protected void fireStringChange(String key, String oldValue, String newValue) {
        super.fireStringChange(key, oldValue, newValue);
    }

    @Override
    protected void fireBooleanChange(String key, boolean oldValue, boolean newValue) {
        super.fireBooleanChange(key, oldValue, newValue);
    }

    @Override
    protected void fireIntChange(String key, int oldValue, int newValue) {
        super.fireIntChange(key, oldValue, newValue);
    }

    /**
     * Hooks are kept in a hash map, so they run in no defined order, and adding under an existing
     * id replaces that hook.
     */
    public void addDesignTimeHook(String id, Runnable runnable) {
        if (designTimeHooks == null)
            designTimeHooks = Maps.newHashMap();
        designTimeHooks.put(id, runnable);
    }

    public void removeDesignTimeHook(String id) {
        if (designTimeHooks != null)
            designTimeHooks.remove(id);
    }

    public void assignIdIfPlaceholder(String id) {
        if (getId().equals(PLACEHOLDER_ID)) {
            setId(id);
        } else {
            throw new IllegalStateException("ID is not a placeholder");
        }
    }

    /**
     * A text override for the property name wins. Otherwise a persistable property is read from
     * the bean, instantiating it if needed; arrays are rendered with Arrays.deepToString, so
     * {"a","b"} becomes [a, b], and other values use toString. Returns null for null values, other
     * types or read failures.
     */
    @Nullable
    public String getPropertyValueString(PropertyDescriptor descriptor) {
        String override = textOverrides.get(descriptor.getName());
        if (override != null) return override;
        if (isPersistableProperty(descriptor)) {
            Method readMethod = descriptor.getReadMethod();
            try {
                Object value = readMethod.invoke(getOrInstantiateBean());
                if (value == null) return null;
                if (value.getClass().isArray()) {
                    return Arrays.deepToString((Object[]) value);
                } else {
                    return value.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public interface StringReplacer {
        boolean replace(String oldText, String newText, String propertyName);

        ViewDescriptor getSource();
    }

    public void applyStringReplacements(StringReplacer stringReplacer) {
    }

    /**
     * Subclasses supply matches; canVisit can prune whole subtrees in findMatch, and
     * matchesExcluded lets findMatching skip entire application configs.
     */
    public static abstract class ConfigMatcher {
        public abstract boolean matches(BeanConfig config);

        public boolean matchesExcluded(ApplicationConfig appConfig) {
            return false;
        }

        public boolean isFiltered() {
            return false;
        }

        public boolean canVisit(BeanConfig config) {
            return true;
        }
    }

    /**
     * Matches the generated ID, or a non-empty customized ID equal to the target.
     */
    public static class IdMatcher extends ConfigMatcher {
        private String id;

        public IdMatcher(String id) {
            this.id = id;
        }

        @Override
        public boolean matches(BeanConfig config) {
            return config.getId().equals(id) || (!config.getCustomizedId().isEmpty() && config.getCustomizedId().equals(id));
        }
    }

    /**
     * Compares the exact class name, so subclasses of the given bean class do not match.
     */
    public static class ClassNameMatcher extends ConfigMatcher {
        private String className;

        public ClassNameMatcher(Class<? extends Bean> c) {
            className = c.getName();
        }

        @Override
        public boolean matches(BeanConfig config) {
            return config.getBeanClassName().equals(className);
        }
    }

    /**
     * All clone paths go through copyConfig, so every copy has its bean released.
     */
    @Override
    public CustomIdItem cloneWithoutCustomizedId() {
        return copyConfig();
    }

    @Override
    public IdentifiedItem copyItem() {
        return copyConfig();
    }

    @Override
    public Object clone() {
        return copyConfig();
    }
}
