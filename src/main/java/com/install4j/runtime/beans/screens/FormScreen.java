/*
 * Keeps a form screen's title, subtitle, fill, anchor, scroll and navigation settings, and returns
 * the form panel handed to it as its component. setFormPanel has to supply the panel before
 * createComponent is called; otherwise createComponent returns null. The interface methods
 * isFillHorizontal, isFillVertical and isScrollFormPanel read the same fields as the bean getters.
 * getAnchor combines the separate horizontal and vertical anchors into one Anchor.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.Anchor;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A screen whose content is a form of form components. Where the form does not fill the screen,
 * it is placed at the combination of its horizontal and its vertical anchor.
 */
public class FormScreen extends AbstractInstallerOrUninstallerScreen implements FormPanelContainer, ScrollConfigurable, FormEnvironmentContainer {

    private String title = "";
    private String subTitle = "";
    private boolean fillHorizontally = true;
    /**
     * CENTER and NORTH are the defaults, which getAnchor combines into index 1.
     */
    private Anchor horizontalAnchor = Anchor.CENTER;
    private boolean fillVertically;
    private Anchor verticalAnchor = Anchor.NORTH;
    private boolean scrollable = true;
    private VisibilityForNavigationDirection visibilityForNavigationDirection = VisibilityForNavigationDirection.BOTH;

    /**
     * Transient, so the panel and the environment are not part of Java serialization and are null
     * after deserialization until setFormPanel runs again.
     */
    private transient JPanel formPanel;
    private transient FormEnvironment formEnvironment;

    @Override
    public JComponent createComponent() {
        // Returns the panel given to setFormPanel, or null if none has been set.
        return formPanel;
    }

    @Override
    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
        this.formPanel = formPanel;
        // Both are replaced together; setFormEnvironment can later replace the environment alone.
        this.formEnvironment = formEnvironment;
    }

    @Override
    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    @Override
    public void setFormEnvironment(FormEnvironment formEnvironment) {
        this.formEnvironment = formEnvironment;
    }

    @Override
    public boolean isScrollFormPanel() {
        // Reads the same field as isScrollable, so setScrollable controls both.
        return scrollable;
    }

    @Override
    public boolean isFillHorizontal() {
        return fillHorizontally;
    }

    @Override
    public boolean isFillVertical() {
        return fillVertically;
    }

    @Override
    public Anchor getAnchor() {
        // Only NORTH and SOUTH choose rows 0 and 2; any other vertical anchor, CENTER included,
        // falls to the middle row 1.
        int row = verticalAnchor == Anchor.NORTH ? 0 : (verticalAnchor == Anchor.SOUTH ? 2 : 1);
        // In the same way, WEST and EAST choose columns 0 and 2, and any other anchor gives column
        // 1.
        int column = horizontalAnchor == Anchor.WEST ? 0 : (horizontalAnchor == Anchor.EAST ? 2 : 1);
        // Reads the Anchor constants as a 3-by-3 grid, row by row. NORTH with CENTER gives 0 * 3 +
        // 1 = 1, and SOUTH with EAST gives 2 * 3 + 2 = 8. This requires the first nine Anchor
        // constants to be declared in that row order.
        return Anchor.values()[row * 3 + column];
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Bean accessor for the field that isFillHorizontal also reads.
     */
    public boolean isFillHorizontally() {
        return fillHorizontally;
    }

    public void setFillHorizontally(boolean fillHorizontally) {
        this.fillHorizontally = fillHorizontally;
    }

    public Anchor getHorizontalAnchor() {
        return horizontalAnchor;
    }

    public void setHorizontalAnchor(Anchor horizontalAnchor) {
        this.horizontalAnchor = horizontalAnchor;
    }

    /**
     * Bean accessor for the field that isFillVertical also reads.
     */
    public boolean isFillVertically() {
        return fillVertically;
    }

    public void setFillVertically(boolean fillVertically) {
        this.fillVertically = fillVertically;
    }

    public Anchor getVerticalAnchor() {
        return verticalAnchor;
    }

    public void setVerticalAnchor(Anchor verticalAnchor) {
        this.verticalAnchor = verticalAnchor;
    }

    @Override
    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public VisibilityForNavigationDirection getVisibilityForNavigationDirection() {
        return visibilityForNavigationDirection;
    }

    public void setVisibilityForNavigationDirection(VisibilityForNavigationDirection visibilityForNavigationDirection) {
        this.visibilityForNavigationDirection = visibilityForNavigationDirection;
    }
}
