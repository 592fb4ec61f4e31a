/*
 * Edits build-wide media file options: the output directory and file name pattern, name
 * conversions, compression settings, runtime shrinking and two external data file options.
 * onActiveChanged copies the stored ConfigSection into the widgets, user actions route through
 * actionPerformed to modified, and createButtons writes every widget back with text fields
 * trimmed. getValidator checks the stored directory and pattern rather than the fields, which is
 * why the directory chooser calls createButtons itself right after filling the field. The Pack200
 * check box decides whether the exclude-signed check box is enabled, both on load and on every
 * toggle.
 */
package com.install4j.gui.views.buildsettings;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.ConfigSection;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.editors.TextEditListener;
import com.install4j.gui.views.variables.TextFieldVariableButton;
import com.install4j.gui.views.jre.StepLinks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Each public name constant is assigned with setName to exactly one widget in createComponents, so
 * the components can be identified by name.
 */
public class MediaFileOptionsPanel extends CompactView implements ActionListener {
    public static final String TITLE = "Media File Options";
    public static final String MEDIA_DIR_FIELD = "mediaDirTextField";
    public static final String CHOOSE_DIR_BUTTON = "chooseMediaDirButton";
    public static final String MEDIA_PATTERN_FIELD = "mediaFilePatternTextField";
    public static final String CONVERT_DOTS_CHECKBOX = "convertDotsToUnderscoresCheckBox";
    public static final String CONVERT_SPACES_CHECKBOX = "convertSpacesToUnderscoresCheckBox";
    public static final String COMPRESSION_DROPDOWN = "compressionDropDown";
    public static final String LZMA_CHECKBOX = "lzmaCheckBox";
    public static final String PACK200_CHECKBOX = "pack200CheckBox";
    public static final String EXCLUDE_SIGNED_CHECKBOX = "excludeSignedCheckBox";
    public static final String COMMON_FILES_CHECKBOX = "commonExternalFilesCheckBox";
    public static final String CHECKSUMS_CHECKBOX = "createChecksumsCheckBox";
    public static final String SHRINK_RUNTIME_CHECKBOX = "shrinkRuntimeCheckBox";

    /**
     * Returned as the persistence key and also used as the target of several help links in the
     * panel texts.
     */
    private static final String HELP_TOPIC = "install4j.concepts.mediaFiles";

    private JTextField mediaDirField;
    private JButton chooseDirButton;
    private JTextField mediaPatternField;
    private JCheckBox convertDotsCheckBox;
    private JCheckBox convertSpacesCheckBox;
    private JComboBox<String> compressionCombo;
    private JCheckBox lzmaCheckBox;
    private JCheckBox pack200CheckBox;
    private JCheckBox excludeSignedCheckBox;
    private JCheckBox commonFilesCheckBox;
    private JCheckBox checksumsCheckBox;
    private JCheckBox shrinkRuntimeCheckBox;

    public MediaFileOptionsPanel(ProjectFrame f) {
        super(f);
    }

    /**
     * The configuration is fetched first only for the compression comparison. The chooser button
     * opens the directory dialog and reports nothing itself. The combo counts only when its index
     * differs from the stored level, so the event fired by setSelectedIndex in onActiveChanged is
     * ignored: with level 6 stored, selecting " 6" gives no modification, selecting " 8" does.
     * Every check box counts unconditionally.
     */
    public void actionPerformed(ActionEvent evt) {
        ConfigSection cs = getFrame().initWindow().getApplicationsSection();

        Object o = evt.getSource();
        if (o == chooseDirButton) {
            chooseMediaDirectory();
        } else if (o == compressionCombo && compressionCombo.getSelectedIndex() != cs.getCompression()
                || o == convertSpacesCheckBox || o == convertDotsCheckBox
                || o == lzmaCheckBox || o == pack200CheckBox || o == excludeSignedCheckBox
                || o == commonFilesCheckBox || o == checksumsCheckBox || o == shrinkRuntimeCheckBox) {
            // The exclude option stays usable only while Pack200 is selected; its checked state is
            // left as it is and is still saved by createButtons.
            if (o == pack200CheckBox) {
                excludeSignedCheckBox.setEnabled(pack200CheckBox.isSelected());
            }
            modified();
        }
    }

