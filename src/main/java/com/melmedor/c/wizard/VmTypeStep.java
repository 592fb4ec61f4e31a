/*
 * Wizard page for choosing the preferred VM type, stored in the runtime settings as a string key.
 * A private enum pairs each choice with a display name, a key and an optional HTML description.
 * The radio group offers one option per constant. afterLayout maps the saved string to a constant
 * through parseVmType, and onPrepareFinish stores the selected constant's key; choosing the
 * default stores an empty string.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.util.Displayable;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VmTypeStep extends WizardStep {
    private static final String CLASS_NAME = VmTypeStep.class.getName();

    /**
     * toString returns the display name and getDescription the HTML description; DEFAULT has a
     * null description.
     */
    private enum VmType implements Displayable {
        /**
         * The empty key means that saving DEFAULT writes "", and on reading, "" and any other
         * unknown value map back to DEFAULT.
         */
        DEFAULT("Default VM", "", null),
        CLIENT("Client HotSpot VM", "client", "This is equivalent to using the <tt>-client</tt> option when " +
                "invoking <tt>java</tt> from the command line"),
        SERVER("Server HotSpot VM", "server", "This is equivalent to using the <tt>-server</tt> option when " +
                "invoking <tt>java</tt> from the command line");

        private String displayName;
        private String key;
        @Localized
        private String description;

        VmType(String displayName, String key, @Localized String description) {
            this.displayName = displayName;
            this.key = key;
            this.description = description;
        }

        @Override
        public String getDescription() {
            return description;
        }

        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    /**
     * Same strings as the CLIENT and SERVER keys; they are constants because string switch case
     * labels must be compile-time constants.
     */
    private static final String CLIENT_KEY = "client", SERVER_KEY = "server";
    private RadioGroup<VmType> vmTypeSelector;


    public VmTypeStep(WizardFrame wizard) {
        super(wizard, CLASS_NAME);
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Choose the preferred VM";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        String vmTypeSaved = getWizardConfig().getRuntimeSettings().getPreferredVM();
        vmTypeSelector.selectKey(parseVmType(vmTypeSaved));
    }

    private VmType parseVmType(String vmTypeSaved) {
        // Matching is exact and case-sensitive: "client" gives CLIENT, but "Server" or "" falls to
        // DEFAULT. A null value throws NullPointerException, because a string switch calls
        // hashCode on it.
        switch (vmTypeSaved) {
            case CLIENT_KEY:
                return VmType.CLIENT;
            case SERVER_KEY:
                return VmType.SERVER;
            default:
                return VmType.DEFAULT;
        }
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        // Stores the selected constant's key, for example SERVER writes "server" and DEFAULT
        // writes "".
        getWizardConfig().getRuntimeSettings().setPreferredVM(vmTypeSelector.getSelectedKey().getKey());
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // One radio option for each of the three enum constants.
        vmTypeSelector = new RadioGroup<>(VmType.values());
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new HtmlLabel("Choose the preferred JVM for launching the application. This is not an absolute " +
                "guarantee that the selected JVM will actually be used and it does not cause an error if the JVM is not " +
                "available." +
                "<p>This setting only influences the choice of the VM type after a JRE has been selected according to the " +
                "search sequence." + getHelpText() + "</p>"), "growx, wrap para");
        vmTypeSelector.addToPanelDefault(panel);
        return panel;
    }

    // Extra text appended to the description; empty unless a subclass supplies it.
    @Localized protected String getHelpText() {
        return "";
    }
}
