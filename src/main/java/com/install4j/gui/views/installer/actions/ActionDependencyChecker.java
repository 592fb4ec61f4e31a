/*
 * Runs a chain of checks whenever an action bean is about to be added to the installer's bean
 * tree, offering in YES/CANCEL dialogs to add related screens, startup actions, links, privilege
 * requests or confirmation check boxes. resolveConfig and accepts are the entry points:
 * resolveConfig wraps the bean in an ActionConfig, and accepts runs validateAction. Each check
 * reads attributes from the action's BeanDescriptor and consults the BeanTreePanel returned by
 * getHost(). The checks share the ExpandableRowHolder, so a check that redirects the target row
 * changes which screen the later checks inspect. CANCEL in any dialog rejects the addition, while
 * YES applies the change and continues.
 */
package com.install4j.gui.views.installer.actions;

import com.welneria.internal.gui.DialogChoice;
import com.welneria.internal.util.BeanUtils;
import com.install4j.InstallerGui;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.gui.views.installer.beanedit.BeanActionHelper;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.ExpandableRowHolder;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;
import com.install4j.runtime.beans.screens.AdditionalConfirmationsScreen;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.install4j.runtime.beans.screens.SystemProgressScreen;
import com.jidesoft.grid.ExpandableRow;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.List;

public class ActionDependencyChecker extends BeanActionHelper<ActionConfig> {
    public ActionDependencyChecker(BeanTreePanel treePanel) {
        super(treePanel);
    }

    /**
     * Wraps the bean in a new ActionConfig. When the host reports that the selection is inside a
     * loop, the action is marked multi-exec, because an action that runs only once would do
     * nothing on later passes.
     */
    protected ActionConfig createActionConfig(Bean action) {
        ActionConfig actionConfig = new ActionConfig(getSettings(), (Action) action);
        if (getHost().isSelectionInLoop()) actionConfig.setMultiExec(true);
        return actionConfig;
    }

    /**
     * The checks run in this order and stop at the first one that returns false, because &&
     * short-circuits. checkPreferredTargetScreen comes first because it may move rowHolder to
     * another screen, and the three row-based checks that follow then work on that screen.
     */
    protected boolean validateAction(ActionConfig actionConfig, ExpandableRowHolder rowHolder) {
        return checkPreferredTargetScreen(actionConfig, rowHolder)
                && checkComplementaryStartupLink(actionConfig, rowHolder)
                && checkUninstallerStartupAction(actionConfig, rowHolder)
                && checkAssociatedConfirmation(actionConfig, rowHolder)
                && checkAssociatedScreen(actionConfig)
                && checkAssociatedStartupAction(actionConfig)
                && checkFullPrivileges(actionConfig);
    }