    public String getTitle() {
        return TITLE;
    }

    public String getDescription() {
        return "In this step, you can define general options that apply to all generated media files. " +
                "Text field with bold labels must be filled in";
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        ConfigSection cs = getFrame().initWindow().getApplicationsSection();

        mediaDirField.setText(cs.getMediaDir(false));
        mediaPatternField.setText(cs.getMediaFilePattern(false));
        convertDotsCheckBox.setSelected(cs.isConvertDotsToUnderscores());
        convertSpacesCheckBox.setSelected(cs.isConvertSpacesToUnderscores());

        // The index equals the level: items " 0" to " 9" sit at indexes 0 to 9, so a stored level
        // of 5 selects " 5". Unlike setSelected on the check boxes, this call fires an action
        // event, which actionPerformed ignores because the index then matches the stored value.
        compressionCombo.setSelectedIndex(cs.getCompression());
        lzmaCheckBox.setSelected(cs.isLzmaCompression());
        pack200CheckBox.setSelected(cs.isPack200Compression());
        excludeSignedCheckBox.setSelected(cs.isExcludeSignedFromPacking());
        // Set after the Pack200 box is loaded, so enablement follows the loaded value rather than
        // the previous one.
        excludeSignedCheckBox.setEnabled(pack200CheckBox.isSelected());
        commonFilesCheckBox.setSelected(cs.isCommonExternalFiles());
        checksumsCheckBox.setSelected(cs.isCreateChecksums());
        shrinkRuntimeCheckBox.setSelected(cs.isShrinkRuntime());
    }

    public void createButtons() {
        super.createButtons();
        ConfigSection cs = getFrame().initWindow().getApplicationsSection();
        // Text values are trimmed before storing, so "  dist  " is stored as "dist", and a field
        // holding only spaces stores an empty string that getValidator rejects.
        cs.setMediaDir(mediaDirField.getText().trim());
        cs.setMediaFilePattern(mediaPatternField.getText().trim());
        cs.setConvertDotsToUnderscores(convertDotsCheckBox.isSelected());
        cs.setConvertSpacesToUnderscores(convertSpacesCheckBox.isSelected());
        // The selected index is stored directly as the level, 0 through 9.
        cs.setCompression(compressionCombo.getSelectedIndex());
        cs.setLzmaCompression(lzmaCheckBox.isSelected());
        cs.setPack200Compression(pack200CheckBox.isSelected());
        cs.setExcludeSignedFromPacking(excludeSignedCheckBox.isSelected());
        cs.setCommonExternalFiles(commonFilesCheckBox.isSelected());
        cs.setCreateChecksums(checksumsCheckBox.isSelected());
        cs.setShrinkRuntime(shrinkRuntimeCheckBox.isSelected());
    }

    /**
     * Checks the stored config rather than the fields, so values must have been written by
     * createButtons before validation runs.
     */
    public boolean getValidator() {
        ConfigSection cs = getFrame().initWindow().getApplicationsSection();
        // Each check fails on an empty or blank stored value, shows the message, moves focus to
        // the matching field and returns, so the directory is reported before the pattern and
        // super.getValidator runs only when both are present.
        if (cs.getMediaDir(false).trim().length() == 0) {
            showErrorAndFocus("Please choose the media directory first.", mediaDirField);
            return false;
        }
        if (cs.getMediaFilePattern(false).trim().length() == 0) {
            showErrorAndFocus("Please enter the media file name pattern first.", mediaPatternField);
            return false;
        }
        return super.getValidator();
    }

