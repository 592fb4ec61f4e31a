// Stand-in for JIDE Grids' AbstractComboBox (commercial, not on Maven Central): a combo box whose
// button pops up a PopupPanel (made by createPopupComponent) instead of a list, and whose text
// field shows and parses the value with a jide-oss ObjectConverter for its type.
package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.plaf.basic.ExComboBoxPopup;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Objects;

public abstract class AbstractComboBox extends JComboBox<Object> {
    public static final int DROPDOWN = 0;
    public static final int DIALOG = 1;

    protected EditorComponent _editor;
    protected AbstractButton _popupButton;

    private Class<?> type;
    private ObjectConverter converter;
    private ConverterContext converterContext;
    private boolean buttonVisible = true;
    private boolean notifying = true;

    protected AbstractComboBox() {
        this(DROPDOWN);
    }

    /** popupStyle DROPDOWN or DIALOG; both show the popup panel under the combo box. */
    protected AbstractComboBox(int popupStyle) {
        this(new DefaultComboBoxModel<>(), popupStyle);
    }

    protected AbstractComboBox(ComboBoxModel<Object> model, int popupStyle) {
        super(model);
        initComponent();
    }

    protected void initComponent() {
        _editor = createEditorComponent();
        getPopupButton();
        setEditor(new EditorAdapter());
        updateUI();
    }

    @Override
    public void updateUI() {
        if (UIManager.get(getUIClassID()) != null) {
            super.updateUI();
        } else {
            setUI(new DefaultExComboBoxUI());
        }
    }

    @Override
    public String getUIClassID() {
        return "ExComboBoxUI";
    }

    public String getUIComboBoxEditorClassID() {
        return "ExComboBoxEditorUI";
    }

    public String getUIComboBoxRendererClassID() {
        return "ExComboBoxRendererUI";
    }

    public String getUIComboBoxPopupClassID() {
        return "ExComboBoxPopupUI";
    }

    /** The panel to pop up, or null for no popup. */
    public abstract PopupPanel createPopupComponent();

    public EditorComponent createEditorComponent() {
        return new DefaultTextFieldEditorComponent(this, getType() != null ? getType() : String.class);
    }

    public EditorComponent getEditorComponent() {
        return _editor;
    }

    protected JTextField createTextField() {
        return new JTextField();
    }

    public AbstractButton createButtonComponent() {
        return new JButton("\u2026");
    }

    AbstractButton getPopupButton() {
        if (_popupButton == null) {
            _popupButton = createButtonComponent();
            _popupButton.setFocusable(false);
            _popupButton.addActionListener(e -> {
                if (isEnabled()) {
                    if (isPopupVisible()) {
                        hidePopup();
                    } else {
                        showPopupPanel();
                    }
                }
            });
        }
        return _popupButton;
    }

    /** The popup that shows the panels: the one the look and feel made, else an own one. */
    public ExComboBoxPopup getPopupSupport() {
        Object popup = getClientProperty(ExComboBoxPopup.class);
        return popup instanceof ExComboBoxPopup ? (ExComboBoxPopup)popup : new ExComboBoxPopup(this);
    }

    public boolean isButtonVisible() {
        return buttonVisible;
    }

    public void setButtonVisible(boolean buttonVisible) {
        boolean old = this.buttonVisible;
        this.buttonVisible = buttonVisible;
        if (_popupButton != null) {
            _popupButton.setVisible(buttonVisible);
        }
        firePropertyChange("buttonVisible", old, buttonVisible);
    }

    /** 1 when the Down key opens the popup. */
    public int getDownKeyBehavior() {
        return 1;
    }

    protected void showPopupPanel() {
        getPopupSupport().show();
    }

    @Override
    public void setPopupVisible(boolean visible) {
        if (visible) {
            showPopupPanel();
        } else {
            getPopupSupport().hide();
        }
    }

    @Override
    public boolean isPopupVisible() {
        return getClientProperty(ExComboBoxPopup.class) instanceof ExComboBoxPopup && getPopupSupport().isVisible();
    }

    /** Whether a choice in the popup panel becomes the value at once, rather than on OK. */
    protected boolean isUpdateFromPopupOnFly() {
        return true;
    }

    public final boolean isPopupUpdatingOnFly() {
        return isUpdateFromPopupOnFly();
    }