    /**
     * Applies only to actions whose descriptor sets "fullPrivilegesRequired"; all other actions
     * pass at once. The check looks for a RequestPrivilegesAction anywhere below the startup node,
     * taken as the first child of the application row, so that row must exist. If an existing
     * action doesn't request all privileges, the user can switch it with setAllRequested. If there
     * is none, a new one can be added to the startup sequence and then switched. CANCEL returns
     * false; YES or any other answer returns true.
     */
    private boolean checkFullPrivileges(ActionConfig actionConfig) {
        BeanDescriptor beanDescriptor = actionConfig.getBeanInfo().getBeanDescriptor();
        if (!BeanUtils.getBooleanAttribute(beanDescriptor, "fullPrivilegesRequired", false)) return true;
        BeanTreePanel treePanel = getHost();
        final PropertyRow appNodeRow = (PropertyRow) treePanel.getRowForType(ItemKind.APPLICATION);
        final PropertyRow startupScreenRow = (PropertyRow) appNodeRow.getChildAt(0);
        final PropertyRow row = treePanel.findRowForClass(RequestPrivilegesAction.class, startupScreenRow, true);
        final RequestPrivilegesAction requestPrivilegesAction;
        if (row != null) {
            requestPrivilegesAction = getRequestPrivilegesAction(row);
            if (!requestPrivilegesAction.isAllRequested()) {
                final DialogChoice dialogChoice = InstallerGui.askEnum(getParentWindow(), "Full privileges required", "This action requires full privileges.\n\nDo you want to change the existing \"Request privileges\" action\n" +
                        "in the \"Startup\" sequence accordingly?", DialogChoice.YES, DialogChoice.CANCEL, 3);
                if (dialogChoice == DialogChoice.YES) {
                    requestPrivilegesAction.setAllRequested();
                } else if (dialogChoice == DialogChoice.CANCEL) {
                    return false;
                }
            }
        } else {
            final DialogChoice dialogChoice = InstallerGui.askEnum(getParentWindow(), "Full privileges required", "This action requires full privileges.\n\nDo you want to add an according \"Request privileges\" action\nto the \"Startup\" sequence?", DialogChoice.YES, DialogChoice.CANCEL, 3);
            if (dialogChoice == DialogChoice.YES) {
                // The action is added inside runInBeanContext, and the startup node is searched
                // again afterwards because addToStartupSequence returns nothing; the row found
                // there is then resolved to its bean.
                treePanel.runInBeanContext(() -> {
                    addToStartupSequence(RequestPrivilegesAction.class);
                }, RequestPrivilegesAction.class);
                final PropertyRow row1 = treePanel.findRowForClass(RequestPrivilegesAction.class, startupScreenRow, true);
                requestPrivilegesAction = getRequestPrivilegesAction(row1);
                requestPrivilegesAction.setAllRequested();
            } else if (dialogChoice == DialogChoice.CANCEL) {
                return false;
            }
        }
        return true;
    }

    /**
     * When the row holds a LinkConfig, the link's target config is used, so a link in the startup
     * node yields the linked action bean rather than the link itself.
     */
    private RequestPrivilegesAction getRequestPrivilegesAction(PropertyRow row) {
        BeanConfig config = row.getProperty();
        if (config instanceof LinkConfig) config = ((LinkConfig) config).getTargetConfig();

        final RequestPrivilegesAction requestPrivilegesAction = (RequestPrivilegesAction) config.getOrInstantiateBean();
        return requestPrivilegesAction;
    }