    public String getPersistenceKey() {
        return HELP_TOPIC;
    }

    protected boolean hasTitle() {
        return false;
    }

    protected void createComponents() {
        super.createComponents();
        mediaDirField = new UndoableTextField();
        mediaDirField.setName(MEDIA_DIR_FIELD);
        chooseDirButton = FileDialogs.createSquareButton();
        chooseDirButton.setName(CHOOSE_DIR_BUTTON);
        mediaPatternField = new UndoableTextField();
        mediaPatternField.setName(MEDIA_PATTERN_FIELD);

        convertDotsCheckBox = new JCheckBox("Convert dots to underscores");
        convertDotsCheckBox.setName(CONVERT_DOTS_CHECKBOX);
        convertSpacesCheckBox = new JCheckBox("Convert spaces to underscores");
        convertSpacesCheckBox.setName(CONVERT_SPACES_CHECKBOX);

        // Each item is a digit preceded by a space; only the selected index is ever read or
        // written, so the labels do not affect the stored level.
        compressionCombo = new JComboBox<>(new String[]{" 0", " 1", " 2", " 3", " 4", " 5", " 6", " 7", " 8", " 9"});
        compressionCombo.setName(COMPRESSION_DROPDOWN);
        // The minimum size is pinned to the preferred size so the layout cannot shrink the combo
        // below the width of its items.
        compressionCombo.setMinimumSize(compressionCombo.getPreferredSize());
        lzmaCheckBox = new JCheckBox("Use LZMA compression");
        lzmaCheckBox.setName(LZMA_CHECKBOX);
        pack200CheckBox = new JCheckBox("Use Pack200 JAR compression");
        pack200CheckBox.setName(PACK200_CHECKBOX);
        excludeSignedCheckBox = new JCheckBox("Exclude signed JARs or JARs creating digests");
        excludeSignedCheckBox.setName(EXCLUDE_SIGNED_CHECKBOX);
        commonFilesCheckBox = new JCheckBox("Create common data files where possible");
        commonFilesCheckBox.setName(COMMON_FILES_CHECKBOX);
        checksumsCheckBox = new JCheckBox("Create files with SHA-256 sums for checking the integrity of data files");
        checksumsCheckBox.setName(CHECKSUMS_CHECKBOX);
        shrinkRuntimeCheckBox = new JCheckBox("Shrink runtime library and remove all unused classes");
        shrinkRuntimeCheckBox.setName(SHRINK_RUNTIME_CHECKBOX);
    }

    protected void layoutComponents() {
        super.layoutComponents();
        // Header first, then the three sections in order: media files, compression, external data
        // files.
        addHeader();
        add(createMediaFilesPanel());
        add(createCompressionPanel());
        add(createExternalDataPanel());
    }

