/*
 * Builds the property sheet for one screen configuration in the installer editor.
 * onPropertiesLoaded first lets the superclass handle the loaded list, then appends control-flow
 * settings, the activation scripts, a wizard index property whose child properties show or hide
 * depending on the chosen change type, and last the style-entry properties promoted from the
 * screen's form components. Every property accessor reads and writes through getCurrentItem cast
 * to ScreenConfig at call time, so the current item has to be a ScreenConfig whenever the sheet is
 * used. Form component editing goes through the FormComponentScreenEditor helper and the
 * FormComponentHost default methods, which initBean and navigateTo call after the superclass
 * versions.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.internal.gui.properties.CategoryProperty;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Anchor;
import com.install4j.api.screens.Screen;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ComponentProperties;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.config.actions.StyleEntry;
import com.install4j.config.actions.WizardIndexChange;
import com.install4j.config.actions.WizardIndexConfig;
import com.install4j.gui.views.editors.FileChooserButtonSupport;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.gui.views.installer.beaninfos.converters.MapConverter;
import com.install4j.gui.views.installer.beaninfos.customizers.WizardIndexStepsEditor;
import com.install4j.gui.views.installer.beanedit.ControlFlowPropertyEditor;
import com.install4j.gui.views.installer.beanedit.ExternalFileProperty;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beanedit.ScriptFileProperty;
import com.install4j.gui.views.installer.beanedit.TypedProperty;
import com.install4j.gui.views.installer.editors.FileTypeOption;
import com.install4j.gui.views.installer.editors.FileLocation;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.install4j.gui.views.installer.formcomponent.FormComponentsCustomizerPanel;
import com.install4j.gui.views.installer.formcomponent.FormComponentHost;
import com.install4j.gui.views.installer.formcomponent.FormComponentScreenEditor;
import com.install4j.gui.views.installer.formcomponent.ViewDescriptor;
import com.install4j.runtime.beans.screens.BackButtonType;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.awt.Color;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * initBean and navigateTo are inherited from both the superclass and FormComponentHost, so the
 * overrides below call both explicitly instead of picking one.
 */
public class ScreenNode extends ControlFlowPropertyEditor<ScreenConfig> implements FormComponentHost {
    /**
     * Names of the properties this class creates itself, as opposed to those taken from the bean's
     * descriptors; each constant is the name of exactly one TypedProperty or ExternalFileProperty
     * built below.
     */
    public static final String PROP_FINISH_SCREEN = "__install4j$finishScreen";
    public static final String PROP_SAFE_BACK_BUTTON = "__install4j$safeBackButton";
    public static final String PROP_WIZARD_INDEX_CHANGE_TYPE = "__install4j$wizardIndexChangeType";
    public static final String PROP_WIZARD_INDEX_KEY = "__install4j$wizardIndexKey";
    public static final String PROP_STEPS = "__install4j$steps";
    public static final String PROP_PARTIALLY_DEFINED = "__install4j$partiallyDefined";
    public static final String PROP_MAX_WIDTH = "__install4j$maxWidth";
    public static final String PROP_MIN_WIDTH = "__install4j$minWidth";
    public static final String PROP_NUMBERED = "__install4j$numbered";
    public static final String PROP_BACKGROUND = "__install4j$background";
    public static final String PROP_FOREGROUND = "__install4j$foreground";
    public static final String PROP_BACKGROUND_IMAGE = "__install4j$backgroundImage";
    public static final String PROP_BACKGROUND_IMAGE_ANCHOR = "__install4j$backgroundImageAnchor";
    public static final String PROP_INITIAL_KEY = "__install4j$initialKey";

    /**
     * Shared by the two activation scripts and the wizard index property, so all three are listed
     * in one category.
     */
    public static final String CATEGORY_SCREEN_ACTIVATION = "Screen Activation";

