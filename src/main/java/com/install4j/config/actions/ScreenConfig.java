/*
 * Holds the editable settings of one wizard screen: back button mode, finish flag, wizard index
 * settings, pre- and post-activation scripts, validation expression, attached actions and form
 * component configs. Each setter reports the old and new value through fireChange before storing
 * the new one. readExtra restores these settings from an XML element and writeExtra writes them
 * back, leaving out values that equal their defaults. Path relativizing, bean release, root
 * changes and match searches go through the base class, the ConfigNode defaults and every attached
 * action. configureBeanInfo seeds the scripts, finish flag and form components from attributes of
 * the bean descriptor.
 */
package com.install4j.config.actions;

import com.welneria.internal.util.BeanUtils;
import com.melmedor.config.VersionedConfig;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;
import com.install4j.config.ProjectConfig;
import com.install4j.runtime.beans.screens.BackButtonType;
import com.install4j.runtime.beans.screens.EmptyFormScreen;
import com.install4j.runtime.beans.screens.FormScreen;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ScreenConfig extends ConditionalConfigItem implements ConfigNode{
    public static final String PRE_ACTIVATE_PROPERTY = "__install4j$preActivate";
    public static final String PRE_ACTIVATE_LABEL = "Pre-activation script";
    public static final String POST_ACTIVATE_PROPERTY = "__install4j$postActivate";
    public static final String POST_ACTIVATE_LABEL = "Post-activation script";
    public static final String VALIDATION_PROPERTY = "__install4j$validation";
    public static final String VALIDATION_LABEL = "Validation expression";
    public static final String SCREEN_TYPE = "screen";

    private static final String BACK_BUTTON_ELEMENT = "backButton";
    private static final String FINISH_SCREEN_ELEMENT = "finishScreen";
    private static final String WIZARD_INDEX_CHANGE_TYPE_ELEMENT = "wizardIndexChangeType";
    private static final String WIZARD_INDEX_KEY_ELEMENT = "wizardIndexKey";
    private static final String PRE_ACTIVATION_ELEMENT = "preActivation";
    private static final String POST_ACTIVATION_ELEMENT = "postActivation";
    private static final String VALIDATION_ELEMENT = "validation";
    private static final String ACTIONS_ELEMENT = "actions";
    private static final String REINITIALIZE_ELEMENT = "reinitialize";

    public static final boolean DEFAULT_QUIT_AFTER_SCREEN = false;
    public static final String DEFAULT_PRE_ACTIVATION_SCRIPT = "";
    public static final String DEFAULT_VALIDATION_EXPRESSION = "";

    public static final BackButtonType DEFAULT_BACK_BUTTON_TYPE = BackButtonType.SAFE;
    /**
     * Written to XML only when it differs from SAFE.
     */
    private BackButtonType backButtonType = DEFAULT_BACK_BUTTON_TYPE;

    /**
     * Written only when it differs from DEFAULT_QUIT_AFTER_SCREEN (false); configureBeanInfo may
     * set it from the descriptor's "defaultQuitAfterScreen" attribute.
     */
    private boolean finishScreen;

    public static final String DEFAULT_POST_ACTIVATION_SCRIPT = "";
    public static final WizardIndexChange DEFAULT_WIZARD_INDEX_CHANGE_TYPE = WizardIndexChange.UNCHANGED;

    private WizardIndexChange wizardIndexChangeType = DEFAULT_WIZARD_INDEX_CHANGE_TYPE;
    public static final String DEFAULT_WIZARD_INDEX_KEY = "";
    private String wizardIndexKey = DEFAULT_WIZARD_INDEX_KEY;
    /**
     * Created by both constructors, so it is never null once construction ends. readExtra always
     * reads it, but writeExtra writes it only when the change type is NEW.
     */
    private WizardIndexConfig screenSettings;

    /**
     * Both scripts start as null and get values only in readExtra or configureBeanInfo; readExtra
     * resets a missing element to the empty default.
     */
    private String preActivation;
    private String postActivation;
    private String validation = DEFAULT_VALIDATION_EXPRESSION;
    /**
     * setActions replaces this list without firing a change. readExtra hands the current list to
     * ActionConfig.readActions.
     */
    private List<BeanConfig> actions = new ArrayList<>();
    /**
     * Created lazily by getFormComponentConfigs. findMatch reads the field directly, so it sees
     * null until the list exists.
     */
    private List<BeanConfig> formComponentConfigs;

    public ScreenConfig(VersionedConfig root, Screen bean) {
        super(root, bean, SCREEN_TYPE);
        createScreenSettings();
    }

    public ScreenConfig(VersionedConfig root) {
        super(root, SCREEN_TYPE);
        createScreenSettings();
    }

    /**
     * Uses getRoot(), so it must run after the super constructor has stored the root.
     */
    private void createScreenSettings() {
        screenSettings = new WizardIndexConfig(getRoot());
    }

    public BackButtonType getBackButtonType() {
        return backButtonType;
    }

    public void setBackButtonType(BackButtonType backButtonType) {
        // The event needs the old value from the field, so it is fired before the field is
        // overwritten. The same order holds in every setter below.
        fireChange(BACK_BUTTON_ELEMENT, this.backButtonType, backButtonType);
        this.backButtonType = backButtonType;
    }

    public boolean isFinishScreen() {
        return finishScreen;
    }

    public void setFinishScreen(boolean finishScreen) {
        fireChange(FINISH_SCREEN_ELEMENT, this.finishScreen, finishScreen);
        this.finishScreen = finishScreen;
    }

    public WizardIndexChange getWizardIndexChangeType() {
        return wizardIndexChangeType;
    }

    public void setWizardIndexChangeType(WizardIndexChange wizardIndexChangeType) {
        fireChange(WIZARD_INDEX_CHANGE_TYPE_ELEMENT, this.wizardIndexChangeType, wizardIndexChangeType);
        this.wizardIndexChangeType = wizardIndexChangeType;
    }

    public String getWizardIndexKey() {
        return wizardIndexKey;
    }


    public void setWizardIndexKey(String wizardIndexKey) {
        fireChange(WIZARD_INDEX_KEY_ELEMENT, this.wizardIndexKey, wizardIndexKey);
        this.wizardIndexKey = wizardIndexKey;
    }

    public WizardIndexConfig getScreenSettings() {
        return screenSettings;
    }

    /**
     * With toValue false the stored text is returned as written. With true its variables are
     * resolved against the project.
     */
    public String getPreActivation(boolean toValue) {
        return resolveInRoot(preActivation, toValue);
    }

    public void setPreActivation(String preActivation) {
        fireChange(PRE_ACTIVATION_ELEMENT, this.preActivation, preActivation);
        this.preActivation = preActivation;
    }

    public String getPostActivation(boolean toValue) {
        return resolveInRoot(postActivation, toValue);
    }

    public void setPostActivation(String postActivation) {
        fireChange(POST_ACTIVATION_ELEMENT, this.postActivation, postActivation);
        this.postActivation = postActivation;
    }

    public String getValidation(boolean toValue) {
        return resolveInRoot(validation, toValue);
    }

    public void setValidation(String validation) {
        fireChange(VALIDATION_ELEMENT, this.validation, validation);
        this.validation = validation;
    }

    public List<BeanConfig> getActions() {
        return actions;
    }

    /**
     * Stores the given list itself, so later changes to the caller's list show up here. No change
     * event is fired.
     */
    public void setActions(List<BeanConfig> actions) {
        this.actions = actions;
    }

    @Override
    public List<BeanConfig> getFormComponentConfigs() {
        // Callers always get a non-null list, even before any read or initializer has run.
        if(formComponentConfigs==null) {
            formComponentConfigs = new ArrayList<>();
        }
        return formComponentConfigs;
    }

    @Override
    public void setFormComponentConfigs(List<BeanConfig> formComponentConfigs) {
        this.formComponentConfigs = formComponentConfigs;
    }

    protected Screen toScreen(Object bean) {
        return (Screen)bean;
    }

    @Override
    public ItemKind createEditorModel() {
        return ItemKind.SCREEN;
    }

    @Override
    public ItemKind createViewModel() {
        return ItemKind.ACTION;
    }

    @Override
    public boolean makeAllPathsRelative(File relativeRoot, File projectDir) {
        // Uses the non-short-circuit operators |= and | so that every action, the ConfigNode
        // default and the screen settings all run, even after one has already reported a change.
        // The final super call is evaluated first in the || expression, so it always runs too.
        boolean changed = false;
        for(BeanConfig action : actions) {
            changed |= action.makeAllPathsRelative(relativeRoot, projectDir);
        }
        changed |= ConfigNode.super.makeAllPathsRelative(relativeRoot, projectDir) | screenSettings.makePathsRelative(relativeRoot, projectDir);
        return super.makeAllPathsRelative(relativeRoot, projectDir) || changed;
    }

    @Override
    public boolean releaseBeanInstance(boolean subtree) {
        // Same pattern as makeAllPathsRelative: every action and the ConfigNode default are
        // released even if an earlier one already returned true.
        boolean released = false;
        for(BeanConfig action : actions) {
            released |= action.releaseBeanInstance(subtree);
        }
        released |= ConfigNode.super.releaseBeanInstance(subtree);
        return super.releaseBeanInstance(subtree) || released;
    }

    @Override
    public boolean isStyleEnabled() {
        return true;
    }

    @Override
    public void readExtra(Element element) {
        super.readExtra(element);
        // The current field values serve as fallbacks, so a missing child keeps whatever the
        // constructor or configureBeanInfo set.
        backButtonType = readEnum(element, BACK_BUTTON_ELEMENT, backButtonType);
        finishScreen = readBoolean(element, FINISH_SCREEN_ELEMENT, finishScreen);
        wizardIndexChangeType = readEnum(element, WIZARD_INDEX_CHANGE_TYPE_ELEMENT, wizardIndexChangeType);
        wizardIndexKey = readString(element, WIZARD_INDEX_KEY_ELEMENT, wizardIndexKey);
        screenSettings.readXml(element);
        {
            Element validationElement = element.getChild(VALIDATION_ELEMENT);
            // A missing validation element keeps the current value. Missing pre- and
            // post-activation elements are reset to the empty script instead.
            if (validationElement != null) {
                validation = validationElement.getText();
            }
        }

        {
            Element preActivationElement = element.getChild(PRE_ACTIVATION_ELEMENT);
            if (preActivationElement != null) {
                preActivation = preActivationElement.getText();
            } else {
                preActivation = DEFAULT_PRE_ACTIVATION_SCRIPT;
            }
        }

        {
            Element postActivationElement = element.getChild(POST_ACTIVATION_ELEMENT);
            if (postActivationElement != null) {
                postActivation = postActivationElement.getText();
            } else {
                postActivation = DEFAULT_POST_ACTIVATION_SCRIPT;
            }
        }

        {
            Element actionsElement = element.getChild(ACTIONS_ELEMENT);
            if (actionsElement != null) {
                ActionConfig.readActions(actionsElement, actions, getRoot());
            }
        }

        {
            Element formComponentsElement = readFormComponentConfigs(element);
            // Reinitializing happens only when the form components element exists and its
            // reinitialize flag is true; absent either, the read configs stay as they are.
            boolean reinitialize = formComponentsElement != null && readBoolean(formComponentsElement, REINITIALIZE_ELEMENT, false);

            // Forces a non-null list, which initFormComponents receives as its templates below.
            List<BeanConfig> fcc = getFormComponentConfigs();

            if(reinitialize) {
                BeanInfo beanInfo = getBeanInfo();
                if(beanInfo!=null) {
                    BeanDescriptor bd = beanInfo.getBeanDescriptor();
                    // The initializer rebuilds the form components from the configs just read. For
                    // a form template, an empty name then gets the display name and the bean info
                    // is reset.
                    initFormComponents(bd, fcc);
                    if(isFormTemplate(bd)) {
                        applyDefaultName(bd);
                        resetBeanInfo();
                    }
                }
            }
        }
    }

    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        // Each of these four values is written only when it differs from its default, so a screen
        // left at defaults gets none of these children.
        writeEnumIfChanged(element, BACK_BUTTON_ELEMENT, backButtonType, DEFAULT_BACK_BUTTON_TYPE);
        writeBooleanIfChanged(element, FINISH_SCREEN_ELEMENT, finishScreen, DEFAULT_QUIT_AFTER_SCREEN);
        writeEnumIfChanged(element, WIZARD_INDEX_CHANGE_TYPE_ELEMENT, wizardIndexChangeType, DEFAULT_WIZARD_INDEX_CHANGE_TYPE);
        writeStringIfChanged(element, WIZARD_INDEX_KEY_ELEMENT, wizardIndexKey, DEFAULT_WIZARD_INDEX_KEY);
        if(wizardIndexChangeType== WizardIndexChange.NEW) {
            screenSettings.writeXml(element);
        }

        {
            // The validation, pre-activation and post-activation texts each get their own child
            // element, which is handed to addIfNotEmpty.
            Element validationElement = new Element(VALIDATION_ELEMENT);
            validationElement.setText(validation);
            addIfNotEmpty(validationElement, element);
        }

        {
            Element preActivationElement = new Element(PRE_ACTIVATION_ELEMENT);
            preActivationElement.setText(preActivation);
            addIfNotEmpty(preActivationElement, element);
        }

        {
            Element postActivationElement = new Element(POST_ACTIVATION_ELEMENT);
            postActivationElement.setText(postActivation);
            addIfNotEmpty(postActivationElement, element);
        }

        writeTextOverrides(element);

        saveFormComponentConfigs(element);
    }

    private void writeTextOverrides(Element element) {
        // Every action writes its XML under one actions element, which is added to the screen
        // element through addIfNotEmpty.
        Element actionsElement = new Element(ACTIONS_ELEMENT);
        for (BeanConfig action : actions) {
            action.writeXml(actionsElement);
        }
        addIfNotEmpty(actionsElement, element);
    }

    @Override
    protected void configureBeanInfo(BeanInfo beanInfo) {
        super.configureBeanInfo(beanInfo);

        // Overwrites both scripts and the finish flag from descriptor attributes and falls back to
        // the defaults when an attribute is absent. Form components are then built with no
        // templates.
        BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();

        applyDefaultName(beanDescriptor);

        preActivation = BeanUtils.getAttribute(beanDescriptor, "defaultPreActivationScript", DEFAULT_PRE_ACTIVATION_SCRIPT, String.class);
        postActivation = BeanUtils.getAttribute(beanDescriptor, "defaultPostActivationScript", DEFAULT_POST_ACTIVATION_SCRIPT, String.class);
        finishScreen = BeanUtils.getAttribute(beanDescriptor, "defaultQuitAfterScreen", DEFAULT_QUIT_AFTER_SCREEN, Boolean.class);

        initFormComponents(beanDescriptor, null);
    }

    private void applyDefaultName(BeanDescriptor beanDescriptor) {
        // Applies only when the name is empty, the descriptor is a form template and the bean
        // class is not EmptyFormScreen. For example, an unnamed form-template screen takes the
        // descriptor's display name.
        if(getName(false).isEmpty() && isFormTemplate(beanDescriptor) && beanDescriptor.getBeanClass()!= EmptyFormScreen.class) {
            setName(beanDescriptor.getDisplayName());
        }
    }

    protected Screen createScreen(Screen template, BeanDescriptor beanDescriptor) {
        // A form template always yields a fresh FormScreen, whatever the template bean is. Other
        // screens go to the base replaceBean.
        if (isFormTemplate(beanDescriptor)) {
            return new FormScreen();
        } else {
            return (Screen) super.replaceBean(template, beanDescriptor);
        }
    }

    private Boolean isFormTemplate(BeanDescriptor beanDescriptor) {
        // Returns FALSE when the descriptor has no "formTemplate" attribute.
        return BeanUtils.getAttribute(beanDescriptor, "formTemplate", Boolean.FALSE, Boolean.class);
    }

    private void initFormComponents(BeanDescriptor beanDescriptor, List<BeanConfig> templates) {
        // With an initializer attribute, its output replaces the list through
        // setFormComponentConfigs. Without one, the list becomes empty and the templates are
        // dropped.
        FormComponentUtil2 formComponentsInitializer = BeanUtils.getAttribute(beanDescriptor, "formComponentsInitializer", null, FormComponentUtil2.class);
        if(formComponentsInitializer!=null) {
            setFormComponentConfigs(formComponentsInitializer.createFormComponentConfigs((ProjectConfig) getRoot(), templates));
        } else {
            formComponentConfigs = new ArrayList<>();
        }

    }

    @Override
    protected void readDefaultStyle(BeanInfo beanInfo) {
        super.readDefaultStyle(beanInfo);
    }

    public ScriptParameter[] getScriptParameters() {
        ScriptParameter[] parameters;
        // May instantiate the bean. Only beans that are FormPanelContainers get a parameter list,
        // holding the single formEnvironment parameter; all other beans yield null, not an empty
        // array.
        Object bean = getOrInstantiateBean();
        if(bean instanceof FormPanelContainer) {

            parameters = new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class)};
        } else {
            parameters = null;
        }
        return parameters;
    }

    @Override
    public void setRoot(VersionedConfig root, boolean isVersion) {
        // The base class, every action and the ConfigNode default each receive the new root.
        super.setRoot(root, isVersion);
        for (BeanConfig action : actions) {
            action.setRoot(root, isVersion);
        }
        ConfigNode.super.setRoot(root, isVersion);
    }

    @Override
    public BeanConfig findMatch(ConfigMatcher matcher) {
        // Search order: the matcher must accept this node first; then the base class, the actions
        // and last the form components are tried. The first non-null hit wins.
        if(!matcher.canVisit(this)) return null;

        BeanConfig match = super.findMatch(matcher);
        if(match!=null) return match;

        match = findMatching(matcher, actions);
        if(match!=null) return match;
        return findMatching(matcher, formComponentConfigs);
    }

    @Override
    public void applyStringReplacements(StringReplacer stringReplacer) {
        super.applyStringReplacements(stringReplacer);
        // Each script string is offered to the replacer under its property key and display label.
        stringReplacer.replace(PRE_ACTIVATE_PROPERTY, PRE_ACTIVATE_LABEL, preActivation);
        stringReplacer.replace(POST_ACTIVATE_PROPERTY, POST_ACTIVATE_LABEL, postActivation);
        stringReplacer.replace(VALIDATION_PROPERTY, VALIDATION_LABEL, validation);
    }

    @Override
    protected Bean replaceBean(Bean template, BeanDescriptor beanDescriptor) {
        // Routes bean replacement through createScreen, so form templates become FormScreen
        // instances.
        return createScreen((Screen)template, beanDescriptor);
    }

    @Override
    protected Bean wrapBean(Object bean) {
        return toScreen(bean);
    }

    @Override
    public VisualContainerBean getVisualContainerBean() {
        // Assumes the screen bean implements VisualContainerBean, since the cast is unchecked.
        return (VisualContainerBean) super.getOrInstantiateBean();
    }
}