    private JPanel createMediaFilesPanel() {
        JPanel panel = createSectionPanel("Media Files");
        // Two columns, label and growing field; wrap starts a new row after each pair.
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        String mediaDirectoryText = "The directory where the generated <a href=\"" + HELP_TOPIC + "\">media files</a> should be generated. If the project has already been saved, " +
                "a relative directory will be interpreted as relative to the project file.<p>To override this value from <a href=\"install4j.cli.compiler\">the command line</a>, " +
                "<a href=\"install4j.cli.gradle\">Gradle</a> <a href=\"install4j.cli.maven\">Maven</a> or <a href=\"install4j.cli.ant\">Ant</a>, there are " +
                "special flags or task properties so you do not have to use a compiler variable.</p>";
        // The directory field and the chooser button are combined into one panel that fills the
        // field column of its row.
        JComponent mediaDirButtonPanel = FileDialogs.createLabeledPanel(createComponent(mediaDirField), chooseDirButton);
        addRow("Media file output directory:", null, mediaDirButtonPanel, panel, true, true, mediaDirectoryText);
        String patternText = "The default rule for naming your <a href=\"" + HELP_TOPIC + "\">media files</a>. The expression should contain <a href=\"install4j.concepts.variables\">system compiler variables</a> " +
                "and be different for each media file.<p>Click on the " + UiStyles.iconPrefixedHtml(TextFieldVariableButton.variableIcon, "variable selector button") + " to insert a compiler variable. " +
                "The <tt>${compiler:sys.setName}</tt> variable allows you to use the display name of the media file.<p>If two media file names are equal, the build will " +
                "fail. If variables are not sufficient for your naming strategy, you can override the media file name in the \"" + StepLinks.titleWithArrow("Media file name") + "\" " +
                "step of in the media wizard.";
        addRow("Media file name pattern:", null, mediaPatternField, panel, true, true, patternText);
        String convertDotsText =
                "Usually, <tt>${compiler:sys.version}</tt> is contained in the media file name pattern and versions usually contain dots. " +
                        "To avoid dots in the media file name other than the one preceding the file extension and replace them with underscores, this option should be selected.";
        // "skip" leaves the label column empty so both conversion check boxes line up under the
        // text fields.
        PanelFactory.addComponentRowWithGroup(convertDotsCheckBox, "skip", panel, convertDotsText);
        panel.add(convertSpacesCheckBox, "skip");
        return panel;
    }

    private JPanel createCompressionPanel() {
        JPanel panel = createSectionPanel("Compression");
        // A single column; "split" on the label lets the compression combo share the label's row.
        panel.setLayout(new MigLayout("insets 0, wrap", "[]"));
        panel.add(new JLabel("Compression level: "), "split");
        String compressionLevelText = "The level of compression for media files, chosen from a range of 1-9. \"1\" means least\n"
                + "compressed and \"9\" means most compressed..";
        PanelFactory.addComponentRow(compressionCombo, panel, compressionLevelText);

        String lzmaText = "<a href=\"https://en.wikipedia.org/wiki/LZMA\">LZMA compression</a> achieves much better results, but is considerably slower, especially for compilation. LZMA compression is only used for installers and not for archives." +
                "<p>For testing, you can turn off LZMA compression in the \"Build\" step for builds in the IDE or with a special flag for builds from the <a href=\"install4j.cli.compiler\">command line</a>.</p>";
        PanelFactory.addAlignedRow(lzmaCheckBox, "newline", panel, lzmaText);
        String pack200Text = "<a href=\"https://docs.oracle.com/javase/8/docs/technotes/guides/deploy/deployment_networking.html#JSDPG964\">Pack200 compression</a> is a compression algorithm that was designed for JAR files and achieves exceptional results, especially for large JAR files. Compression is slow, but decompression is relatively fast. Pack200 compression is only used for installers and not for archives.<p>"
                + "For testing, you can turn off Pack200 compression in the \"Build\" step for builds in the IDE or with a special flag for builds from the <a href=\"install4j.cli.compiler\">command line</a>."
                + "</p><p>Some JAR files cannot be packed with Pack200 compression. See the <a href=\"" + HELP_TOPIC + "\">help topic on media files</a> for a discussion on how to troubleshoot and tune Pack200 compression.</p>";
        PanelFactory.addAlignedRowNoGroup(pack200CheckBox, panel, pack200Text);

        String signedText = "Signed JARs can only be packed with Pack200 compression if they have been specially prepared, so Pack200 is disabled for signed JAR files by default." +
                "<p>If you want to pack signed JAR files, " +
                "see the <a href=\"" + HELP_TOPIC + "\">help on media files</a> for" +
                " instructions.</p>";
        // The left pad of one check box width indents the exclude option beneath the Pack200 check
        // box it depends on.
        PanelFactory.addAlignedRow(excludeSignedCheckBox, "pad 0 " + UiDefaults.checkBoxWidth + " 0 0", panel, signedText);

        String shrinkRuntimeText = "If this option selected, the runtime JAR file <tt>i4jruntime.jar</tt> that contains the support classes for the installer and the API will be shrunk and all unused classed will be removed." +
                "<p>Usages from custom code and classes in generated launchers are considered during the shrinking process. " +
                "If you have Java code in external launchers that uses the API, then shrinking might lead to <tt>ClassNotFoundException</tt>s at runtime. In that case, you have to disable runtime shrinking.</p>" +
                "<p>If a <a href=\"install4j.concepts.mergedProjects\">merged project</a> has disabled runtime shrinking, then runtime shrinking will be disabled for the main project as well.</p>";
        PanelFactory.addAlignedRowNoGroup(shrinkRuntimeCheckBox, panel, shrinkRuntimeText);

        return panel;
    }