    /**
     * Rank values passed to the property constructors. The values are unique within each category:
     * Control Flow holds validation 5, finish 20 and back button 30, while Screen Activation holds
     * pre-activation 10, post-activation 20 and wizard index 30.
     */
    private static final Integer PRE_ACTIVATE_ORDER = 10;
    private static final Integer POST_ACTIVATE_ORDER = 20;
    private static final Integer WIZARD_INDEX_CHANGE_ORDER = 30;
    private static final Integer VALIDATION_ORDER = 5;
    private static final Integer FINISH_SCREEN_ORDER = 20;
    public static final Integer SAFE_BACK_BUTTON_ORDER = 30;

    /**
     * Links the steps property, which gets it through setContextName, to the MapConverter
     * registered in onPropertiesLoaded; changing it in only one place would break that link.
     */
    private static final String STEPS_PROPERTY_NAME = "wizardIndexSteps";

    /**
     * Enum constants are singletons, so identity comparison is enough here. STEP_ACTIVE_VISIBILITY
     * is used only by the step key child and NEW_INDEX_VISIBILITY by the children that describe a
     * new index.
     */
    private static final VisibilityDiscriminator STEP_ACTIVE_VISIBILITY = (bean, value) -> value == WizardIndexChange.STEP;
    private static final VisibilityDiscriminator NEW_INDEX_VISIBILITY = (bean, value) -> value == WizardIndexChange.NEW;

    /**
     * One helper per node, built with this node as its host; getEditor hands out this same
     * instance on every call.
     */
    private FormComponentScreenEditor helper = new FormComponentScreenEditor(this);

    public ScreenNode(ScreensAndActionsPanel applicationNode) {
        super(applicationNode);
    }

    /**
     * The component model passed to the constructor is cast back to ScreensAndActionsPanel here. Callers
     * therefore rely on every ScreenNode being built with a ScreensAndActionsPanel.
     */
    public ScreensAndActionsPanel getScreenNode() {
        return (ScreensAndActionsPanel) super.getHost();
    }

    @Override
    public FormComponentsCustomizerPanel getEditor() {
        return helper;
    }

    @Override
    public ViewDescriptor getTypeInfo() {
        return ViewDescriptor.SCREEN;
    }

    @Override
    public ApplicationType getParentContext() {
        // Depends on the cast in getScreenNode, so it fails if the node was built with some other
        // panel type.
        return getScreenNode().getApplicationType();
    }

    @Override
    public void initBean(BeanConfig beanConfig) {
        // Superclass initialisation runs first, then the FormComponentHost default, so the form
        // component part sees a bean the superclass has already set up.
        super.initBean(beanConfig);
        FormComponentHost.super.initBean(beanConfig);
    }

    @Override
    public boolean navigateTo(List pathElements) {
        // Short-circuit: the FormComponentHost navigation is only tried when the superclass
        // reports that it could not resolve the path.
        return super.navigateTo(pathElements) || FormComponentHost.super.navigateTo(pathElements);
    }

    @Override
    public ItemKind getRootConfig() {
        return ItemKind.SCREEN;
    }

    @Override
    protected String getElementName() {
        return "is displayed";
    }

    /**
     * Throws ClassCastException for any other BeanConfig type; wrapBean relies on this cast.
     */
    protected ScreenConfig asScreenConfig(BeanConfig beanConfig) {
        return (ScreenConfig) beanConfig;
    }

    @Override
    protected boolean isActionListProperty(PropertyDescriptor propertyDescriptor) {
        String name = propertyDescriptor.getName();
        // The installerContext and uninstallerContext descriptors are treated as action-list
        // properties in addition to those the superclass already recognises.
        return super.isActionListProperty(propertyDescriptor) ||
                name.equals("installerContext") ||
                name.equals("uninstallerContext");
    }

