/*
 * Rewrites bean XML trees for the installer: text values get project variables replaced, file
 * paths are resolved or transformed, script properties are compiled, and action-list IDs are
 * mapped to their extra script parameters. processChildren walks the tree depth first and hands
 * each object element to processObjectElement; an element that method handles is not descended
 * into. Resolution, compilation, the project and the builder context all come from the
 * ParameterXmlBuilder passed in. removeUnusedIcon is a separate pass.
 */
package com.install4j.responseconfig;

import com.melmedor.config.VariableException;
import com.melmedor.config.ProjectOptions;
import com.melmedor.launcher.BuildException;
import com.welneria.internal.util.BeanUtils;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.build.InstallerBuilder;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ConfigNode;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.ProjectConfig;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jdom2.Element;
import org.jdom2.Text;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

public class InstallerXmlProcessor {
    private static final String STRING_TAG = "string";
    private static final String VOID_TAG = "void";
    private static final String OBJECT_TAG = "object";
    private static final String BOOLEAN_TAG = "boolean";
    private static final String CLASS_TAG = "class";
    private static final String PROPERTY_TAG = "property";

    /**
     * Selects the text of the string inside the void element whose property is id, i.e. the ID
     * stored in an object element.
     */
    private XPathExpression<Object> idExpression = XPathFactory.instance().compile(VOID_TAG + "[@property='id']/" + STRING_TAG + "/text()");

    private ParameterXmlBuilder context;

    public InstallerXmlProcessor(ParameterXmlBuilder context) {
        this.context = context;
    }

    /**
     * Looks only at the void children of the root's first object element, so the root must have
     * one. customIconImageFiles is detached unless useCustomIcon holds a boolean child whose text
     * is exactly true; a missing flag, a missing boolean or any other text all remove it.
     */
    public void removeUnusedIcon(Element xmlRootElement) {
        Element useCustomIconElement = null;
        Element customIconImageFilesElement = null;
        for (Element voidElement : (List<Element>) xmlRootElement.getChild(OBJECT_TAG).getChildren(VOID_TAG)) {
            String propertyName = voidElement.getAttributeValue(PROPERTY_TAG);
            if ("useCustomIcon".equals(propertyName)) {
                useCustomIconElement = voidElement;
            } else if ("customIconImageFiles".equals(propertyName)) {
                customIconImageFilesElement = voidElement;
            }
        }
        Element booleanChild = useCustomIconElement == null ? null : useCustomIconElement.getChild(BOOLEAN_TAG);
        boolean removeCustomIconData = useCustomIconElement == null || booleanChild == null || !booleanChild.getText().equals("true");
        if (removeCustomIconData && customIconImageFilesElement != null) {
            customIconImageFilesElement.detach();
        }
    }

    /**
     * Recurses into every child that is neither a string nor a handled object, so strings at any
     * depth are evaluated. Parameters pass down unchanged; actionListParameters is filled as a
     * side effect.
     */
    public void processChildren(
            Element parent,
            BeanConfig config,
            ItemKind itemKind,
            ApplicationType applicationType,
            BeanInfo beanInfo,
            ConfigNode nodeToConfigure,
            Map<String, ScriptParameter[]> actionListParameters,
            ScriptParameter[] scriptParameters) throws IOException, BuildException {

        ProjectConfig projectConfig = getProject();
        ProjectOptions projectOptions = projectConfig.getOptions();

        for (Element child : parent.getChildren()) {
            boolean handled = false;
            if (child.getName().equals(OBJECT_TAG)) {
                handled = processObjectElement(child, parent, config, itemKind, applicationType, beanInfo, nodeToConfigure, actionListParameters, scriptParameters);
            } else if (child.getName().equals(STRING_TAG)) {
                String value = child.getText();
                value = evaluateText(value, projectOptions, config);
                child.setText(value);
                handled = true;
            }
            if (!handled) {
                processChildren(child, config, itemKind, applicationType, beanInfo, nodeToConfigure, actionListParameters, scriptParameters);
            }
        }

    }

