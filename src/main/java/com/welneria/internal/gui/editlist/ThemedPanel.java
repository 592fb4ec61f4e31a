/*
 * ThemedPanel styles components for the theme and records them, so restyle can apply the colours
 * again later. A panel built with a parent hands styleComponent to that parent. It takes its theme
 * switch from the root's isThemeAllowed and its foreground from its parent, so one root tracks the
 * shared components. TitledBorders and JIDE combo boxes are tracked in the same way.
 */
package com.welneria.internal.gui.editlist;

import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.WrappedComponent;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.jidesoft.combobox.AbstractComboBox;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;

public class ThemedPanel extends JPanel {
    /**
     * Holds only what was styled while theming was on; JComponent keeps identity equality, so each
     * instance is stored once.
     */
    private Set<JComponent> components = new HashSet<>();
    private Set<TitledBorder> borders = new HashSet<>();
    private Set<AbstractComboBox> comboBoxes = new HashSet<>();
    /**
     * Null for a root panel.
     */
    private ThemedPanel parent;

    public ThemedPanel() {
        this(null);
    }

    public ThemedPanel(ThemedPanel parent) {
        this.parent = parent;
    }

    /**
     * Re-reads the current foreground, so calling this after the colour source changes updates
     * every tracked item.
     */
    public void restyle() {
        for (JComponent comp : components) {
            if (comp != null) {
                styleComponent(comp);
            }
        }
        for (TitledBorder border : borders) {
            styleBorder(border);
        }
        for (AbstractComboBox comboBox : comboBoxes) {
            styleJideComboBox(comboBox);
        }
    }

    public <C extends JComponent> C styleComponent(C comp) {
        if (parent != null) {
            // A child panel records nothing itself; the root applies the styling and keeps track
            // of the component.
            return parent.styleComponent(comp);
        }
        if (isThemeEnabled()) {
            comp.setOpaque(false);
            comp.setForeground(getColorSource().getForeground());
            components.add(comp);
        }
        return comp;
    }

    public JButton styleButton(JButton comp) {
        // Buttons are never tracked, so restyle leaves them alone.
        if (isThemeEnabled()) {
            comp.setOpaque(false);
        }
        return comp;
    }

    protected <T extends Enum<T>> RadioGroup<T> styleRadioGroup(RadioGroup<T> comp) {
        for (JRadioButton radioButton : comp.getButtons()) {
            styleComponent(radioButton);
        }
        return comp;
    }

    public JTextField styleTextField(JTextField comp) {
        // Made transparent whether or not theming is on.
        comp.setOpaque(false);
        return comp;
    }

    public <C extends JComboBox> C styleComboBox(C comp) {
        comp.setOpaque(false);
        return comp;
    }

    public <E extends WrappedComponent> E styleWidget(E wrapper) {
        // Only the wrapper's combo box is styled, through styleComponent.
        styleComponent(wrapper.getComboBox());
        return wrapper;
    }

    public TitledBorder styleBorder(TitledBorder comp) {
        if (isThemeEnabled()) {
            comp.setTitleColor(getColorSource().getForeground());
            borders.add(comp);
        }
        return comp;
    }

    public AbstractComboBox styleJideComboBox(AbstractComboBox comp) {
        if (isThemeEnabled()) {
            comp.setForeground(new LazyUiManagerColor("TextField.foreground", true));
            comboBoxes.add(comp);
        }
        return comp;
    }

    protected boolean isThemeEnabled() {
        return resolveThemeEnabled();
    }

    private boolean resolveThemeEnabled() {
        // Walks up to the root panel and asks it alone.
        return parent != null ? parent.resolveThemeEnabled() : isThemeAllowed();
    }

    protected boolean isThemeAllowed() {
        return true;
    }

    @NotNull
    protected JComponent getColorSource() {
        // A child uses its parent's foreground; a root uses its own.
        return parent != null ? parent : this;
    }
}
