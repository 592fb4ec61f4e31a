/*
 * Shared setup and validation for customizable screen bean infos. initBean sets the custom-screen
 * icons and adds message-category descriptors for the title, optionally the subtitle and
 * optionally the info text. validateProperties then requires the title and, unless the console
 * question is used, the subtitle. Callers should pass the same usesConsoleQuestion value to both
 * methods, or a required subtitle may have no descriptor.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.welneria.internal.gui.IconLoader;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;

import javax.swing.Icon;

public class CustomizableScreenUtil {

    /**
     * Loaded once when the class is initialised and shared by every bean info that calls initBean.
     */
    private static final Icon smallIcon = IconLoader.loadIcon("custom_screen_16.png");
    private static final Icon largeIcon = IconLoader.loadIcon("custom_screen_24.png");

    private static final String titleProperty = "title";
    private static final String subTitleProperty = "subTitle";
    private static final String infoTextProperty = "infoText";

    /**
     * Starts with a space so it can be appended directly after the last sentence of a property
     * description.
     */
    private static final String consoleQuestionNote = " This question is also used by the console installer for presenting the screen.";

    public static void initBean(ScreenBeanInfo beanInfo, boolean hasInfoText, boolean usesConsoleQuestion) {
        beanInfo.setIcons(smallIcon, largeIcon);

        Class beanClass = beanInfo.getBeanClass();
        // With usesConsoleQuestion true, the title description ends "...a concise subject. This
        // question is also used by the console installer..."; otherwise nothing is appended.
        beanInfo.addPropertyDescriptor(PropertyCategories.messagesCategory(Install4JPropertyDescriptor.create
                (titleProperty,
                        beanClass,
                        "Screen title",
                        "The title of the screen, shown in a bold and larger font. Should be a concise subject." + (usesConsoleQuestion ? consoleQuestionNote : ""))));

        if (!usesConsoleQuestion) {
            beanInfo.addPropertyDescriptor(PropertyCategories.messagesCategory(Install4JPropertyDescriptor.create
                    (subTitleProperty,
                            beanClass,
                            "Screen subtitle",
                            "The subtitle of the screen, shown below the title in a normal font. Should be a " +
                                    "short question." + consoleQuestionNote)));
        }

        // Only the info text descriptor carries the "multiline" editor hint; the title and
        // subtitle descriptors have none.
        if (hasInfoText) {
            beanInfo.addPropertyDescriptor(PropertyCategories.messagesCategory(Install4JPropertyDescriptor.create
                    (infoTextProperty,
                            beanClass,
                            "Info text",
                            "A paragraph that explains to the user what this screen is about. This message is shown in the " +
                                    "body of the screen.",
                            "multiline")));
        }
    }

    public static void validateProperties(ScreenBeanInfo beanInfo, Bean bean, boolean usesConsoleQuestion) throws BeanValidationException {
        beanInfo.checkNotEmpty(titleProperty, bean);
        if (!usesConsoleQuestion) {
            beanInfo.checkNotEmpty(subTitleProperty, bean);
        }
    }

}