    @Override
    protected void onPropertiesLoaded(List<Property> list) {
        // The superclass handles the loaded list before anything is appended, so the synthetic
        // properties always come after the bean's own ones in the list.
        super.onPropertiesLoaded(list);
        addValidationProperty(list);
        addFinishScreenProperty(list);
        addSafeBackButtonProperty(list);
        // Everything from the step key to the background image is attached as a child of this
        // returned property rather than to the list, so it appears nested under the wizard index
        // entry.
        TypedProperty wizardIndexProperty = addWizardIndexChangeProperty(list);
        addStepKeyProperty(wizardIndexProperty);
        addStepsProperty(wizardIndexProperty);
        addInitialKeyProperty(wizardIndexProperty);
        addPartiallyDefinedProperty(wizardIndexProperty);
        addNumberedProperty(wizardIndexProperty);
        addMaxWidthProperty(wizardIndexProperty);
        addMinWidthProperty(wizardIndexProperty);
        addBackgroundColorProperty(wizardIndexProperty);
        addForegroundColorProperty(wizardIndexProperty);
        // The image property is returned so the anchor becomes its child; the anchor's visibility
        // discriminator then tests the image path rather than the change type.
        addBackgroundImageAnchorProperty(addBackgroundImageProperty(wizardIndexProperty));
        addPreActivateProperty(list);
        addPostActivateProperty(list);
        // Keyed by STEPS_PROPERTY_NAME, the same context name given to the steps property, so that
        // property's map value is handled by WizardIndexStepsEditor.
        registerConverter(new MapConverter(STEPS_PROPERTY_NAME, WizardIndexStepsEditor.class));
        addFormComponentCustomizer();

        // Promoted style-entry properties are appended last, after all regular properties. They
        // come from the screen's form component configs.
        addPromotedProperties(list, ((ScreenConfig) getCurrentItem()).getFormComponentConfigs());
    }