    private JPanel createExternalDataPanel() {
        // This section is built by UiStyles.createTitledPanel with its own description, unlike the
        // other two, which come from createSectionPanel.
        JPanel panel = UiStyles.createTitledPanel("External Data Files", "These options are only relevant if you use the \"external\" or \"downloadable\" data file settings in the \"Data Files\" step of the <a href=\"" + HELP_TOPIC + "\">media wizard</a>. In that case, not all distributed files are stored inside the installer but in separate data files.");
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        String commonFilesText = "If the \"external\" or \"downloadable\" data files options have been selected on the \"Data Files\" step of the <a href=\"" + HELP_TOPIC + "\">media wizard</a> and this option is selected, a directory <tt>common_files.dat</tt> will be created in the media output directory during the compilation " +
                "that holds the data files that can be used by all media files. This only works for installation components that have the same content for different media files.";
        PanelFactory.addAlignedRowNoGroup(commonFilesCheckBox, panel, commonFilesText);
        String checksumsText = "If the \"external\" or \"downloadable\" data files options have been selected on the \"Data Files\" step of the <a href=\"" + HELP_TOPIC + "\">media wizard</a> and this option is selected, checksum files are generated next to the data files." +
                "<p>The installer will try to download the SHA-256 checksum file first and check the downloaded data files against it.</p>";
        PanelFactory.addAlignedRowNoGroup(checksumsCheckBox, panel, checksumsText);
        return panel;
    }

    /**
     * Text fields get no action listener; their values reach the configuration only when
     * createButtons runs, while the key listeners supply the stored value as their default text.
     */
    protected void addListeners() {
        super.addListeners();
        chooseDirButton.addActionListener(this);
        compressionCombo.addActionListener(this);
        lzmaCheckBox.addActionListener(this);
        pack200CheckBox.addActionListener(this);
        excludeSignedCheckBox.addActionListener(this);
        commonFilesCheckBox.addActionListener(this);
        checksumsCheckBox.addActionListener(this);
        shrinkRuntimeCheckBox.addActionListener(this);

        FocusListener focusListener = createFocusListener();
        mediaDirField.addFocusListener(focusListener);
        mediaDirField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getWizardFrame().getMediaDir(false);
            }
        });
        mediaPatternField.addFocusListener(focusListener);
        mediaPatternField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getWizardFrame().getMediaFilePattern(false);
            }
        });
        convertDotsCheckBox.addActionListener(this);
        convertSpacesCheckBox.addActionListener(this);
    }

    /**
     * A cancelled chooser returns null and leaves everything unchanged. Otherwise the path goes
     * into the field, the chosen directory is passed to the frame's setProjectFile, and
     * createButtons writes all widgets at once, so the stored media directory is already current
     * when getValidator reads it.
     */
    private void chooseMediaDirectory() {
        ProjectFrame frame = getFrame();
        File dir = FileDialogs.chooseDirectory(frame, frame.getLastDirectory(), "Choose media file output directory");
        if (dir != null) {
            mediaDirField.setText(dir.toString());
            frame.setProjectFile(dir);
            createButtons();
        }
    }
}