    /**
     * Only for actions with the "complementaryStartupLink" attribute that are being added to the
     * startup screen. It suggests a link to the same action in the startup node of the opposite
     * application type, and passes at once when getOpposite returns null. YES calls addStartupLink
     * with the opposite type's id as the row id.
     */
    private boolean checkComplementaryStartupLink(ActionConfig actionConfig, ExpandableRowHolder rowHolder) {
        final PropertyRow screenRow = getScreenNode(rowHolder);

        final ApplicationType oppositeType = getInstallerSettings().getOpposite();
        if (oppositeType == null) return true;
        BeanDescriptor beanDescriptor = actionConfig.getBeanInfo().getBeanDescriptor();
        if (!BeanUtils.getBooleanAttribute(beanDescriptor, "complementaryStartupLink", false)
                || loadScreen(screenRow.getProperty().getBeanClassName()) != StartupScreen.class) {
            return true;
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append("It is recommended that you add a link in the ").append(oppositeType.getLabel()).append(" that points to\n")
                .append("the \"").append(actionConfig.getBeanInfo().getBeanDescriptor().getDisplayName()).append("\" action.\n\n")
                .append("Do you want to add this link now?");
        DialogChoice choice = InstallerGui.askEnum(getParentWindow(), "Link in startup node recommended", buffer.toString(),
                DialogChoice.YES, DialogChoice.CANCEL, 3);
        if (choice == DialogChoice.YES) {
            addStartupLink(actionConfig, oppositeType.getId());
        } else if (choice == DialogChoice.CANCEL) {
            return false;
        }

        return true;
    }

    /**
     * Runs only when the installer is being edited and the target is its startup screen. An action
     * that names a class in "complementaryStartupAction" prompts the user to add that class to the
     * uninstaller, unless the uninstaller row already holds one anywhere below it. If loading the
     * class throws IntrospectionException, the stack trace is printed and the check passes.
     */
    private boolean checkUninstallerStartupAction(ActionConfig actionConfig, ExpandableRowHolder rowHolder) {
        final PropertyRow screenRow = getScreenNode(rowHolder);

        if (getInstallerSettings() != ApplicationType.INSTALL
                || loadScreen(screenRow.getProperty().getBeanClassName()) != StartupScreen.class) {
            return true;
        }
        final String actionClassName = BeanUtils.getStringAttribute(actionConfig.getBeanInfo().getBeanDescriptor(), "complementaryStartupAction", null);
        if (actionClassName == null) return true;
        try {
            final Class<? extends Action> actionClass = loadAction(actionClassName);
            if (findActionInScreen(actionClass, ApplicationType.UNINSTALL.getId()) != null) return true;

            StringBuilder buffer = new StringBuilder();
            buffer.append("It is recommended that you also add the \"").append(getBeanDisplayName(actionClass)).append("\"\n")
                    .append("to the uninstaller>. Do you want to add this action now?");
            DialogChoice choice = InstallerGui.askEnum(getParentWindow(), "Uninstaller startup action recommended", buffer.toString(),
                    DialogChoice.YES, DialogChoice.CANCEL, 3);
            if (choice == DialogChoice.YES) {
                getHost().runInBeanContext(() -> {
                    ensureActionPresent(actionClass, ApplicationType.UNINSTALL.getId());
                }, actionClass);
            } else if (choice == DialogChoice.CANCEL) {
                return false;
            }
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The empty default of "associatedStartupAction" means the action has no associated startup
     * action. When the named class is missing from the startup node, the user is offered to add it
     * there. An IntrospectionException is printed and the check then passes.
     */
    private boolean checkAssociatedStartupAction(ActionConfig actionConfig) {
        final String associatedAction = BeanUtils.getStringAttribute(actionConfig.getBeanInfo().getBeanDescriptor(), "associatedStartupAction", "");
        if (associatedAction.length() > 0) {
            try {
                final Class<? extends Action> actionClass = loadAction(associatedAction);
                final BeanTreePanel treePanel = getHost();
                if (findStartupAction(actionClass) != null) return true;

                StringBuilder buffer = new StringBuilder();
                buffer.append("It is recommended that you add the\n\n")
                        .append(getBeanDisplayName(actionClass))
                        .append("\n\nto the \"Startup\" action sequence. Do you want to add this action now?");

                DialogChoice choice = InstallerGui.askEnum(getParentWindow(), "Startup action recommended", buffer.toString(),
                        DialogChoice.YES, DialogChoice.CANCEL, 3);
                if (choice == DialogChoice.YES) {
                    treePanel.runInBeanContext(() -> {
                        addToStartupSequence(actionClass);
                    }, actionClass);
                } else if (choice == DialogChoice.CANCEL) {
                    return false;
                }

            } catch (IntrospectionException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Uses the application row's id, so the whole application subtree is searched for an existing
     * instance before anything is added to its first child.
     */
    private void addToStartupSequence(Class<? extends Action> actionClass) {
        final PropertyRow applicationRow = (PropertyRow) getHost().getRowForType(ItemKind.APPLICATION);
        ensureActionPresent(actionClass, applicationRow.getProperty().getId());

    }

    /**
     * Searches the whole subtree of the row with rowId. Only when no instance of actionClass is
     * found is a new one appended to that row's first child, so calling this twice adds at most
     * one action.
     */
    private void ensureActionPresent(Class<? extends Action> actionClass, String rowId) {
        if (findActionInScreen(actionClass, rowId) == null) {
            final PropertyRow screenRow = getHost().findRowById(rowId);
            addAction(actionClass, (PropertyRow) screenRow.getChildAt(0));
        }
    }

    /**
     * Appends an entry for actionConfig to the first child of the row with rowId; when no such row
     * exists, nothing is added.
     */
    private void addStartupLink(ActionConfig actionConfig, String rowId) {
        final PropertyRow row = getHost().findRowById(rowId);
        if (row != null) addEntry(actionConfig, (PropertyRow) row.getChildAt(0));
    }

    /**
     * Returns null when no row has rowId; otherwise returns the match for actionClass that
     * findRowForClass finds in that row's subtree.
     */
    private PropertyRow findActionInScreen(Class<? extends Action> actionClass, String rowId) {
        BeanTreePanel treePanel = getHost();
        PropertyRow screenRow = treePanel.findRowById(rowId);
        if (screenRow == null) return null;

        return treePanel.findRowForClass(actionClass, screenRow, true);
    }

    /**
     * Returns null when there is no application row; otherwise searches the startup node, which is
     * the application row's first child, recursively.
     */
    private PropertyRow findStartupAction(Class<? extends Action> actionClass) {
        final PropertyRow appNodeRow = (PropertyRow) getHost().getRowForType(ItemKind.APPLICATION);
        if (appNodeRow == null) return null;
        final PropertyRow startupScreenRow = (PropertyRow) appNodeRow.getChildAt(0);
        return getHost().findRowForClass(actionClass, startupScreenRow, true);
    }

    /**
     * For actions with an "associatedConfirmation" text, offers a check box bound to a boolean
     * variable so the end user can decide whether the action runs. Where the box goes depends on
     * the target screen. Screens that aren't FormPanelContainers, and SystemProgressScreen, use
     * the Additional confirmations screen; other screens get the box themselves. With YES, the
     * action's condition is rewritten to require the variable.
     */
    private boolean checkAssociatedConfirmation(ActionConfig actionConfig, ExpandableRowHolder rowHolder) {
        BeanDescriptor beanDescriptor = actionConfig.getBeanInfo().getBeanDescriptor();
        final String confirmationText = BeanUtils.getStringAttribute(beanDescriptor, "associatedConfirmation", "");
        if (confirmationText.length() > 0) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("Do you wish to query the user ");
            final PropertyRow screenRow = getScreenNode(rowHolder);
            final Bean screenBean = screenRow.getProperty().getOrInstantiateBean();
            // screens without form components get the check box on the "Additional confirmations" screen
            boolean confirmationScreen = (!(screenBean instanceof FormPanelContainer) || (screenBean instanceof SystemProgressScreen));
            if (!confirmationScreen) {
                buffer.append("with a check box form component");
            } else {
                buffer.append("on the \"Additional confirmations\" screen");
            }
            buffer.append("\nwhether this action should be performed or not?");

            // When the Additional confirmations screen is needed but has no row yet,
            // appendScreenNote adds a note about it to the question.
            if (confirmationScreen && findBeanConfig(AdditionalConfirmationsScreen.class) == null) {
                appendScreenNote(buffer, "Additional confirmations");
            }

            DialogChoice choice = InstallerGui.askEnum(getParentWindow(), "Create additional confirmation", buffer.toString(),
                    DialogChoice.YES, DialogChoice.CANCEL, 3);
            if (choice == DialogChoice.YES) {
                PropertyRow confirmationScreenRow;
                if (confirmationScreen) {
                    // If isEnabledFor reports true for the confirmation screen, the check passes
                    // here without changing the condition or adding a check box.
                    if (isEnabledFor(AdditionalConfirmationsScreen.class)) {
                        return true;
                    }
                    confirmationScreenRow = findBeanConfig(AdditionalConfirmationsScreen.class);
                    if (confirmationScreenRow == null) {
                        // The result of findScreenConfig is not used; the row is looked up again
                        // with findBeanConfig, and the check fails if it is still missing.
                        findScreenConfig(AdditionalConfirmationsScreen.class);
                        confirmationScreenRow = findBeanConfig(AdditionalConfirmationsScreen.class);
                        if (confirmationScreenRow == null) {
                            return false;
                        }
                    }
                } else {
                    confirmationScreenRow = screenRow;
                }
                // The variable name is derived from the action's class, so all actions of the same
                // class share one variable and, through containsCheckboxVariable, one check box.
                final String variableName = getActionVariableName((Action) actionConfig.getOrInstantiateBean());
                String conditionExpression = actionConfig.getConditionExpression(false).trim();
                // An expression that ends in ";" or "}" is treated as a script body that can't be
                // joined with &&, so it is dropped and only the variable test remains. Example:
                // for class FooAction, the condition "x > 1" becomes
                // context.getBooleanVariable("fooAction") && (x > 1), and an empty condition
                // becomes just the variable test.
                if (conditionExpression.endsWith(";") || conditionExpression.endsWith("}")) {
                    conditionExpression = "";
                }
                actionConfig.setConditionExpression("context.getBooleanVariable(\"" + variableName + "\")" + (conditionExpression.length() > 0 ? " && (" + conditionExpression + ")" : ""));

                final CheckboxComponent component = new CheckboxComponent();
                component.setCheckboxText(confirmationText);
                component.setInitiallySelected(true);
                component.setVariableName(variableName);

                // The condition above is rewritten even when a check box with this variable
                // already exists; only the new check box is skipped. Init and visibility scripts
                // come from optional descriptor attributes and are set only when they are
                // non-empty.
                if (!containsCheckboxVariable(variableName, ((ScreenConfig) confirmationScreenRow.getProperty()).getFormComponentConfigs())) {
                    final FormComponentItem confirmationItem = new FormComponentItem(getSettings(), component);
                    confirmationItem.setName(beanDescriptor.getDisplayName());
                    final String initScript = BeanUtils.getStringAttribute(beanDescriptor, "associatedConfirmationInitScript", "");
                    if (initScript.length() > 0) {
                        confirmationItem.setInitScript(initScript);
                    }
                    final String visibilityScript = BeanUtils.getStringAttribute(beanDescriptor, "associatedConfirmationVisibilityScript", "");
                    if (visibilityScript.length() > 0) {
                        confirmationItem.setVisibilityScript(visibilityScript);
                    }

                    ((ScreenConfig) confirmationScreenRow.getProperty()).getFormComponentConfigs().add(confirmationItem);
                }

            } else if (choice == DialogChoice.CANCEL) {
                return false;
            }
        }
        return true;
    }

    /**
     * Searches configs depth-first, descending into BeanContainer entries, and returns true at the
     * first CheckboxComponent whose variable name equals variableName; an empty list gives false.
     */
    private boolean containsCheckboxVariable(String variableName, List<BeanConfig> configs) {
        for (BeanConfig config : configs) {
            if (config instanceof FormComponentItem) {
                final FormComponentItem item = (FormComponentItem) config;
                final FormComponent formComponent = (FormComponent) item.getOrInstantiateBean();
                if (formComponent instanceof CheckboxComponent && ((CheckboxComponent) formComponent).getVariableName().equals(variableName)) {
                    return true;
                }
            } else if (config instanceof BeanContainer) {
                if (containsCheckboxVariable(variableName, ((BeanContainer) config).getBeanConfigs())) return true;
            }
        }
        return false;
    }

    /**
     * For actions with an "associatedScreen" attribute, the check passes if isEnabledFor reports
     * the screen class or the screen already has a row. Otherwise the user is offered to add the
     * screen through findScreenConfig. Any exception, including a failed class load, is printed
     * and the check passes.
     */
    private boolean checkAssociatedScreen(ActionConfig actionConfig) {
        String screenClassName = BeanUtils.getStringAttribute(actionConfig.getBeanInfo().getBeanDescriptor(), "associatedScreen", "");
        if (screenClassName.length() > 0) {
            try {
                final Class<? extends Screen> screenClass = loadScreen(screenClassName);
                if (isEnabledFor(screenClass)) {
                    return true;
                }
                final PropertyRow screenRow = findBeanConfig(screenClass);
                if (screenRow != null) {
                    return true;
                }

                StringBuilder buffer = new StringBuilder();
                buffer.append("This action has an associated screen. Do you wish to add the\n\n")
                        .append(getBeanDisplayName(screenClass))
                        .append("\n\nscreen to the screen sequence?");
                DialogChoice choice = InstallerGui.askEnum(getParentWindow(), "Add associated screen", buffer.toString(),
                        DialogChoice.YES, DialogChoice.CANCEL, 3);
                if (choice == DialogChoice.YES) {
                    findScreenConfig(screenClass);
                } else if (choice == DialogChoice.CANCEL) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Reads the screen the action should preferably go to for the current application type. The
     * check passes when there is no such screen, when isEnabledFor reports it, or when the current
     * target screen has exactly that class. With YES, a missing screen is obtained through
     * findScreenConfig and rowHolder is pointed at it, which moves the insertion point and the
     * screen that later checks see. If findScreenConfig yields null, the check passes with the
     * original target kept.
     */
    private boolean checkPreferredTargetScreen(final ActionConfig actionConfig, ExpandableRowHolder rowHolder) {
        final String screenClassName = getPreferredTargetScreenName(actionConfig);
        if (screenClassName.length() > 0) {
            try {
                final Class<? extends Screen> screenClass = loadScreen(screenClassName);
                if (isEnabledFor(screenClass)) {
                    return true;
                }

                final PropertyRow oldScreenRow = getScreenNode(rowHolder);
                // Compares exact runtime classes, so a subclass of the preferred screen is not
                // treated as a match.
                if (oldScreenRow.getProperty().getOrInstantiateBean().getClass() == screenClass) {
                    return true;
                }

                StringBuilder buffer = new StringBuilder();
                buffer.append("It is recommended that this action is added to the\n\n");
                final String displayName = getBeanDisplayName(screenClass);
                buffer.append(displayName);
                buffer.append("\n\nscreen. Do you wish to add this action to the above screen?");
                PropertyRow screenRow = findBeanConfig(screenClass);
                if (screenRow == null) {
                    appendScreenNote(buffer, displayName);
                }

                DialogChoice choice = InstallerGui.askEnum(getParentWindow(), "Add recommended action", buffer.toString(),
                        DialogChoice.YES, DialogChoice.CANCEL, 3);
                if (choice == DialogChoice.YES) {
                    if (screenRow == null) {
                        screenRow = findScreenConfig(screenClass);
                        if (screenRow == null) {
                            return true;
                        }
                    }

                    rowHolder.setRow(screenRow);
                } else if (choice == DialogChoice.CANCEL) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * INSTALL and CUSTOM share "preferredTargetInstallerScreen", UNINSTALL uses
     * "preferredTargetUninstallerScreen", and any other type throws AssertionError. An absent
     * attribute gives "", which callers read as no preference.
     */
    private String getPreferredTargetScreenName(ActionConfig actionConfig) {
        String screenClassName;
        ApplicationType applicationType = getInstallerSettings();
        String propertyName;

        switch (applicationType) {

            case INSTALL:
            case CUSTOM:
                propertyName = "preferredTargetInstallerScreen";
                break;
            case UNINSTALL:
                propertyName = "preferredTargetUninstallerScreen";
                break;
            default:
                throw new AssertionError(applicationType);
        }
        screenClassName = BeanUtils.getStringAttribute(actionConfig.getBeanInfo().getBeanDescriptor(), propertyName, "");
        // "#startup" stands for the startup node
        if (screenClassName.equals("#startup")) {
            screenClassName = StartupScreen.class.getName();
        }
        return screenClassName;
    }

    /**
     * Returns the nearest ancestor with kind SCREEN, as findAncestorRow finds it, and throws
     * IllegalStateException when the holder's row isn't a PropertyRow.
     */
    private PropertyRow getScreenNode(ExpandableRowHolder rowHolder) {
        final ExpandableRow row = rowHolder.getRow();
        if (row instanceof PropertyRow) {
            return (PropertyRow) getHost().findAncestorRow((PropertyRow) row, ItemKind.SCREEN);
        }
        throw new IllegalStateException();
    }

    /**
     * Keeps the text after the last dot of the class name and decapitalizes it with Introspector.
     * For example, com.example.FooAction gives "fooAction", while URLAction stays "URLAction"
     * because its first two letters are capitals.
     */
    private String getActionVariableName(Action action) {
        String name = action.getClass().getName();
        if (name.indexOf('.') > -1) {
            name = name.substring(name.lastIndexOf(".") + 1);
        }
        return Introspector.decapitalize(name);
    }

    /**
     * Delegates to validateAction, so accepting a config may show dialogs and change the project
     * before it returns.
     */
    @Override
    protected boolean accepts(ActionConfig beanConfig, ExpandableRowHolder rowHolder) {
        return validateAction(beanConfig, rowHolder);
    }

    @Override
    protected ActionConfig resolveConfig(Bean bean) {
        return createActionConfig(bean);
    }
}