    private void addPreActivateProperty(List<Property> props) {
        // getScriptText always returns an empty string; the stored script is read through
        // getDefaultScriptText and edits are written back with setPreActivation, both on the item
        // that is current at call time.
        Property preActivationProp = new ScriptFileProperty("__install4j$preActivate", PRE_ACTIVATE_ORDER) {
            @Override
            protected String getScriptText() {
                return "";
            }

            @Override
            protected String getDefaultScriptText() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getPreActivation(false);
            }

            @Override
            protected void setScriptText(String scriptText) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).setPreActivation(scriptText);
            }
        };
        preActivationProp.setCategory(CATEGORY_SCREEN_ACTIVATION);
        preActivationProp.setDisplayName("Pre-activation script");
        preActivationProp.setDescription("This script is called each time just before the screen is displayed.");
        // A void return type and the screen's script parameters; unlike the accessors, these
        // parameters are read once, when the property is created.
        preActivationProp.setEditorContext(new ScriptEditorContext(void.class, ((ScreenConfig) getCurrentItem()).getScriptParameters()));
        props.add(preActivationProp);
    }

    private void addPostActivateProperty(List<Property> props) {
        // Same pattern as the pre-activation property, backed by getPostActivation and
        // setPostActivation instead.
        Property postActivationProp = new ScriptFileProperty("__install4j$postActivate", POST_ACTIVATE_ORDER) {
            @Override
            protected String getScriptText() {
                return "";
            }

            @Override
            protected String getDefaultScriptText() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getPostActivation(false);
            }

            @Override
            protected void setScriptText(String scriptText) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).setPostActivation(scriptText);
            }
        };
        postActivationProp.setCategory(CATEGORY_SCREEN_ACTIVATION);
        postActivationProp.setDisplayName("Post-activation script");
        postActivationProp.setDescription("This script is called each time just after the screen has been displayed. It is not invoked in console or unattended mode.");
        // Also void, like pre-activation, since the script result is not used as a value.
        postActivationProp.setEditorContext(new ScriptEditorContext(void.class, ((ScreenConfig) getCurrentItem()).getScriptParameters()));
        props.add(postActivationProp);
    }

    private void addValidationProperty(List<Property> props) {
        // Same script pattern, stored through getValidation and setValidation; its rank of 5
        // places it first among the Control Flow entries.
        Property preActivationProp = new ScriptFileProperty("__install4j$validation", VALIDATION_ORDER) {
            @Override
            protected String getScriptText() {
                return "";
            }

            @Override
            protected String getDefaultScriptText() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getValidation(false);
            }

            @Override
            protected void setScriptText(String scriptText) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).setValidation(scriptText);
            }
        };
        preActivationProp.setCategory("Control Flow");
        preActivationProp.setDisplayName("Validation expression");
        preActivationProp.setDescription("This expression or script is called when the user clicks the next button. If it returns false, the current " +
                "screen will be displayed again. You can use this to validate user input. Error messages are not displayed " +
                "automatically, you can use the Util.showErrorMessage(String errorMessage) method in your script.");
        ScreenConfig screenConfig = (ScreenConfig) getCurrentItem();
        // Declared with a boolean result, unlike the two activation scripts, because a false
        // result makes the screen show again as the description states.
        preActivationProp.setEditorContext(new ScriptEditorContext(boolean.class, screenConfig.getScriptParameters()));
        props.add(preActivationProp);
    }

    private void addFinishScreenProperty(List<Property> props) {
        // Stored directly as the finish flag of the screen config; the default is false, so a new
        // screen shows a Next button.
        Property finishProp = new TypedProperty<Boolean>(PROP_FINISH_SCREEN, Boolean.class, FINISH_SCREEN_ORDER) {
            @Override
            public Boolean getDefaultValue() {
                return false;
            }

            @Override
            public void setCurrentValue(Boolean value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).setFinishScreen(value);
            }

            @Override
            public Boolean getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).isFinishScreen();
            }
        };
        finishProp.setCategory("Control Flow");
        finishProp.setDisplayName("Quit after screen");
        finishProp.setDescription("If the screen should have a \"Finish\" button " +
                "instead of a \"Next\" button. The installer or uninstaller will quit after this screen. " +
                "The \"Cancel\" button will not be visible if this option is checked.");
        props.add(finishProp);
    }

    private void addSafeBackButtonProperty(List<Property> props) {
        // Built from the enum's constants, so the editor offers exactly the BackButtonType values.
        EditorContext editorContext = getEnumEditorContext(BackButtonType.class);
        // Instantiates the screen bean if needed and asks it once, at load time. The flag is true
        // when the screen reports its previous button as not visible; a later change to the bean
        // is not seen until properties are loaded again.
        final boolean safeBackButtonPropertyVisible = !((Screen) ((ScreenConfig) getCurrentItem()).getOrInstantiateBean()).isPreviousVisible();
        Property safeBackButtonProperty = new TypedProperty<BackButtonType>(PROP_SAFE_BACK_BUTTON, BackButtonType.class,
                SAFE_BACK_BUTTON_ORDER) {
            @Override
            public BackButtonType getDefaultValue() {
                return ScreenConfig.DEFAULT_BACK_BUTTON_TYPE;
            }

            @Override
            public void setCurrentValue(BackButtonType value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).setBackButtonType(value);
            }

            @Override
            public BackButtonType getCurrentValue() {
                // While the flag is true, HIDDEN is reported regardless of the stored type;
                // example: a screen whose isPreviousVisible returns false shows HIDDEN even if the
                // config stores another BackButtonType.
                return safeBackButtonPropertyVisible ? BackButtonType.HIDDEN : ((ScreenConfig) ScreenNode.this.getCurrentItem()).getBackButtonType();
            }
        };
        safeBackButtonProperty.setCategory("Control Flow");
        safeBackButtonProperty.setDisplayName("Back button");
        safeBackButtonProperty.setDescription("Allowing the user to go back to previous screens can be problematic " +
                "if the previous screen has actions attached that cannot be executed multiple times. By default, every " +
                "action is just executed once, all actions have a property to allow multiple execution. The default " +
                "behavior is the \"Safe back button\", where the back button is hidden if the previous screen has " +
                "actions attached that cannot be executed multiple times.");
        safeBackButtonProperty.setEditorContext(editorContext);
        // Read-only in that case, so the user cannot set a type the displayed HIDDEN value would
        // mask.
        if (safeBackButtonPropertyVisible) {
            safeBackButtonProperty.setEditable(false);
        }
        props.add(safeBackButtonProperty);
    }

    private TypedProperty addWizardIndexChangeProperty(List<Property> props) {
        EditorContext ec = getEnumEditorContext(WizardIndexChange.class);
        // Returned to onPropertiesLoaded so the wizard index settings can be attached as its
        // children.
        TypedProperty ret = new TypedProperty<WizardIndexChange>(PROP_WIZARD_INDEX_CHANGE_TYPE, WizardIndexChange.class, WIZARD_INDEX_CHANGE_ORDER) {
            @Override
            public WizardIndexChange getDefaultValue() {
                return ScreenConfig.DEFAULT_WIZARD_INDEX_CHANGE_TYPE;
            }

            @Override
            public void setCurrentValue(WizardIndexChange value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).setWizardIndexChangeType(value);
            }

            @Override
            public WizardIndexChange getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getWizardIndexChangeType();
            }
        };
        ret.setCategory(CATEGORY_SCREEN_ACTIVATION);
        ret.setDisplayName("Wizard index");
        ret.setDescription("Every screen can set or change the current wizard index. The wizard index is " +
                "an optional panel on the left side of the wizard that shows overall installation progress. You " +
                "can leave the index unchanged as it was set by a previous screen, change the step in the current " +
                "wizard index, removed the current wizard index ot configure a new wizard index. For conditional " +
                "construction of a wizard index, please use the <tt>com.install4j.api.context.WizardIndex</tt> class in the \"Pre-activation\" script.");
        ret.setEditorContext(ec);
        props.add(ret);
        return ret;
    }

    private void addStepKeyProperty(TypedProperty changeTypeProp) {
        // No rank is passed, unlike the top-level properties; the child order follows the order of
        // the addChild calls in onPropertiesLoaded.
        TypedProperty stepKeyProp = new TypedProperty<String>(PROP_WIZARD_INDEX_KEY, String.class) {
            @Override
            public String getDefaultValue() {
                return "";
            }

            @Override
            public void setCurrentValue(String value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).setWizardIndexKey(value);
            }

            @Override
            public String getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getWizardIndexKey();
            }
        };
        stepKeyProp.setDisplayName("Step key");
        stepKeyProp.setDescription("The key for the step in the wizard index that should be activated.");
        // Shown only when the change type is STEP, the case where an existing step is switched to
        // by key.
        stepKeyProp.setVisibilityDiscriminator(ScreenNode.STEP_ACTIVE_VISIBILITY);
        changeTypeProp.addChild(stepKeyProp);
    }

    private void addStepsProperty(TypedProperty changeTypeProp) {
        // Raw LinkedHashMap type; its values are read from and written to the screen settings
        // object rather than to the screen config itself.
        TypedProperty stepsProp = new TypedProperty<LinkedHashMap>(PROP_STEPS, LinkedHashMap.class) {
            @Override
            public LinkedHashMap getDefaultValue() {
                // The default is a fresh map built by the screen settings through createSteps.
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().createSteps();
            }

            @Override
            public void setCurrentValue(LinkedHashMap value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().setSteps(value);
            }

            @Override
            public LinkedHashMap getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().getSteps();
            }
        };
        stepsProp.setContextName(STEPS_PROPERTY_NAME);
        stepsProp.setDisplayName("Steps");
        stepsProp.setDescription("The steps that are displayed by the wizard index. Each step has " +
                "a key that you can use to switch to that step later on by setting the wizard index property to " +
                "\"Activate another step\" and specifying that key.");
        // Visible only for the NEW change type, like every other wizard index child except the
        // step key and the anchor.
        stepsProp.setVisibilityDiscriminator(NEW_INDEX_VISIBILITY);
        changeTypeProp.addChild(stepsProp);
    }

    private void addPartiallyDefinedProperty(TypedProperty changeTypeProp) {
        TypedProperty partProp = new TypedProperty<Boolean>(PROP_PARTIALLY_DEFINED, Boolean.class) {
            @Override
            public Boolean getDefaultValue() {
                // Like the other wizard index children, the default comes from a static field of
                // WizardIndexConfig while the value lives in the screen settings.
                return WizardIndexConfig.defaultPartiallyDefined;
            }

            @Override
            public void setCurrentValue(Boolean value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().setPartiallyDefined(value);
            }

            @Override
            public Boolean getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().isPartiallyDefined();
            }
        };
        partProp.setDisplayName("Partially defined");
        partProp.setDescription("If selected, the list of wizard index steps will be partially defined. " +
                "This means that a \"...\" entry will be appended at the bottom.");
        partProp.setVisibilityDiscriminator(NEW_INDEX_VISIBILITY);
        changeTypeProp.addChild(partProp);
    }

    private void addMaxWidthProperty(TypedProperty changeTypeProp) {
        // Integer pixel width; the description defines it as an upper bound on the width the
        // longest step name would need.
        TypedProperty maxProp = new TypedProperty<Integer>(PROP_MAX_WIDTH, Integer.class) {
            @Override
            public Integer getDefaultValue() {
                return WizardIndexConfig.defaultMaxWidth;
            }

            @Override
            public void setCurrentValue(Integer value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().setMaxWidth(value);
            }

            @Override
            public Integer getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().getMaxWidth();
            }
        };
        maxProp.setDisplayName("Maximum width");
        maxProp.setDescription("The maximum width of the wizard index in pixels. The preferred with is " +
                "determined by the longest step name, the maximum width is an upper bound for the actual width.");
        maxProp.setVisibilityDiscriminator(NEW_INDEX_VISIBILITY);
        changeTypeProp.addChild(maxProp);
    }

    private void addMinWidthProperty(TypedProperty changeTypeProp) {
        // Counterpart of the maximum width: a lower bound on the same preferred width.
        TypedProperty minProp = new TypedProperty<Integer>(PROP_MIN_WIDTH, Integer.class) {
            @Override
            public Integer getDefaultValue() {
                return WizardIndexConfig.defaultMinWidth;
            }

            @Override
            public void setCurrentValue(Integer value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().setMinWidth(value);
            }

            @Override
            public Integer getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().getMinWidth();
            }
        };
        minProp.setDisplayName("Minimum width");
        minProp.setDescription("The minimum width of the wizard index in pixels. The preferred with is " +
                "determined by the longest step name, the minimum width is a lower bound for the actual width.");
        minProp.setVisibilityDiscriminator(NEW_INDEX_VISIBILITY);
        changeTypeProp.addChild(minProp);
    }

    private void addNumberedProperty(TypedProperty changeTypeProp) {
        // Stored as the numbered flag of the screen settings and shown only when a new index is
        // configured.
        TypedProperty navigationProp = new TypedProperty<Boolean>(PROP_NUMBERED, Boolean.class) {
            @Override
            public Boolean getDefaultValue() {
                return WizardIndexConfig.defaultNumbered;
            }

            @Override
            public void setCurrentValue(Boolean value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().setNumbered(value);
            }

            @Override
            public Boolean getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().isNumbered();
            }
        };
        navigationProp.setDisplayName("Numbered");
        navigationProp.setDescription("If selected, the steps in the wizard index are numbered.");
        navigationProp.setVisibilityDiscriminator(NEW_INDEX_VISIBILITY);
        changeTypeProp.addChild(navigationProp);
    }

    private void addBackgroundColorProperty(TypedProperty changeTypeProp) {
        // Default taken from WizardIndexConfig.defaultBackground; stored as a Color in the screen
        // settings.
        TypedProperty backgroundProp = new TypedProperty<Color>(PROP_BACKGROUND, Color.class) {
            @Override
            public Color getDefaultValue() {
                return WizardIndexConfig.defaultBackground;
            }

            @Override
            public void setCurrentValue(Color value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().setBackground(value);
            }

            @Override
            public Color getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().getBackground();
            }
        };
        backgroundProp.setDisplayName("Background color");
        backgroundProp.setDescription("The background color for the index panel. Set to \"None\" to " +
                "restore the default color.");
        backgroundProp.setVisibilityDiscriminator(NEW_INDEX_VISIBILITY);
        changeTypeProp.addChild(backgroundProp);
    }

    private void addForegroundColorProperty(TypedProperty changeTypeProp) {
        // Stored as the foreground of the screen settings; default from
        // WizardIndexConfig.defaultForeground.
        TypedProperty backgroundProp = new TypedProperty<Color>(PROP_FOREGROUND, Color.class) {
            @Override
            public Color getDefaultValue() {
                return WizardIndexConfig.defaultForeground;
            }

            @Override
            public void setCurrentValue(Color value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().setForeground(value);
            }

            @Override
            public Color getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().getForeground();
            }
        };
        backgroundProp.setDisplayName("Foreground color");
        backgroundProp.setDescription("The foreground color for the index panel. Set to \"None\" to " +
                "restore the default color.");
        backgroundProp.setVisibilityDiscriminator(NEW_INDEX_VISIBILITY);
        changeTypeProp.addChild(backgroundProp);
    }

    private TypedProperty addBackgroundImageProperty(TypedProperty changeTypeProp) {
        // Like the script properties, the path is read through getDefaultPathText, which returns
        // the stored background image. Edits are written through setBackgroundImage.
        ExternalFileProperty backgroundProp = new ExternalFileProperty(PROP_BACKGROUND_IMAGE) {
            @Override
            protected String getPathText() {
                return "";
            }

            @Override
            protected String getDefaultPathText() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().getBackgroundImage();
            }

            @Override
            protected void setPathText(String pathText) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().setBackgroundImage(pathText);
            }
        };
        // An external file, selectable as files only, with the all-files filter and the OTHER
        // content type.
        backgroundProp.setEditorContext(new FileTypeOption(FileLocation.EXTERNAL,
                FileSelectionMode.FILES_ONLY.getJFileChooserMode(), "All files", FileChooserButtonSupport.ALL_FILES_FILTER,
                FileContentType.OTHER, true, ""));
        backgroundProp.setDisplayName("Background image");
        backgroundProp.setDescription("The image file for the background of the wizard index panel. " +
                "Leave empty if no background image is required.");
        backgroundProp.setVisibilityDiscriminator(NEW_INDEX_VISIBILITY);
        // Unlike the other children, this property is also returned so the anchor property can be
        // attached below it.
        changeTypeProp.addChild(backgroundProp);
        return backgroundProp;
    }

    private void addBackgroundImageAnchorProperty(TypedProperty changeTypeProp) {
        // Child of the image property, not of the wizard index property, so its discriminator sees
        // the image path as its value.
        TypedProperty anchorProp = new TypedProperty<Anchor>(PROP_BACKGROUND_IMAGE_ANCHOR, Anchor.class) {
            @Override
            public Anchor getDefaultValue() {
                return WizardIndexConfig.defaultBackgroundImageAnchor;
            }

            @Override
            public void setCurrentValue(Anchor value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().setBackgroundImageAnchor(value);
            }

            @Override
            public Anchor getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().getBackgroundImageAnchor();
            }
        };
        // Refers to an editor context by name instead of building one with getEnumEditorContext as
        // the other enum properties do.
        anchorProp.setContextName("defaultEnumContext");
        anchorProp.setDisplayName("Image anchor");
        anchorProp.setDescription("The anchor for the background image. The default value is \"North\".");
        // only shown while a background image is set
        anchorProp.setVisibilityDiscriminator((bean, value) -> value != null && value.toString().length() > 0);
        changeTypeProp.addChild(anchorProp);
    }

    private void addInitialKeyProperty(TypedProperty changeTypeProp) {
        // Added right after the steps property, so it is listed next to the steps it refers to; an
        // empty default selects the first step as the description states.
        TypedProperty initialKeyProp = new TypedProperty<String>(PROP_INITIAL_KEY, String.class) {
            @Override
            public String getDefaultValue() {
                return "";
            }

            @Override
            public void setCurrentValue(String value) {
                ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().setInitialKey(value);
            }

            @Override
            public String getCurrentValue() {
                return ((ScreenConfig) ScreenNode.this.getCurrentItem()).getScreenSettings().getInitialKey();
            }
        };
        initialKeyProp.setDisplayName("Initial key");
        initialKeyProp.setDescription("The key of the step in the wizard index that should be initially selected. " +
                "Leave empty to select the first step.");
        // Shown only for a new index, since an initial selection only applies to a newly built
        // step list.
        initialKeyProp.setVisibilityDiscriminator(NEW_INDEX_VISIBILITY);
        changeTypeProp.addChild(initialKeyProp);
    }

    private void addPromotedProperties(List<Property> props, List<BeanConfig> children) {
        // Depth-first walk: a promoted subcategory for a style entry is added before any found
        // inside it, because the recursion into a container comes after the style-entry check.
        for (BeanConfig child : children) {
            if (child instanceof StyleEntry) {
                StyleEntry styleEntry = (StyleEntry) child;
                ComponentProperties componentProperties = styleEntry.getProperties();
                // Only entries whose properties are exported and carry a non-empty category name
                // are promoted; an exported entry with an empty name adds nothing.
                if (componentProperties.isExported()) {
                    String subcategoryName = componentProperties.getCategoryName();
                    if (!subcategoryName.isEmpty()) {
                        CategoryProperty subcategory = new CategoryProperty(subcategoryName);
                        // All promoted subcategories share this one category, apart from the named
                        // categories used by the regular properties.
                        subcategory.setCategory("__i4j_promoted_subcategories");
                        attachSubcategoryChildren(styleEntry, subcategory);
                        props.add(subcategory);
                    }
                }
            }
            // Not an else branch: a child that is both a StyleEntry and a BeanContainer is
            // promoted and also searched for nested entries.
            if (child instanceof BeanContainer) {
                addPromotedProperties(props, ((BeanContainer) child).getBeanConfigs());
            }
        }
    }

    /**
     * Groups the entry's properties under group properties derived from their descriptors, reusing
     * an existing group where findOrCreateCategory finds one.
     */
    private void attachSubcategoryChildren(StyleEntry styleEntry, CategoryProperty subcategory) {
        // Each override property is placed in a group chosen by the category of its matching
        // descriptor, found by property name.
        List componentProperties = createOverrideProperties(styleEntry);
        PropertyDescriptor[] descriptors = styleEntry.getBeanConfig().getBeanInfo().getPropertyDescriptors();
        for (Object propOb : componentProperties) {
            Property componentProp = (Property) propOb;
            PropertyDescriptor descriptor = findDescriptor(componentProp.getName(), descriptors);
            Property prop = findOrCreateCategory(subcategory, getCategory(descriptor));
            prop.addChild(componentProp);
        }

        // a single group is flattened so that its children appear directly under the subcategory
        List possibleNestedChildren = subcategory.getChildren();
        // Example: if every property falls into one group, that group is removed and its children
        // are added directly under the subcategory; with two or more groups, or none, the
        // structure stays as built.
        if (possibleNestedChildren != null && possibleNestedChildren.size() == 1) {
            Property nestedProp = (Property) possibleNestedChildren.get(0);
            subcategory.removeAllChildren();
            List nestedChildren = nestedProp.getChildren();
            if (nestedChildren != null) {
                for (Object nestedChildOb : nestedChildren) {
                    subcategory.addChild((Property) nestedChildOb);
                }
            }
        }
    }

    @Override
    public InstallerContext2 getHost() {
        // getScreenNode calls super.getHost(), not this override, so there is no recursion; the
        // result is the same panel typed as InstallerContext2.
        return getScreenNode();
    }

    @Override
    protected ScreenConfig wrapBean(BeanConfig c) {
        // Delegates to asScreenConfig, so a non-screen config fails with ClassCastException here.
        return asScreenConfig(c);
    }

}
