/*
 * Walks the beans of an ApplicationConfig with BeanTreeWalker and collects each use of an
 * installer variable name in a bean property, grouped by name. A property counts when its
 * descriptor's context attribute is "variableName", and its String, String[] or List value
 * supplies the names. With onlyUnbound set, names already in the predefined table are left out; if
 * no table was given, the config's own table is used. Call analyze before getNames and
 * getBindings. Results are not cleared between calls, so each further call adds every binding
 * again.
 */
package com.install4j.gui.views.installervariables.binding;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.util.BeanUtils;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.variable.ValueVariableTable;
import com.install4j.gui.views.tree.BeanTreeWalker;
import com.install4j.gui.views.tree.BeanVisitor;
import com.install4j.gui.views.tree.PropertyItem;
import com.welneria.internal.gui.tree.TreeItem;

import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class BindingAnalyzer {
    /**
     * Keyed by variable name in ascending String order; each list holds one Binding per
     * occurrence, in the order the walk reports them.
     */
    private TreeMap<String, List<Binding>> bindingsByName = new TreeMap<>();
    /**
     * When true, names already found in the predefined table are skipped.
     */
    private boolean onlyUnbound;
    private ApplicationConfig source;
    /**
     * May be null; getPredefined then falls back to the source config's own table.
     */
    private ValueVariableTable predefined;

    public BindingAnalyzer(ApplicationConfig binding, ValueVariableTable predefined, boolean onlyUnbound) {
        this.source = binding;
        this.predefined = predefined;
        this.onlyUnbound = onlyUnbound;
    }

    public void analyze() {
        BeanTreeWalker.visit(this.source, new BeanVisitor() {
            @Override
            public void visitProperty(PropertyDescriptor property, BeanConfig<?> beanConfig, Deque<TreeItem> items) {
                // Only properties whose "context" attribute equals "variableName" hold variable
                // names; all others are ignored.
                if ("variableName".equals(BeanUtils.getStringAttribute((FeatureDescriptor) property, "context", null))) {
                    Class clazz = BeanUtils.getAttribute(property, "variableValueClass", null, Class.class);
                    if (clazz == null) {
                        // Without a "variableValueClass" attribute the binding is typed as Object.
                        clazz = Object.class;
                    }

                    for (String v : BindingAnalyzer.this.readValues(beanConfig, property)) {
                        // Null and empty names are dropped. Example: a String[] value {"a", "",
                        // "b"} with onlyUnbound false yields one binding each for "a" and "b".
                        if (v != null && v.length() != 0 && (!BindingAnalyzer.this.onlyUnbound || BindingAnalyzer.this.getPredefined().findVariable(v) == null)) {
                            BindingAnalyzer.this.addBinding(v, clazz, items, property.getName(), property.getDisplayName());
                        }
                    }
                }

            }
        });
    }

    @NotNull
    private List<String> readValues(BeanConfig<?> beanConfig, PropertyDescriptor property) {
        Method readMethod = property.getReadMethod();

        try {
            // Reads the property through its getter on the bean returned by getOrInstantiateBean.
            Object value = readMethod.invoke(beanConfig.getOrInstantiateBean());
            // A String gives one name, a String[] its elements, and a List the toString of each
            // element; any other value, including null, gives none.
            if (value instanceof String) {
                return Collections.singletonList((String) value);
            }

            if (value instanceof String[]) {
                return Arrays.asList((String[]) value);
            }

            if (value instanceof List) {
                return (List) ((List<?>) value).stream().map(Object::toString).collect(Collectors.toList());
            }
        } catch (Exception e) {
            // A failure in the getter call is printed and treated as no values, so the walk goes
            // on.
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    public List<String> getNames() {
        // Returns a copy of the keys in sorted order; changing the copy does not touch the
        // analysis.
        return new ArrayList<>(this.bindingsByName.keySet());
    }

    public List<Binding> getBindings(String name) {
        // Null for a name the analysis did not find.
        return (List) this.bindingsByName.get(name);
    }

    private ValueVariableTable getPredefined() {
        if (this.predefined != null) {
            return this.predefined;
        }

        return this.source.getVariableTable();
    }

    private void addBinding(String name, Class<?> type, Deque<TreeItem> items, String propertyName, String displayName) {
        ((List) this.bindingsByName.computeIfAbsent(name, (key) -> {
            return new ArrayList<>();
        })).add(new Binding(type, new ArrayList<>(items), new PropertyItem(propertyName, displayName)));
    }

    /**
     * One place where a variable name is used: the declared value class, the tree-item path
     * leading to the bean, and the property as a PropertyItem.
     */
    public static class Binding {
        private Class<?> type;
        private List<TreeItem> path;
        private PropertyItem info;

        public Binding(Class<?> type, List<TreeItem> path, PropertyItem info) {
            this.type = type;
            this.path = path;
            this.info = info;
        }

        public Class<?> getType() {
            return this.type;
        }

        public List<TreeItem> getPath() {
            return this.path;
        }

        public TreeItem getInfo() {
            return this.info;
        }

        /**
         * Builds StyledLabel markup: the property text followed by "[variable of type X]" in grey
         * (RGB 128,128,128). The class name is escaped so its characters are not read as markup.
         */
        public String describe() {
            StringBuilder builder = new StringBuilder();
            builder.append(this.info.getText());
            builder.append(" {[variable of type ");
            builder.append(StyledLabelUtil.escape(this.type.getCanonicalName()));
            builder.append(":f:(128,128,128)}]");
            return builder.toString();
        }
    }
}
