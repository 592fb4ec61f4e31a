/*
 * Edits and validates the icon settings of one project item. A checkbox turns customization on, a
 * table holds cross-platform PNG images, and for each of Windows and macOS a radio pair chooses
 * between generating the icon from those images and using an ICO or ICNS file typed or browsed
 * into a text field. Subclasses supply the stored settings, the sink for new settings and the
 * validators: updateControls copies an IconSettings into the widgets, and collectSettings builds a
 * fresh one from them and passes it to applySettings. Each action from the checkbox, radios and
 * browse buttons goes through actionPerformed, which then reports a modification.
 */
package com.install4j.gui.views.icon;

import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.editors.FileChooserUtil;
import com.melmedor.c.wizard.ExecutablePage;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractIconPanel extends JPanel implements ModifiedListener, ActionListener {

    /**
     * Always appends one row with the check mark for generate; only when generate is true it adds
     * three more rows, for the image list, the ICO file and the ICNS file. For example, images a
     * and b give the value "<ul><li>a</li><li>b</li></ul>" after escaping.
     */
    public static void addSummaryItems(List<String[]> reportItems, boolean generate, String itemName, List<String> images,
                                       String icoFile, String icnsFile) {
        reportItems.add(new String[] { itemName, ReportExporter.checkMark(generate) });
        if (generate) {
            StringBuilder builder = new StringBuilder();
            builder.append("<ul>");
            for (String image : images) {
                builder.append("<li>");
                builder.append(HtmlUtil.escapeHtml(image));
                builder.append("</li>");
            }
            builder.append("</ul>");

            reportItems.add(new String[] { "Cross-platform image files", builder.toString() } );

            String icoText;
            // icoFile and icnsFile must be non-null because they are trimmed directly; a path of
            // only spaces counts as unset, like an empty one.
            if (icoFile.trim().length() > 0) {
                icoText = HtmlUtil.escapeHtml(icoFile);
            } else {
                icoText = "(generate from cross-platform image files)";
            }

            String icnsText;
            if (icnsFile.trim().length() > 0) {
                icnsText = HtmlUtil.escapeHtml(icnsFile);
            } else {
                icnsText = "(generate from cross-platform image files)";
            }

            reportItems.add(new String[] { "Windows icon file", icoText } );
            reportItems.add(new String[] { "macOS icon file", icnsText } );
        }
    }

    /**
     * Extension filter for the macOS chooser; the Windows chooser takes its list from
     * ExecutablePage instead.
     */
    private static final String[] icnsExtensions = { "icns" };

    private JCheckBox iconCheckBox;
    private IconFileTable iconChooser;
    private JRadioButton generateWinRadio;
    private JRadioButton useIcoRadio;
    private ButtonGroup winButtonGroup;
    private JTextField icoField;
    private JButton icoBrowseButton;

    private JRadioButton generateMacRadio;
    private JRadioButton useIcnsRadio;
    private ButtonGroup macButtonGroup;
    private JTextField icnsField;
    private JButton icnsBrowseButton;
    /**
     * Used to build the image table, to wrap the path fields for layout and as context for every
     * file chooser.
     */
    private ProjectFrame frame;

    /**
     * Components must exist before layout and listeners, hence this order; getCheckBoxText runs
     * inside createComponents, before a subclass's own field initializers have run.
     */
    public AbstractIconPanel(ProjectFrame frame) {
        this.frame = frame;

        createComponents();
        layoutComponents();
        addListeners();
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Toggling customization or switching a radio only changes which controls are enabled; the
        // selections themselves are read later by collectSettings.
        if (source == iconCheckBox || source == generateWinRadio || source == useIcoRadio || source == generateMacRadio || source == useIcnsRadio) {
            updateEnabledState();
        } else if (source == icoBrowseButton) {
            chooseIcoFile();
        } else if (source == icnsBrowseButton) {
            chooseIcnsFile();
        }
        // Called after every handled event, even when a browse dialog returned no file and nothing
        // changed.
        modified();
    }

    /**
     * A non-blank stored path selects the file radio and a blank one selects the generate radio,
     * so a stored path of spaces reloads as generate. Enabled states are refreshed at the end
     * because setSelected does not fire action events.
     */
    public void updateControls() {
        IconSettings iconSettings = getSettings();
        iconCheckBox.setSelected(iconSettings.isCustomized());
        iconChooser.setFiles(iconSettings.getFiles());
        icoField.setText(iconSettings.getWindowsIcon());
        if (icoField.getText().trim().length() > 0) {
            useIcoRadio.setSelected(true);
        } else {
            generateWinRadio.setSelected(true);
        }

        icnsField.setText(iconSettings.getMacIcon());
        if (icnsField.getText().trim().length() > 0) {
            useIcnsRadio.setSelected(true);
        } else {
            generateMacRadio.setSelected(true);
        }

        updateEnabledState();
    }

    protected abstract IconSettings getSettings();

    protected abstract void applySettings(IconSettings iconSettings);

    protected abstract String getCheckBoxText();

    protected abstract boolean isTextFieldValid(JTextField field, String errorMessage);

    protected abstract boolean isFileFieldValid(TreeTablePanel fileField, String errorMessage);

    /**
     * Builds a new IconSettings instead of changing the loaded one. A path is kept, trimmed, only
     * while its file radio is selected, so text left in a field while generate is chosen is saved
     * as an empty string.
     */
    public void collectSettings() {
        IconSettings iconSettings = new IconSettings();
        iconSettings.setCustomized(iconCheckBox.isSelected());
        iconSettings.setFiles(iconChooser.getFiles());
        iconSettings.setWindowsIcon(useIcoRadio.isSelected() ? icoField.getText().trim() : "");
        iconSettings.setMacIcon(useIcnsRadio.isSelected() ? icnsField.getText().trim() : "");
        applySettings(iconSettings);
    }

    /**
     * Returns true at once when customization is off. Because && short-circuits, the validators
     * run in order and stop at the first failure, so at most one error message appears. With
     * Windows using an ICO file and macOS generating, the table is skipped and only icoField is
     * checked.
     */
    public boolean isValidInput() {
        // image files are only checked when both platforms generate their icons from them
        return !iconCheckBox.isSelected() || (


                (!generateWinRadio.isSelected() || !generateMacRadio.isSelected() || isFileFieldValid(iconChooser, "Please enter the image files for the icon")) &&

                        (!useIcoRadio.isSelected() || isTextFieldValid(icoField, "Please enter the Windows ICO file")) &&

                        (!useIcnsRadio.isSelected() || isTextFieldValid(icnsField, "Please enter the macOS ICNS file"))

        );
    }

    protected ProjectFrame getFrame() {
        return frame;
    }

    /**
     * Each ButtonGroup makes its two radios mutually exclusive; neither radio is selected and each
     * field holds a single space until updateControls runs.
     */
    private void createComponents() {
        iconCheckBox = new JCheckBox(getCheckBoxText());
        // The panel is passed as owner, so edits in the table reach this panel's modified() and
        // the PNG chooser is parented to this panel.
        iconChooser = new IconFileTable(frame, this);

        generateWinRadio = new JRadioButton("Generate from cross-platform image files");
        useIcoRadio = new JRadioButton("Use ICO file:");
        winButtonGroup = new ButtonGroup();
        winButtonGroup.add(generateWinRadio);
        winButtonGroup.add(useIcoRadio);
        icoField = new UndoableTextField(" ");
        icoBrowseButton = FileDialogs.createSquareButton();

        generateMacRadio = new JRadioButton("Generate from cross-platform image files");
        useIcnsRadio = new JRadioButton("Use ICNS file:");
        macButtonGroup = new ButtonGroup();
        macButtonGroup.add(generateMacRadio);
        macButtonGroup.add(useIcnsRadio);
        icnsField = new UndoableTextField(" ");
        icnsBrowseButton = FileDialogs.createSquareButton();
    }

    private void layoutComponents() {
        // One growing column with one component per row: checkbox, image table, Windows panel,
        // macOS panel.
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[][][][]"));

        add(iconCheckBox);
        add(createImagePanel(), "growx");
        add(createPlatformPanel("Windows", generateWinRadio, useIcoRadio, icoField, icoBrowseButton), "growx");
        add(createPlatformPanel("macOS", generateMacRadio, useIcnsRadio, icnsField, icnsBrowseButton), "growx");
    }

    /**
     * The text fields get no listener here, so typing a path does not call this panel's
     * modified().
     */
    private void addListeners() {
        iconCheckBox.addActionListener(this);
        generateWinRadio.addActionListener(this);
        useIcoRadio.addActionListener(this);
        icoBrowseButton.addActionListener(this);

        generateMacRadio.addActionListener(this);
        useIcnsRadio.addActionListener(this);
        icnsBrowseButton.addActionListener(this);
    }

    private JPanel createImagePanel() {
        JPanel result = new JPanel(new MigLayout("insets 5 0 10 0", "[grow]", "[][]"));
        result.add(iconChooser, "growx");
        result.add(new JLabel("Add PNG image files of various sizes, recommended formats are 16x16, 32x32, 48x48 and 128x128"), "newline, growx");
        return result;
    }

    /**
     * The radios span both columns; the path field is indented by one radio button width to sit
     * under the radio label, with the browse button in the second column.
     */
    private JPanel createPlatformPanel(String title, JRadioButton generateRadio, JRadioButton useRadio,
                                       JTextField field, JButton browseButton) {
        JPanel panel = UiStyles.createTitledPanel(title);
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]0[]"));
        panel.add(generateRadio, "growx, spanx");
        panel.add(useRadio, "growx, spanx");
        panel.add(frame.createComponent(field), "growx, gapleft " + UiDefaults.radioButtonWidth);
        panel.add(browseButton);
        return panel;
    }


    /**
     * Everything below the checkbox follows it, and a platform's path field and browse button are
     * enabled only while its file radio is selected as well; the checkbox itself is never disabled
     * here.
     */
    private void updateEnabledState() {
        boolean iconGroupEnabled = this.iconCheckBox.isSelected();
        boolean windowsFileEnabled = iconGroupEnabled && useIcoRadio.isSelected();
        boolean icnsFileEnabled = iconGroupEnabled && useIcnsRadio.isSelected();

        iconChooser.setEnabled(iconGroupEnabled);
        generateWinRadio.setEnabled(iconGroupEnabled);
        useIcoRadio.setEnabled(iconGroupEnabled);

        generateMacRadio.setEnabled(iconGroupEnabled);
        useIcnsRadio.setEnabled(iconGroupEnabled);

        icoField.setEnabled(windowsFileEnabled);
        icoBrowseButton.setEnabled(windowsFileEnabled);

        icnsField.setEnabled(icnsFileEnabled);
        icnsBrowseButton.setEnabled(icnsFileEnabled);
    }

    /**
     * A null result leaves the current text as it is.
     */
    private void chooseIcoFile() {
        File toFile = FileChooserUtil.chooseFile(getOwnerWindow(), frame, "Choose ICO file", ExecutablePage.ICON_EXTENSIONS, "Icon files");
        if (toFile != null) {
            icoField.setText(toFile.toString());
        }
    }

    /**
     * Returns null while the panel is not inside any window.
     */
    protected Window getOwnerWindow() {
        return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
    }

    private void chooseIcnsFile() {
        File toFile = FileChooserUtil.chooseFile(getOwnerWindow(), frame, "Choose ICNS file", icnsExtensions, "ICNS files");
        if (toFile != null) {
            icnsField.setText(toFile.toString());
        }
    }
}
