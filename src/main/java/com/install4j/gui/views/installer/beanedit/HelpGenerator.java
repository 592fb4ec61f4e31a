/*
 * Writes a set of help-topic XML files into the working directory in one run of main. It
 * initializes the application with no project file and registers bean-info paths, then writes a
 * language list, three variable lists, three topic trees for screens, actions and form components,
 * and a series of property listings built from editor panels and bean descriptors. Each output
 * starts with writeHeader and ends with writeFooter, and most property lists go through writeFile,
 * which wraps a callback's output in one ul element. Every description passes validateHtml before
 * it is printed, so one malformed text or disallowed tag aborts the whole run with a
 * RuntimeException.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.gui.ResourceIcon;
import com.welneria.internal.gui.tree2.LabelNode;
import com.welneria.internal.gui.tree2.NamedNode;
import com.welneria.internal.gui.tree2.RootNode;
import com.welneria.internal.util.BeanUtils;
import com.melmedor.config.LanguageRegistry;
import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.config.ProjectConfig;
import com.install4j.config.VariableResolver;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentGroupItem;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.GroupConfigItem;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.config.actions.StyleConfig;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.gui.views.installer.actions.ActionExecutionProperties;
import com.install4j.gui.views.installer.actions.ActionIconProvider;
import com.install4j.gui.views.installer.application.ApplicationConfigPane;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.gui.views.installer.beaninfos.converters.EnumMapper;
import com.install4j.gui.views.installer.beantree.BeanNode;
import com.install4j.gui.views.installer.beantree.BeanTreeModel;
import com.install4j.gui.views.installer.formcomponent.FormComponentGroupTable;
import com.install4j.gui.views.installer.formcomponent.FormComponentIcon;
import com.install4j.gui.views.installer.formcomponent.FormComponentProperties;
import com.install4j.gui.views.installer.formcomponent.FormComponentsEditor;
import com.install4j.gui.views.installer.screens.ScreenNode;
import com.install4j.gui.views.installer.screens.ScreenTreeCellRenderer;
import com.install4j.runtime.beans.actions.control.RunScriptAction;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.formcomponents.TextfieldComponent;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.groups.HorizontalFormComponentGroup;
import com.install4j.runtime.beans.groups.ScreenGroup;
import com.install4j.runtime.beans.groups.VerticalFormComponentGroup;
import com.install4j.runtime.beans.screens.FormScreen;
import com.install4j.runtime.beans.styles.FormStyle;
import com.jidesoft.grid.Property;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.parsers.SAXParserFactory;

import org.jdom2.JDOMException;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All members are static, and main calls the writers in a fixed order, ending with the property
 * documentation.
 */
public class HelpGenerator {

        /**
         * Bean-descriptor attribute key; when a bean sets a string under it, writeBeanHelp prints
         * that string as a second paragraph after the short description.
         */
        public static final String EXTRA_HELP_KEY = "extraHelp";

        /**
         * Two numeric non-breaking-space references, used to separate an icon image from the bold
         * name that follows it.
         */
        private static final String INDENT = "&#160;&#160;";

        /**
         * Element names validateHtml accepts inside a description, apart from the single html
         * wrapper it adds itself; attributes on these elements are not inspected.
         */
        private static final Set<String> ALLOWED_TAGS = Set.of("a", "b", "p", "tt", "br");

        /**
         * Initialization and bean-info path registration come first, so the writers below run only
         * after them.
         */
        public static void main(String[] args) throws IOException, JDOMException {
                Install4JApplication.initialize((File) null);
                BeanConfig.registerBeanInfoPaths();

                writeLanguages();
                writeVariables();
                writeComponentHelp();
                writePropertyDocs();
        }