    /**
     * Returns true when the class attribute names one of four known types, so the caller does not
     * recurse; any other class gives false. Each case edits text in place.
     */
    private boolean processObjectElement(final Element xmlElement, final Element xmlParent, final BeanConfig config, final ItemKind itemKind, final ApplicationType applicationType, final BeanInfo beanInfo, final ConfigNode nodeToConfigure, Map<String, ScriptParameter[]> actionListParameters, final ScriptParameter[] scriptParameters) throws IOException, BuildException {
        ProjectConfig projectConfig = getProject();
        ProjectOptions projectOptions = projectConfig.getOptions();

        String className = xmlElement.getAttributeValue(CLASS_TAG);
        if (ExternalFile.class.getName().equals(className)) {
            Element stringElement = xmlElement.getChild(STRING_TAG);
            String filePath = evaluateText(stringElement.getText(), projectOptions, config);
            // Paths containing an installer variable or starting with icon: keep their original,
            // unevaluated text.
            if (!filePath.contains("${installer:") && !filePath.startsWith("icon:")) {
                stringElement.setText(context.resolveExternalFile(filePath, config.getRoot()));
            }
            return true;
        } else if (File.class.getName().equals(className)) {
            Element stringElement = xmlElement.getChild(STRING_TAG);
            String filePath = evaluateText(stringElement.getText(), projectOptions, config);
            stringElement.setText(context.transformValue(filePath));
            return true;
        } else if (ActionList.class.getName().equals(className)) {
            // The ID is recorded only when the XPath finds a text node; the parameters come from
            // the parent property's extraScriptParameters, defaulting to an empty array.
            Object id = idExpression.evaluateFirst(xmlElement);
            if (id instanceof Text) {
                PropertyDescriptor actionListDescriptor = BeanUtils.getPropertyDescriptor(xmlParent.getAttributeValue(PROPERTY_TAG), beanInfo);
                ScriptParameter[] extraScriptParameters = BeanUtils.getAttribute(actionListDescriptor, "extraScriptParameters", new ScriptParameter[0], ScriptParameter[].class);
                actionListParameters.put(((Text) id).getText(), extraScriptParameters);
            }
            return true;
        } else if (ScriptProperty.class.getName().equals(className)) {
            // Scripts use escaped variable replacement instead of evaluateText and are compiled
            // with the property's display name, return type and combined parameters.
            Element scriptElement = findPropertyString("value", xmlElement);
            assert scriptElement != null;
            String script = scriptElement.getText();
            script = projectOptions.replaceVariablesEscaped(script);
            String propertyName = xmlParent.getAttributeValue(PROPERTY_TAG);
            PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(propertyName, beanInfo);
            if (propertyDescriptor != null) {
                Class returnType = BeanUtils.getAttribute(propertyDescriptor, "returnType", null, Class.class);
                ScriptParameter[] extraScriptParameters = BeanUtils.getAttribute(propertyDescriptor, "scriptParameters", null, ScriptParameter[].class);
                ScriptParameter[] allScriptParameters = concatParameters(scriptParameters, extraScriptParameters);
                script = context.compileScript(script, config, itemKind, propertyDescriptor.getDisplayName(), nodeToConfigure, applicationType, returnType, allScriptParameters);
                scriptElement.setText(script);
            } else {
                // Without a descriptor the script keeps its replaced but uncompiled text, and only
                // a warning is logged.
                getInstallerContext().getLogger().warning("Could not compile script property \"" + propertyName + "\" due to missing BeanInfo context.", "missingBeanInfoContext");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tries the options of the project being built first. On a VariableException it retries with
     * the options of the bean's own root project if that is a different object, and otherwise
     * rethrows; a failure in the retry also propagates.
     */
    private String evaluateText(String value, ProjectOptions projectOptions, BeanConfig config) {
        try {
            value = projectOptions.replaceVariables(value);
        } catch (VariableException e) {
            // fall back to the options of the bean's own installer config
            ProjectOptions configOptions = ((ProjectConfig) config.getRoot()).getOptions();
            if (configOptions != projectOptions) {
                value = configOptions.replaceVariables(value);
            } else {
                throw e;
            }
        }
        return value;
    }

    /**
     * If either array is null the other is returned as is, so two nulls give null. Otherwise the
     * inherited ones come first, e.g. two plus one gives three in that order.
     */
    private ScriptParameter[] concatParameters(ScriptParameter[] scriptParameters, ScriptParameter[] extraScriptParameters) {
        if (scriptParameters == null) return extraScriptParameters;
        if (extraScriptParameters == null) return scriptParameters;
        return Stream.concat(Arrays.stream(scriptParameters), Arrays.stream(extraScriptParameters)).toArray(ScriptParameter[]::new);
    }

    /**
     * Returns the string child of the first void element with the given property, or null if there
     * is no such element or it has no string child.
     */
    private Element findPropertyString(String propertyName, Element element) {
        for (Element child : (List<Element>)element.getChildren(VOID_TAG)) {
            String currentName = child.getAttributeValue(PROPERTY_TAG);
            if (currentName != null && currentName.equals(propertyName)) {
                return child.getChild(STRING_TAG);
            }
        }
        return null;
    }

    private ProjectConfig getProject() {
        return context.getProject();
    }

    private InstallerBuilder getInstallerContext() {
        return context.getContext();
    }
}
