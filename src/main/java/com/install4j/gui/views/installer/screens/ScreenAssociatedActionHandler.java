/*
 * Decides whether a screen bean may be added and, along the way, offers to set up the action that
 * its bean descriptor names as associated. checkAssociatedAction reads the "associatedAction"
 * attribute. If no action of that type is being created or already exists, it does one of two
 * things. With no "associatedActionTargetScreen" attribute it shows a note. Otherwise it asks
 * whether to add the action to the target screen, creating that screen when needed. Only a Cancel
 * answer blocks the addition; exceptions are printed and the addition goes ahead.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.internal.gui.DialogChoice;
import com.welneria.internal.util.BeanUtils;
import com.install4j.InstallerGui;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.gui.views.installer.beanedit.BeanActionHelper;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.ExpandableRowHolder;
import com.install4j.gui.views.installer.beanedit.PropertyRow;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;

import javax.swing.JOptionPane;

public class ScreenAssociatedActionHandler extends BeanActionHelper<ScreenConfig> {
    public ScreenAssociatedActionHandler(BeanTreePanel beanTreePanel) {
        super(beanTreePanel);
    }

    /**
     * Wraps the bean in a ScreenConfig with the shared settings; resolveConfig goes through here.
     */
    protected ScreenConfig createActionConfig(Bean bean) {
        return new ScreenConfig(getSettings(), (Screen) bean);
    }

    protected boolean isAllowed(ScreenConfig screenConfig, ExpandableRowHolder rowHolder) {
        return checkAssociatedAction(screenConfig);
    }

    private boolean checkAssociatedAction(ScreenConfig screenConfig) {
        BeanDescriptor beanDescriptor = screenConfig.getBeanInfo().getBeanDescriptor();
        String associatedActionClassName = BeanUtils.getStringAttribute(beanDescriptor, "associatedAction", "");
        // An empty attribute, which is the default, means there is no associated action and the
        // screen is allowed at once.
        if (associatedActionClassName.length() > 0) {
            try {
                Class<? extends Action> associatedAction = loadAction(associatedActionClassName);
                // An action of this type that is being created right now needs no prompt.
                if (isEnabledFor(associatedAction)) {
                    return true;
                }
                // If findBeanConfig finds an existing action of that type, nothing has to be
                // added.
                PropertyRow targetScreenRow = findBeanConfig(associatedAction);
                if (targetScreenRow != null) {
                    return true;
                }
                String targetScreenName = BeanUtils.getStringAttribute(beanDescriptor, "associatedActionTargetScreen", "");
                if (targetScreenName.length() == 0) {
                    showAdditionalActionsNote(associatedAction);
                    return true;
                }
                return addAssociatedScreen(associatedAction, targetScreenName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    private boolean addAssociatedScreen(Class<? extends Action> associatedAction, String targetScreenName) throws IntrospectionException {
        Class<? extends Screen> targetScreen = loadScreen(targetScreenName);

        // Returns with no prompt and no action added when the target screen type is being created
        // right now.
        if (isEnabledFor(targetScreen)) {
            return true;
        }

        String targetScreenDisplayName = getBeanDisplayName(targetScreen);
        StringBuilder message = new StringBuilder();
        message.append("This screen has an associated action. Do you wish to add the\n\n");
        message.append(getBeanDisplayName(associatedAction));
        message.append("\n\naction to the \"");
        message.append(targetScreenDisplayName);
        message.append("\" screen?");

        // When no target screen exists yet, the message gets an extra note, and a YES answer
        // creates that screen before adding the action.
        PropertyRow targetRow = findBeanConfig(targetScreen);
        if (targetRow == null) {
            appendScreenNote(message, targetScreenDisplayName);
        }

        DialogChoice choice = InstallerGui.askEnum(getParentWindow(), "Add associated screen",
                message.toString(), DialogChoice.YES, DialogChoice.CANCEL, 3);
        // Any choice other than YES or CANCEL falls through to return true without adding the
        // action.
        if (choice == DialogChoice.YES) {
            if (targetRow == null) {
                // The target screen is looked up or created by findScreenConfig inside the bean
                // context for targetScreen; a null result shows an info message and still allows
                // the screen.
                targetRow = getHost().callInBeanContext(() -> findScreenConfig(targetScreen), targetScreen);
                if (targetRow == null) {
                    InstallerGui.showInfo(getParentWindow(), "The target screen could not be created.", null, JOptionPane.OK_OPTION);
                    return true;
                }
            }
            addAction(associatedAction, targetRow);
        } else if (choice == DialogChoice.CANCEL) {
            return false;
        }
        return true;
    }

    private void showAdditionalActionsNote(Class<? extends Action> associatedAction) throws IntrospectionException {
        StringBuilder message = new StringBuilder();
        message.append("Note: This screen is only functional if you add\n\n");
        message.append(getBeanDisplayName(associatedAction));
        // The message only informs, offering no choice, and the caller then allows the screen.
        message.append("\n\nactions to any other screen after this screen.");
        InstallerGui.showInfo(getParentWindow(), "Additional actions required", message.toString(), JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    protected boolean accepts(ScreenConfig bean, ExpandableRowHolder rowHolder) {
        // accepts and isAllowed run the same check.
        return isAllowed(bean, rowHolder);
    }

    @Override
    protected ScreenConfig resolveConfig(Bean bean) {
        return createActionConfig(bean);
    }
}