        private static void writeLanguages() throws IOException {
                // One li per registered language in the form "Name [code]", for example
                // "<li>German [de]</li>"; name and code are printed without escaping.
                PrintWriter writer = new PrintWriter("generated_languages.xml", StandardCharsets.ISO_8859_1);
                writeHeader(writer);
                writer.println("<ul>");
                for (LanguageRegistry.Language language : LanguageRegistry.getInstance().getLanguages()) {
                        writer.print("<li>");
                        writer.print(language.getName());
                        writer.print(" [");
                        writer.print(language.getCode());
                        writer.print("]");
                        writer.print("</li>");
                }
                writer.println("</ul>");
                writeFooter(writer);
                writer.close();
        }

        private static void writeVariables() throws IOException {
                // One output file per variable list, each written by the same writeItemList
                // routine.
                writeItemList(VariableResolver.COMPILER_VARIABLES, "generated_compilerVariables.xml");
                writeItemList(VariableResolver.LAUNCHER_VARIABLES, "generated_launcherVariables.xml");
                writeItemList(VariableResolver.INSTALLER_VARIABLES, "generated_installerVariables.xml");
        }

        private static void writeComponentHelp() throws IOException {
                // Each call pairs a manifest resource and that item kind's labels with an output
                // file, plus the fallback icon used when a bean declares no 16x16 icon of its own.
                writeTopicTree("/com/install4j/gui/views/installer/beaninfos/screens.mf", ItemKind.SCREEN.getLabels(), "generated_screens.xml", (ResourceIcon) ScreenTreeCellRenderer.smallIcon);
                writeTopicTree("/com/install4j/gui/views/installer/beaninfos/actions.mf", ItemKind.ACTION.getLabels(), "generated_actions.xml", (ResourceIcon) ActionIconProvider.SMALL_ICON);
                writeTopicTree("/com/install4j/gui/views/installer/beaninfos/formcomponents.mf", ItemKind.FORM_COMPONENT.getLabels(), "generated_formComponents.xml", (ResourceIcon) FormComponentIcon.ICON_SMALL);
        }

        private static void writePropertyDocs() throws IOException, JDOMException {
                // One ProjectConfig, loaded with a null path, is shared by every bean config
                // created below.
                ProjectConfig config = ProjectConfig.loadFromPath((String) null);

                ScreensAndActionsPanel configPanes = new ScreensAndActionsPanel(null);

                ApplicationConfigPane applicationPanel = configPanes.getApplicationPanel();
                // The plain application is the base: its listing contains every property, and the
                // returned full list feeds the next step.
                applicationPanel.initBean(new ApplicationConfig(config, new PlainApplication()));

                List<Property> baseProperties = writeBeanProperties(applicationPanel, "generated_applicationProperties.xml");

                applicationPanel.initBean(new ApplicationConfig(config, new PathApplication()));
                // Lists only properties whose names are not in the base list, and returns the full
                // list so the installer and custom application listings below are diffed against
                // the path application instead of the plain one.
                List<Property> pathProperties = writeNewBeanProperties(applicationPanel, "generated_applicationWithPathProperties.xml", baseProperties);

                applicationPanel.initBean(new ApplicationConfig(config, new InstallerApplication()));
                writeNewBeanProperties(applicationPanel, "generated_installerProperties.xml", pathProperties);

                applicationPanel.initBean(new ApplicationConfig(config, new CustomApplication()));
                writeNewBeanProperties(applicationPanel, "generated_customApplicationProperties.xml", pathProperties);

                ScreenNode screenNode = configPanes.getScreenPanel();
                screenNode.initBean(new ScreenConfig(config, new FormScreen()));
                // Screens, actions and form components use writeRowProperties, which walks nested
                // property rows instead of diffing against a base list.
                writeRowProperties(screenNode, "generated_screenProperties.xml");

                ActionExecutionProperties actionPane = configPanes.getActionPanel();
                actionPane.initBean(new ActionConfig(config, new RunScriptAction()));
                writeRowProperties(actionPane, "generated_actionProperties.xml");

                FormComponentsEditor formComponentsEditor = new FormComponentsEditor(null, null);
                FormComponentProperties formComponentProperties = formComponentsEditor.getDetailPanel();
                formComponentProperties.initBean(new FormComponentItem(config, new TextfieldComponent()));
                writeRowProperties(formComponentProperties, "generated_formComponentProperties.xml");

                // The form style is documented straight from its BeanInfo descriptors, not through
                // an editor panel.
                writeFormDescriptors(new StyleConfig(config, new FormStyle()), "generated_formStyleProperties.xml");

                ConfigUnitModel groupPane = configPanes.getConfigPanel();
                groupPane.initBean(new GroupConfigItem(config, new ScreenGroup()));
                // Screen-group properties form the base list; the action-group file then lists
                // only the names it adds.
                List<Property> controlFlowGroupProperties = writeBeanProperties(groupPane, "generated_controlFlowGroupProperties.xml");
                groupPane.initBean(new GroupConfigItem(config, new ActionGroup()));
                writeNewBeanProperties(groupPane, "generated_actionGroupProperties.xml", controlFlowGroupProperties);

                FormComponentGroupTable formComponentGroupTable = formComponentsEditor.getFormEditor();
                formComponentGroupTable.initBean(new FormComponentGroupItem(config, new VerticalGroup()));
                // Both the vertical and the horizontal listing are diffed against this same base,
                // not chained one after the other.
                List<Property> layoutGroupProperties = writeBeanProperties(formComponentGroupTable, "generated_layoutGroupProperties.xml");
                formComponentGroupTable.initBean(new FormComponentGroupItem(config, new VerticalFormComponentGroup()));
                writeNewBeanProperties(formComponentGroupTable, "generated_verticalLayoutGroupProperties.xml", layoutGroupProperties);
                formComponentGroupTable.initBean(new FormComponentGroupItem(config, new HorizontalFormComponentGroup()));
                writeNewBeanProperties(formComponentGroupTable, "generated_horizontalLayoutGroupProperties.xml", layoutGroupProperties);
        }

