/*
 * A base panel for editing a variable's value; create picks a subclass by VariableType and falls
 * back to the text editor. The constructor calls initComponents, then layoutComponents, and layout
 * gets the control from createComponent. Subclass field initializers run only after this
 * constructor returns, so subclasses must build their controls in initComponents, not in
 * initializers. setCurrentValue stores the original value and pushes it into the control, and
 * modified calls are passed on to the listener given at construction.
 */
package com.install4j.gui.views.variable.editors;

import com.welneria.internal.util.ModifiedListener;
import com.install4j.InstallerGui;
import com.install4j.config.ProjectConfig;
import com.install4j.config.variable.VariableType;
import com.install4j.gui.ProjectFrame;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class VariableEditor extends JPanel implements ModifiedListener {
    public static final String VALUE_LABEL = "Variable value:";

    private ProjectFrame frame;
    private ModifiedListener listener;
    /**
     * The last value given to setCurrentValue; subclasses pass it to TextEditListener as the
     * default text.
     */
    private String currentValue;

    public static VariableEditor create(VariableType variableType, ProjectFrame frame, ModifiedListener listener) {
        // A null variableType throws NullPointerException at the switch.
        switch (variableType) {
            case BOOLEAN:
                return new BooleanVariableEditor(frame, listener);
            case INT_ARRAY:
                return new IntegerArrayVariableEditor(frame, listener);
            case STRING_ARRAY:
                return new StringArrayVariableEditor(frame, listener);
            case INTEGER:
                return new IntegerVariableEditor(frame, listener);
            case LONG:
                return new LongVariableEditor(frame, listener);
            case UNDEFINED:
                return new UndefinedVariableEditor(frame, listener);
            default:
                // Every type without its own case gets the plain text editor.
                return new TextVariableEditor(frame, listener);
        }
    }

    protected VariableEditor(ProjectFrame frame, ModifiedListener listener) {
        this.frame = frame;
        this.listener = listener;
        // The order matters: layoutComponents calls createComponent, which returns what
        // initComponents built.
        initComponents();
        layoutComponents();
    }

    public abstract String getValue();

    protected abstract void setValue(String value);

    protected abstract JComponent createComponent();

    protected abstract boolean isFillingWidth();

    protected ProjectFrame getFrame() {
        return frame;
    }

    protected String getCurrentValue() {
        return currentValue;
    }

    protected ProjectConfig getConfiguration() {
        return frame.initWindow();
    }

    protected void initComponents() {
    }

    protected void layoutComponents() {
        // The second column grows. If isFillingWidth is true, the component fills it; otherwise it
        // keeps its own size, as the numeric and boolean editors do.
        setLayout(new MigLayout("insets 0", "[][grow" + (isFillingWidth() ? ", fill" : "") + "]", "[align base]"));
        add(new JLabel(VALUE_LABEL));
        add(createComponent());
    }

    @Override
    public void modified() {
        listener.modified();
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
        // Stored first, then shown; a subclass's setValue may leave the control unchanged when it
        // cannot parse the value.
        setValue(currentValue);
    }

    protected void showInvalidValueMessage() {
        // Shown with this panel as parent, and the same message serves every kind of invalid
        // input.
        InstallerGui.showInfo(this, "The entered value is invalid.", null, 0);
    }
}
