/*
 * An installer screen that shows a bean in the preview dialog. It returns the form panel handed to
 * setFormPanel as its component and forwards scroll, fill and anchor queries to the dialog's root
 * bean. Titles fall back to bracketed text when the root bean is not a Screen or its title is
 * empty. Navigation is closed off: next hides and disposes the dialog, previous does nothing, and
 * the back and cancel buttons are hidden.
 */
package com.install4j.gui.views.installer.embedded;

import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Screen used as the preview's host. Title, layout and anchor are taken from the bean that the
 * preview dialog returns from getRootBean.
 */
public class EmbeddedScreen extends AbstractInstallerScreen implements FormPanelContainer {
    /**
     * Stays null until setFormPanel runs, so createComponent returns null before that.
     */
    private JPanel panel;
    private PreviewDialog wizard;

    public EmbeddedScreen(PreviewDialog wizard) {
        this.wizard = wizard;
    }

    /**
     * The environment argument is not kept; getFormEnvironment always returns null.
     */
    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
        panel = formPanel;
    }

    public boolean isScrollFormPanel() {
        // Throws ClassCastException if the root bean is not a FormPanelContainer.
        return ((FormPanelContainer)getBean()).isScrollFormPanel();
    }

    public FormEnvironment getFormEnvironment() {
        return null;
    }

    public Bean getBean() {
        return wizard.getRootBean();
    }

    @Override
    public JComponent createComponent() {
        return panel;
    }

    @Override
    public String getTitle() {
        final VisualContainerBean dialog = wizard.getRootBean();
        if (dialog instanceof Screen) {
            final String title = ((Screen)dialog).getTitle();
            // An empty title is replaced by a bracketed notice so the preview header is not blank.
            return title.isEmpty() ? "[Title has not yet been set]" : title;
        } else {
            return "[Title]";
        }
    }

    @Override
    public String getSubTitle() {
        final VisualContainerBean dialog = wizard.getRootBean();
        if (dialog instanceof Screen) {
            final String subTitle = ((Screen)dialog).getSubTitle();
            return subTitle.isEmpty() ? "[Subtitle has not yet been set]" : subTitle;
        } else {
            return "[Subtitle]";
        }
    }

    public boolean isFillVertical() {
        return wizard.getRootBean().isFillVertical();
    }

    public boolean isFillHorizontal() {
        return wizard.getRootBean().isFillHorizontal();
    }

    public Anchor getAnchor() {
        return wizard.getRootBean().getAnchor();
    }

    @Override
    public boolean next() {
        // Closes the preview by hiding and disposing the dialog, and returns false.
        wizard.setVisible(false);
        wizard.dispose();
        return false;
    }

    @Override
    public boolean previous() {
        return false;
    }

    @Override
    public boolean isPreviousVisible() {
        return false;
    }

    @Override
    public boolean isCancelVisible() {
        return false;
    }
}