        /**
         * Passes an empty base list, so every property of the panel is written.
         */
        private static List<Property> writeBeanProperties(BeanPropertyPanel<?> beanPropertyPanel, String fileName) throws IOException {
                return writeNewBeanProperties(beanPropertyPanel, fileName, Collections.emptyList());
        }

        /**
         * Re-initializes the panel with its current item, reads its properties and writes only
         * those whose name matches no base property. For example, base {a, b} and panel {a, b, c}
         * write c alone but return {a, b, c}, the full list, so callers can chain it as the next
         * base.
         */
        private static List<Property> writeNewBeanProperties(BeanPropertyPanel<?> beanPropertyPanel, String fileName, List<Property> baseProperties) throws IOException {
                beanPropertyPanel.initBean(beanPropertyPanel.getCurrentItem());
                List<Property> properties = beanPropertyPanel.getProperties();
                List<Property> newProperties = properties.stream()
                        .filter(p -> baseProperties.stream().noneMatch(base -> base.getName().equals(p.getName())))
                        .collect(Collectors.toList());
                // deep is false here, so children are not descended into and the TypedProperty
                // filter is not applied.
                writeFile(fileName, writer -> writeProperties(writer, newProperties, false));
                return properties;
        }

        /**
         * The panel fills an empty list through onPropertiesLoaded; with deep set, only
         * TypedProperty items are written, followed recursively by their children.
         */
        private static void writeRowProperties(BeanPropertyPanel<?> propertyPanel, String fileName) throws IOException {
                List<Property> items = new ArrayList<>();
                propertyPanel.onPropertiesLoaded(items);
                writeFile(fileName, writer -> writeProperties(writer, items, true));
        }

        private static void writeFormDescriptors(BeanConfig styleEditItem, String fileName) throws IOException {
                writeFile(fileName, writer -> {
                        // Descriptors are fetched inside the callback, so they are read after the
                        // header and the opening ul are already printed.
                        PropertyDescriptor[] descriptors = styleEditItem.getBeanInfo().getPropertyDescriptors();
                        writeSortedDescriptors(writer, descriptors);
                });
        }