    public Action getDefaultOKAction() {
        return new AbstractAction(UIManager.getString("OptionPane.okButtonText")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                PopupPanel panel = getPopupSupport().getPopupPanel();
                if (panel != null) {
                    setSelectedItem(panel.commitSelectedObject());
                }
                hidePopup();
            }
        };
    }

    public Action getDefaultCancelAction() {
        return new AbstractAction(UIManager.getString("OptionPane.cancelButtonText")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                hidePopup();
            }
        };
    }

    public Action getDialogOKAction() {
        return getDefaultOKAction();
    }

    public Action getDialogCancelAction() {
        return getDefaultCancelAction();
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public ObjectConverter getConverter() {
        return converter;
    }

    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public String convertElementToString(Object value) {
        if (value == null) {
            return "";
        }
        if (converter != null) {
            String text = converter.toString(value, converterContext);
            return text != null ? text : "";
        }
        String text = ObjectConverterManager.toString(value, type != null ? type : value.getClass(), converterContext);
        return text != null ? text : value.toString();
    }

    /** The value that a text stands for; the text itself when it does not convert. */
    public Object convertStringToElement(String text) {
        if (converter != null) {
            if (converter.supportFromString(text, converterContext)) {
                return converter.fromString(text, converterContext);
            }
            return text;
        }
        if (type == null || type == String.class || type == Object.class) {
            return text;
        }
        Object value = ObjectConverterManager.fromString(text, type, converterContext);
        return value != null || text.isEmpty() ? value : text;
    }

    @Override
    public void setSelectedItem(Object item) {
        setSelectedItem(item, true);
    }

    /** Sets the value (whether or not the model lists it); notify false keeps item and action listeners silent. */
    public void setSelectedItem(Object item, boolean notify) {
        boolean old = notifying;
        notifying = notify;
        try {
            if (!equals(getSelectedItem(), item) || getSelectedItem() != item) {
                dataModel.setSelectedItem(item);
            }
            getEditor().setItem(item);
        } finally {
            notifying = old;
        }
    }

    protected boolean equals(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }

    /** Takes the text of the editor as the value. */
    public void commitEdit() {
        if (isEditable() && _editor != null) {
            Object value = convertStringToElement(_editor.getText());
            if (!equals(value, getSelectedItem())) {
                setSelectedItem(value);
            }
        }
    }

    @Override
    protected void fireItemStateChanged(ItemEvent e) {
        if (notifying) {
            super.fireItemStateChanged(e);
        }
    }

    @Override
    protected void fireActionEvent() {
        if (notifying) {
            super.fireActionEvent();
        }
    }

    /** Adjusts a list renderer's component for a value; subclasses add icons and the like. */
    public void customizeRendererComponent(Component c, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (c instanceof javax.swing.JLabel) {
            ((javax.swing.JLabel)c).setText(convertElementToString(value));
        }
    }

    /** The editing part of an AbstractComboBox. */
    public abstract static class EditorComponent extends JPanel {

        protected EditorComponent() {
            super(new BorderLayout());
        }

        public abstract Component getEditorComponent();

        public abstract String getText();

        public abstract void setText(String text);
    }

    /** An editor component made of the combo box's text field. */
    public static class DefaultTextFieldEditorComponent extends EditorComponent {
        protected final JTextField _textField;

        public DefaultTextFieldEditorComponent(AbstractComboBox comboBox, Class<?> type) {
            _textField = comboBox.createTextField();
            add(_textField);
        }

        @Override
        public Component getEditorComponent() {
            return _textField;
        }

        @Override
        public String getText() {
            return _textField.getText();
        }

        @Override
        public void setText(String text) {
            _textField.setText(text);
        }
    }

    private class EditorAdapter implements ComboBoxEditor {
        private Object item;

        @Override
        public Component getEditorComponent() {
            return _editor.getEditorComponent();
        }

        @Override
        public void setItem(Object anObject) {
            item = anObject;
            _editor.setText(convertElementToString(anObject));
        }

        @Override
        public Object getItem() {
            String text = _editor.getText();
            return Objects.equals(text, convertElementToString(item)) ? item : convertStringToElement(text);
        }

        @Override
        public void selectAll() {
            if (getEditorComponent() instanceof JTextField) {
                ((JTextField)getEditorComponent()).selectAll();
            }
        }

        @Override
        public void addActionListener(ActionListener l) {
            if (getEditorComponent() instanceof JTextField) {
                ((JTextField)getEditorComponent()).addActionListener(l);
            }
        }

        @Override
        public void removeActionListener(ActionListener l) {
            if (getEditorComponent() instanceof JTextField) {
                ((JTextField)getEditorComponent()).removeActionListener(l);
            }
        }
    }

    /** The look used when the look and feel registers no ExComboBoxUI: the own button and popup. */
    private static class DefaultExComboBoxUI extends BasicComboBoxUI {

        @Override
        protected javax.swing.JButton createArrowButton() {
            AbstractButton button = ((AbstractComboBox)comboBox).getPopupButton();
            return button instanceof JButton ? (JButton)button : super.createArrowButton();
        }

        @Override
        protected ComboPopup createPopup() {
            return ((AbstractComboBox)comboBox).getPopupSupport();
        }
    }
}