        /**
         * Header, opening ul, callback output, closing ul and footer are written in this order;
         * the callback sees the same writer and adds only list content.
         */
        private static void writeFile(String fileName, WriterAction writerAction) throws IOException {
                PrintWriter writer = new PrintWriter(fileName, StandardCharsets.ISO_8859_1);
                writeHeader(writer);
                writer.println("<ul>");
                writerAction.invoke(writer);
                writer.println("</ul>");
                writeFooter(writer);
                writer.close();
        }

        /**
         * Each li carries the variable name, plus the escaped category in brackets when it is
         * non-empty, in its title attribute; the name itself is not escaped. A name "foo" in
         * category "Bar" gives title="foo [Bar]", followed by the validated description as the
         * body.
         */
        private static void writeItemList(List<? extends VariableMetadata> items, String fileName) throws IOException {
                PrintWriter writer = new PrintWriter(fileName, StandardCharsets.ISO_8859_1);
                writeHeader(writer);
                writer.println("<ul>");
                for (VariableMetadata item : items) {
                        writer.print("<li title=\"");
                        writer.print(item.getName());
                        String category = item.getCategory();
                        if (!category.isEmpty()) {
                                writer.print(" [");
                                writer.print(HtmlUtil.escapeText(category, false, true));
                                writer.print("]");
                        }
                        writer.println("\">");
                        writeParagraph(writer, item.getDescription());
                        writer.println();
                        writer.print("</li>");
                }
                writer.println("</ul>");
                writeFooter(writer);
                writer.close();
        }

        /**
         * Only the root's direct children are visited: a LabelNode with children gets a category
         * header followed by its children, each cast to BeanNode; an empty LabelNode is skipped; a
         * BeanNode at top level is written with no header; other node types are ignored. Unlike
         * writeFile output, no ul element is written here.
         */
        private static void writeTopicTree(String rootNodeLabel, String[] propertyFiles, String target, ResourceIcon icon) throws IOException {
                PrintWriter writer = new PrintWriter(target, StandardCharsets.ISO_8859_1);
                writeHeader(writer);
                BeanTreeModel model = new BeanTreeModel(rootNodeLabel, propertyFiles, null);
                RootNode rootNode = (RootNode) model.getRoot();
                int nodelCount = rootNode.getChildCount();
                for (int i = 0; i < nodelCount; i++) {
                        NamedNode node = (NamedNode) rootNode.getChildAt(i);
                        if (node instanceof LabelNode) {
                                LabelNode labelNode = (LabelNode) node;
                                int childCount = labelNode.getChildCount();
                                if (childCount == 0) {
                                        continue;
                                }
                                writeCategoryHeader(writer, labelNode);
                                for (int j = 0; j < childCount; j++) {
                                        BeanNode child = (BeanNode) labelNode.getChildAt(j);
                                        writeBeanHelp(writer, child, icon);
                                }
                        } else if (node instanceof BeanNode) {
                                writeBeanHelp(writer, (BeanNode) node, icon);
                        }
                }

                writeFooter(writer);

                writer.close();
        }

        /**
         * Writes the XML declaration naming ISO-8859-1, matching every PrintWriter in this class,
         * then the helptopic doctype, a fixed title and an opening body; writeFooter closes body
         * and helptopic, so the two must always be paired.
         */
        private static void writeHeader(PrintWriter writer) {
                writer.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
                writer.println("<!DOCTYPE helptopic PUBLIC \"urn:ej-technologies.com:help:helptopic\" " +
                               "\"http://www.ej-technologies.com/dtd/helptopic.dtd\">");
                writer.println("<helptopic>");
                writer.println("<title>Template</title>");
                writer.println("<body>");
        }

        private static void writeFooter(PrintWriter writer) {
                writer.println("</body>");
                writer.println("</helptopic>");
        }

        private static void writeCategoryHeader(PrintWriter writer, LabelNode labelNode) {
                // The copyFrom path is built from the projectRootDir system property and falls
                // back to an empty prefix, which makes the path relative to the working directory;
                // the label text is printed unescaped.
                writer.print("<p padding-top=\"16px\" padding-bottom=\"8px\" pdf-padding-top=\"10pt\" pdf-padding-bottom=\"5pt\"><image src=\"folder_closed_16.png\" copyFrom=\"" + System.getProperty("projectRootDir", "") + "../ejt/modules/swing/resources/com/welneria/framework/gui/images/\"/>" + INDENT);
                writer.print("<b>Category: ");
                writer.print(labelNode.toString());
                writer.println("</b></p>");
        }

        /**
         * Writes an icon and the escaped display name, then an indented div holding the short
         * description and optional extra help. The bean's property descriptions are only
         * validated, so a bad property text fails the run here even though it does not appear in
         * this output.
         */
        private static void writeBeanHelp(PrintWriter writer, BeanNode beanNode, ResourceIcon defaultIcon) {
                BeanInfo beanInfo = beanNode.getBeanInfo();

                BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();

                writer.println();

                // Uses the descriptor's icon16x16 attribute when present, otherwise the default
                // icon passed in for this item kind.
                ResourceIcon icon = BeanUtils.getAttribute(beanDescriptor, "icon16x16", defaultIcon, ResourceIcon.class);

                writer.print("<p>");

                writer.print("<image src=\"");
                writer.print(icon.getName());
                writer.print("\" copyFrom=\"" + System.getProperty("projectRootDir", "") + "modules/install4j/resources/com/install4j/images/\"/>" + INDENT);

                writer.print("<b>");
                writer.print(HtmlUtil.escapeText(beanDescriptor.getDisplayName(), false, false));
                writer.println("</b></p>");
                writer.println("<div padding-left=\"24px\" padding-bottom=\"8px\" pdf-padding-left=\"16pt\" pdf-padding-bottom=\"5pt\">");

                writeParagraph(writer, beanDescriptor.getShortDescription());

                String extraHelp = BeanUtils.getAttribute(beanDescriptor, EXTRA_HELP_KEY, null, String.class);
                if (extraHelp != null) {
                        writeParagraph(writer, extraHelp);
                }

                writer.println("</div>");

                PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
                if (propertyDescriptors.length > 0) {
                        // property descriptions are only validated, not written
                        for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
                                validateHtml(propertyDescriptor.getShortDescription());
                        }
                }
        }

        /**
         * Sorts a copy, so the original array order is kept for the parent lookups done by the
         * comparator and by writePropertyDescriptor. ArrayList.sort is stable, so descriptors the
         * comparator treats as equal keep their original relative order.
         */
        private static void writeSortedDescriptors(PrintWriter writer, PropertyDescriptor[] descriptors) {
                PropertyOrderComparator comparator = new PropertyOrderComparator(descriptors);
                List<PropertyDescriptor> sortedDescriptors = new ArrayList<>(Arrays.asList(descriptors));
                sortedDescriptors.sort(comparator);
                for (PropertyDescriptor descriptor : sortedDescriptors) {
                        writePropertyDescriptor(writer, descriptor, descriptors);
                }
        }

        /**
         * In both modes, category rows and names starting with the external-parametrization prefix
         * are skipped, and a skipped item's children are skipped with it because the recursion
         * sits inside the same check. Each li is closed before its children are written, so nested
         * properties appear as following siblings in the same flat list.
         */
        private static void writeProperties(PrintWriter writer, List<Property> items, boolean deep) {
                for (Property item : items) {
                        if ((!deep || item instanceof TypedProperty) && !item.isCategoryRow() &&
                            !item.getName().startsWith("__install4j$externalParametrizationEnabled#")) {
                                writer.print("<li title=\"");
                                writer.print(HtmlUtil.escapeText(item.getDisplayName(), false, true));
                                String category = item.getCategory();
                                // A null or empty category adds no bracketed suffix to the title.
                                if (category != null && category.length() > 0) {
                                        writer.print(" [" + HtmlUtil.escapeText(category, false, true) + "]");
                                }
                                writer.print("\">");
                                writeParagraph(writer, item.getDescription());

                                // A visibility note is added only for a nested property whose
                                // parent row is itself a Property.
                                if (item.getParent() instanceof Property) {
                                        Property parent = (Property) item.getParent();
                                        writeVisibilityNote(writer, parent.getDisplayName(), parent.getType(), BeanPropertyPanel.getVisibilityDiscriminator(item));
                                }

                                writer.println("</li>");
                                if (deep && item.hasChildren()) {
                                        writeProperties(writer, item.getChildren(), true);
                                }
                        }
                }
        }

        /**
         * A boolean parent gives "selected". Any other type needs a discriminator: the parent
         * type's enumeration entries are tested and the names of visible ones collected, one name
         * being quoted and several printed in list form. For example, entries X, Y and Z visible
         * for X and Z give "set to one of [X, Z]". With no visible entry, or no discriminator on a
         * non-boolean type, nothing is written.
         */
        private static void writeVisibilityNote(PrintWriter writer, String displayName, Class<?> type, VisibilityDiscriminator visibilityDiscriminator) {
                String start = "<p>This property is only visible if \"" + displayName + "\" is ";
                String end = ".</p>";
                if (type == boolean.class || type == Boolean.class) {
                        writer.print(start + "selected" + end);
                } else if (visibilityDiscriminator != null) {
                        EnumMapper enumMapper = new EnumMapper(type, null);
                        List<String> values = new ArrayList<>();
                        for (EnumerationMapEntry eme : enumMapper.getEnumerationMapEntries()) {
                                // The discriminator is asked with null as its first argument, so
                                // only the entry value decides.
                                if (visibilityDiscriminator.isVisible(null, eme.getObject())) {
                                        values.add(eme.getName());
                                }
                        }
                        if (values.size() == 1) {
                                writer.print(start + "set to \"" + values.get(0) + "\"" + end);
                        } else if (values.size() > 1) {
                                writer.print(start + "set to one of " + values + end);
                        }
                }
        }

        /**
         * Validation runs first, so an invalid text throws before anything of it is written; valid
         * text is printed as raw markup, without escaping.
         */
        private static void writeParagraph(PrintWriter writer, String descrHtml) {
                validateHtml(descrHtml);
                writer.println(descrHtml);
        }

        // Fails if the text is not well-formed or uses a tag outside ALLOWED_TAGS
        private static void validateHtml(String descrHtml) {
                try {
                        // Wrapping the fragment in an html element gives the parser one root, so
                        // plain text and several sibling elements parse as one document. Named
                        // HTML entities such as &nbsp; are undeclared in plain XML and cause a
                        // parse failure; numeric references like those in INDENT parse. A null
                        // description concatenates to the text "null", which passes.
                        SAXParserFactory.newInstance().newSAXParser().parse(
                                new InputSource(new StringReader("<html>" + descrHtml + "</html>")),
                                new DefaultHandler() {
                                        boolean htmlSeen;

                                        @Override
                                        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                                                // Only the first html element is the wrapper; any
                                                // later html element in the description counts as a
                                                // disallowed tag.
                                                if (!htmlSeen && qName.equals("html")) {
                                                        htmlSeen = true;
                                                } else if (!ALLOWED_TAGS.contains(qName)) {
                                                        throw new SAXException("Disallowed tag \"" + qName + "\"");
                                                }
                                        }

                                        @Override
                                        public void error(SAXParseException e) throws SAXException {
                                                // Recoverable parser errors are rethrown so they
                                                // stop parsing the same way fatal ones do.
                                                throw e;
                                        }
                                }
                        );
                } catch (Exception e) {
                        // Any failure, including parser setup, becomes a RuntimeException whose
                        // message ends with the offending text.
                        throw new RuntimeException(e.getMessage() + " for " + descrHtml);
                }
        }

        /**
         * Descriptors whose display name is empty or whitespace-only produce no li at all. The
         * category comes from the propertyCategory attribute, and a visibility note is added only
         * when parentProperty names a descriptor present in the same array.
         */
        private static void writePropertyDescriptor(PrintWriter writer, PropertyDescriptor propertyDescriptor, PropertyDescriptor[] descriptors) {
                String displayName = propertyDescriptor.getDisplayName();
                if (displayName.trim().length() == 0) {
                        return;
                }
                writer.print("<li title=\"");
                writer.print(HtmlUtil.escapeText(displayName, false, true));
                String categoryName = BeanUtils.getAttribute((FeatureDescriptor) propertyDescriptor, "propertyCategory", (String) null, String.class);
                if (categoryName != null) {
                        writer.print(" [" + HtmlUtil.escapeText(categoryName, false, true) + "]");
                }
                writer.print("\">");
                writeParagraph(writer, propertyDescriptor.getShortDescription());
                String parentProperty = BeanUtils.getAttribute(propertyDescriptor, "parentProperty", null, String.class);
                if (parentProperty != null) {
                        PropertyDescriptor parent = findDescriptor(parentProperty, descriptors);
                        if (parent != null) {
                                VisibilityDiscriminator visibilityDiscriminator = BeanUtils.getAttribute(propertyDescriptor, "visibilityDiscriminator", null, VisibilityDiscriminator.class);
                                writeVisibilityNote(writer, parent.getDisplayName(), parent.getPropertyType(), visibilityDiscriminator);
                        }
                }
                writer.println("</li>");
        }

        /**
         * Linear search by exact name; the first match wins and null is returned when none
         * matches.
         */
        public static PropertyDescriptor findDescriptor(String propertyName, PropertyDescriptor[] descriptors) {
                for (PropertyDescriptor descriptor : descriptors) {
                        if (descriptor.getName().equals(propertyName)) {
                                return descriptor;
                        }
                }
                return null;
        }

        /**
         * Callback for writeFile; invoke declares no checked exceptions, so it may only throw
         * unchecked ones.
         */
        @FunctionalInterface
        interface WriterAction {
                void invoke(PrintWriter writer);
        }

        /**
         * Orders descriptors by the category of their top-level ancestor and then by sortKey; it
         * keeps the full array to resolve parent names.
         */
        private static class PropertyOrderComparator implements Comparator {

                private PropertyDescriptor[] descriptors;

                public PropertyOrderComparator(PropertyDescriptor[] propertyDescriptors) {
                        descriptors = propertyDescriptors;
                }

                public int compareDescriptors(PropertyDescriptor pd1, PropertyDescriptor pd2) {
                        // Category names are compared with String.compareTo, which is
                        // case-sensitive and lexicographic, so categories come out in that order
                        // rather than in declaration order.
                        int catComp = getCategory(pd1).compareTo(getCategory(pd2));
                        if (catComp != 0) {
                                return catComp;
                        }
                        Integer so1 = getSortKey(pd1);
                        Integer so2 = getSortKey(pd2);
                        // Sort keys decide only when both are present; otherwise the pair counts
                        // as equal. With keys 3 and 1 in the same category the result is 2, so the
                        // descriptor with key 1 sorts first.
                        if (so1 != null && so2 != null) {
                                return so1 - so2;
                        } else {
                                return 0;
                        }
                }

                private Integer getSortKey(PropertyDescriptor pl1) {
                        return BeanUtils.getAttribute(pl1, "sortKey", null, Integer.class);
                }

                // Child properties are sorted under the category of their top-level parent
                private String getCategory(PropertyDescriptor pd) {
                        // Follows the parentProperty chain up to a descriptor without a parent, so
                        // child properties take the category of their top-level parent; a missing
                        // category becomes "Configuration".
                        while (getParentName(pd) != null) {
                                pd = findDescriptor(getParentName(pd), descriptors);
                        }
                        String categoryName = BeanUtils.getAttribute((FeatureDescriptor) pd, "propertyCategory", (String) null, String.class);
                        return categoryName == null ? "Configuration" : categoryName;
                }

                private String getParentName(PropertyDescriptor pd1) {
                        return BeanUtils.getAttribute(pd1, "parentProperty", null, String.class);
                }

                @Override
                public int compare(Object o1, Object o2) {
                        return compareDescriptors((PropertyDescriptor) o1, (PropertyDescriptor) o2);
                }

        }
}
