/*
 * Generates an HTML report of a project and provides static helpers that write HTML fragments for
 * the report's sections into a PrintWriter. exportReport asks for the output file and writes the
 * page head and a summary table. It then hands the body to the project configuration together with
 * the frame and the wizard state, closes the page and opens the file in the browser. Images
 * referenced by the fragments are copied into the static imageDirectory, which a confirmed file
 * choice sets to the report's folder, so the images end up beside the HTML file. Several helpers
 * open markup that a partner closes, such as writeSectionHeading with endSection and writeIconRow
 * with endIconRow.
 */
package com.install4j.gui;

import com.welneria.internal.filechooser.HtmlFileFilter;
import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.gui.IconSequence;
import com.welneria.internal.gui.ResourceIcon;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.api.Util;
import com.install4j.config.ApplicationContext;
import com.install4j.config.ProjectConfig;
import com.install4j.config.settings.ExportSetting;
import com.install4j.config.variable.Variable;
import com.install4j.gui.views.BaseView;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileChooserQuestion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ReportExporter {
    /**
     * Markup fragments for callers that assemble report sections; listItem opens an item with
     * LI_START and a paragraph tag and leaves closing it to the caller.
     */
    public static final String TABLE_START = "<table class=\"simple\">";
    public static final String TABLE_END = "</table>";
    public static final String OL_START = "<ol>\n";
    public static final String OL_END = "</ol>\n";
    public static final String UL_START = "<ul>\n";
    public static final String UL_END = "</ul>\n";
    public static final String LI_START = "<li>";
    public static final String LI_END = "</li>";

    /**
     * Shared by every exporter and every static helper; null until chooseOutputFile first seeds it
     * from the export setting, and after a confirmed choice it is the folder of that report.
     */
    private static File imageDirectory;

    /**
     * The icon must be a ResourceIcon or the cast fails; its image is copied into imageDirectory,
     * and the returned name is what the img tag refers to.
     */
    public static String saveIconImage(Icon icon) {
        String fileName = ((ResourceIcon) icon).getName();
        HtmlUtil.writeFlattenedImage(fileName, imageDirectory);
        return fileName;
    }

    public static String listItem(String s) {
        return LI_START + s + "<p>";
    }

    public static void writeViewHeader(PrintWriter report, BaseView view) {
        report.print("<h3>");
        // Same cast rule as saveIconImage; the view's image is drawn at 32 by 32 and aligned with
        // the middle of the title text.
        String imageName = ((ResourceIcon) view.getIcon(true)).getName();
        HtmlUtil.writeFlattenedImage(imageName, imageDirectory);
        HtmlUtil.writeImgTag(report, imageName, 32, 32, true, "absmiddle");

        report.print(view.getTitle());
        report.print("</h3>\n");
    }

    public static void writeHorizontalRule(PrintWriter writer) {
        writer.print("\n<hr size=\"1\"/><br />\n");
    }

    public static void beginSpacedTable(PrintWriter writer) {
        writer.print("\n<table border=\"0\" cellspacing=\"15\">");
    }

    public static void writeSectionHeading(PrintWriter writer, String label, Icon icon) {
        writeSectionHeadingWithExtra(writer, label, icon, null);
    }

    /**
     * Opens a heading row spanning two cells, then a content row with a 40 pixel spacer whose
     * second cell stays open until endSection. The label is escaped but extra is printed as it is,
     * so it can carry markup; with a null label the heading holds only a non-breaking space, and
     * icon and extra go unused.
     */
    public static void writeSectionHeadingWithExtra(PrintWriter report, String label, Icon icon, String extra) {
        report.print("\n<tr><td colspan=\"2\">");
        if (label != null) {
            report.print("<h4>");

            if (icon != null) {
                HtmlUtil.writeImgTag(report, saveIconImage(icon), icon.getIconWidth(), icon.getIconHeight(), true, "absmiddle");
            }
            report.print(HtmlUtil.escapeHtml(label));
            if (extra != null) {
                report.print(extra);
            }
            report.print("</h4>");
        } else {
            report.print("&nbsp;");
        }
        report.print("</td></tr>\n");
        report.print("<tr><td width=\"40\">&nbsp;</td><td>\n");
    }

    public static void endSection(PrintWriter writer) {
        writer.print("\n<br /></td></tr>\n");
    }

    public static void endTable(PrintWriter report) {
        report.print("</table>\n");
    }

    /**
     * Opens a borderless table whose first row shows the icon beside the label and whose second
     * row leaves an indented cell open for the caller until endIconRow. The label is printed
     * without escaping.
     */
    public static void writeIconRow(PrintWriter report, String label, Icon icon) {
        report.print("<table border=\"0\">");
        report.println("<tr><td style=\"padding-top:5 padding-bottom:5\">");
        HtmlUtil.writeImgTag(report, saveIconImage(icon), icon.getIconWidth(), icon.getIconHeight(), false);
        report.print("</td><td style=\"padding-top:5 padding-bottom:5\">");
        report.print(label);
        report.print("</tr>\n<tr><td>&nbsp;</td><td>");
    }

    public static void endIconRow(PrintWriter report) {
        report.print("</td></tr></table>");
    }

    public static void writeKeyValueTable(PrintWriter report, List<String[]> rows) {
        writeKeyValueTableWithStyle(report, rows, true);
    }

    public static void writeKeyValueTableWithStyle(PrintWriter report, List<String[]> rows, boolean bold) {
        // toArray fills the new outer array with the list's own row arrays, because the array has
        // exactly the list's size.
        writeKeyValueRowsWithStyle(report, rows.toArray(new String[rows.size()][2]), bold);
    }

    public static void writeKeyValueRows(PrintWriter report, String[][] rows) {
        writeKeyValueRowsWithStyle(report, rows, true);
    }

    /**
     * Each row gives its key at index 0 and its value at index 1, both printed raw; with bold set,
     * {"Name", "Setup"} gives a bold, unbroken "Name:" followed by two spaces and then Setup.
     */
    public static void writeKeyValueRowsWithStyle(PrintWriter report, String[][] rows, boolean bold) {
        report.print("<table border=\"0\">\n");
        for (String[] row : rows) {
            report.print("<tr valign=\"top\"><td>");
            if (bold) {
                report.print("<b>");
            }
            report.print("<nobr>");
            report.print(row[0]);
            report.print("</nobr>:");
            if (bold) {
                report.print("</b>");
            }
            report.print("&nbsp;&nbsp;</td><td>");
            report.print(row[1]);
            report.print("</td></tr>\n");
        }
        report.print("</table>\n");
    }

    /**
     * Captures the output of writeRenderedList as a string; breaksAfter appends two line breaks.
     */
    public static <T extends JLabel & ListCellRenderer> String renderListToString(List items, T renderer, boolean breaksAfter) {
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        writeRenderedList(writer, items, renderer);
        if (breaksAfter) {
            writer.print("<br /><br />");
        }
        writer.flush();
        return sw.toString();
    }

    /**
     * An empty list prints "(no entries)". Otherwise each item goes through the renderer with a
     * throwaway JList, unselected and unfocused. The icon and text are then read back from the
     * renderer itself, which is why it must also be a JLabel; each item becomes one unbroken line.
     */
    public static <T extends JLabel & ListCellRenderer> void writeRenderedList(PrintWriter report, List items, T renderer) {
        if (items.size() == 0) {
            report.print("(no entries)");
        } else {
            JList list = new JList();
            Iterator iter = items.iterator();
            int index = 0;
            while (iter.hasNext()) {
                report.print("<nobr>");
                Object obj = iter.next();
                renderListCell(renderer, list, index++, obj);
                Icon icon = renderer.getIcon();
                if (icon != null) {
                    // Inside a composite icon, resource images are copied as they are, and any
                    // other icon becomes a white pixel image stretched to its size so its gap
                    // survives; a single icon that is not a ResourceIcon is left out.
                    if (icon instanceof IconSequence) {
                        IconSequence compositeIcon = (IconSequence) icon;
                        for (Icon nestedIcon : compositeIcon.getIcons()) {
                            if (nestedIcon instanceof ResourceIcon) {
                                writeCellIcon(report, (ResourceIcon) nestedIcon);
                            } else {
                                HtmlUtil.writeImgTag(report, HtmlUtil.writePixelImage(Color.WHITE, imageDirectory), nestedIcon.getIconWidth(), nestedIcon.getIconHeight(), true);
                            }
                        }
                    } else if (icon instanceof ResourceIcon) {
                        writeCellIcon(report, (ResourceIcon) icon);
                    }
                }
                HtmlUtil.writeLabelText(renderer, report);
                report.print("</nobr><br />");
            }
        }
    }

    private static <T extends JLabel & ListCellRenderer> void renderListCell(T renderer, JList list, int index, Object obj) {
        // The returned component is ignored; the call only sets the renderer's own label state for
        // this item.
        renderer.getListCellRendererComponent(list, obj, index, false, false);
    }

    private static void writeCellIcon(PrintWriter report, ResourceIcon icon) {
        if (icon != null) {
            HtmlUtil.writeFlattenedImage(icon.getName(), imageDirectory);
            HtmlUtil.writeImgTag(report, icon.getName(), icon.getIconWidth(), icon.getIconHeight(), true);
        }
    }

    /**
     * Names and values are escaped, while missingText is printed in parentheses exactly as given
     * when the list is empty.
     */
    public static void writeSettingsTable(PrintWriter report, List<? extends Variable> variables, String missingText) {
        if (variables.size() == 0) {
            report.print("(");
            report.print(missingText);
            report.print(")");
        } else {
            report.print("<table border=\"0\">\n");
            for (Variable variable : variables) {
                report.print("<tr valign=\"top\"><td>");
                report.print(HtmlUtil.escapeHtml(variable.getName()));
                report.print("</td><td> = </td><td>");
                report.print(HtmlUtil.escapeHtml(variable.getValue()));
                report.print("</td></tr>\n");
            }
            report.print("</table>\n");
        }
    }

    /**
     * The root must be a DefaultMutableTreeNode. Nodes are written one per table row in preorder.
     * The enumeration yields the root first; it is skipped there and written only when showRoot is
     * set. Row indexes count written rows only, so without the root the first child gets row 0,
     * and the method returns true in every case.
     */
    public static boolean writeTree(PrintWriter report, TreeModel model, TreeCellRenderer renderer, boolean showRoot) {
        HtmlUtil.copyTreeIcons(imageDirectory);
        report.print("<style>th {border:1px solid #BBBBBB;padding: 3px; margin-bottom: 3px}\ntd {whitespace:nowrap;}</style>");
        report.print("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"border-collapse:collapse;\">\n");

        JTree dummyTree = new JTree();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) model.getRoot();
        int rowIndex = 0;
        if (showRoot) {
            writeTreeNode(report, rootNode, renderer, dummyTree, rowIndex++, true);
        }

        Enumeration enumeration = rootNode.preorderEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
            if (node != rootNode) {
                writeTreeNode(report, node, renderer, dummyTree, rowIndex++, false);
            }
        }
        report.print("</table>");
        return true;
    }

    /**
     * Renders each node unselected and expanded, with leafness taken from the child count.
     * Non-root rows get indent images for the node's path and a branch image chosen from its leaf
     * flag and whether a following sibling exists.
     */
    private static void writeTreeNode(PrintWriter report, DefaultMutableTreeNode node, TreeCellRenderer renderer, JTree tree, int row, boolean root) {
        boolean isLeaf = node.getChildCount() == 0;
        boolean hasNextSibling = node.getNextSibling() != null;
        Component component = renderer.getTreeCellRendererComponent(tree, node, false, true, isLeaf, row, false);

        report.print("<tr valign=\"top\">\n");
        if (component instanceof JLabel) {
            report.print("<td nowrap=\"nowrap\"");
            report.print(">");
        }

        if (!root) {
            HtmlUtil.writeTreeIndent(report, new TreePath(node.getPath()));
            HtmlUtil.writeTreeBranch(report, isLeaf, hasNextSibling, true);
        }

        if (component instanceof JLabel) {
            JLabel treeLabel = (JLabel) component;
            HtmlUtil.writeLabelWithBreak(report, treeLabel, imageDirectory);
        }
        report.print("</td>");

        report.print("\n</tr>\n");
    }

    /**
     * Parent for the dialogs and the cursor, and passed on to the report body.
     */
    private ProjectFrame frame;

    public ReportExporter(ProjectFrame frame) {
        this.frame = frame;
    }

    /**
     * Cancelling the file dialog returns before anything is written; the finally block restores
     * the default cursor on that path as well as on every other exit.
     */
    public void exportReport(ProjectConfig config) {
        try {
            WizardState wizardState = new WizardState(frame);
            File reportFile = chooseOutputFile(config, wizardState);
            if (reportFile == null) {
                return;
            }

            // Finish any pending repaints before generating the report

            JComponent content = (JComponent) frame.getContentPane();
            content.paintImmediately(0, 0, content.getWidth(), content.getHeight());
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            FileOutputStream fileOutputStream = null;
            // PrintWriter never throws IOException itself, so this catch only sees failures from
            // opening or closing the stream.
            try {
                fileOutputStream = new FileOutputStream(reportFile);
                PrintWriter report = new PrintWriter(new OutputStreamWriter(fileOutputStream));

                // Header, body and footer must run in this order: the header opens the html and
                // body elements, and the footer closes them.
                writeReportHeader(report, config);
                writeReportBody(report, config, wizardState);
                writeReportFooter(report);

                // Flushing first pushes text held by the writers into the stream; closing only the
                // stream would drop it.
                report.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                InstallerGui.showInfo(frame, "Export error", "Error while writing " + reportFile.toString(), 0);
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e2) {
                    // ignore
                }
            }
            // Runs whether writing succeeded or not; a malformed URL is only printed to the error
            // stream.
            try {
                Util.showUrl(reportFile.toURI().toURL());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } finally {
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Title and page heading both use projectBaseName. The summary table shows the project file
     * path, or "(not saved yet)" for a template, then the application version and the export time
     * in the default locale's full date and time format, followed by a horizontal rule.
     */
    private void writeReportHeader(PrintWriter report, ProjectConfig config) {
        String projectName = projectBaseName(config);
        report.print("<html>\n");
        report.print("<head>\n");
        report.print("<title>");
        report.print("install4j");
        report.print(" report for project \"");
        report.print(projectName);
        report.print("\"");
        report.print("</title>\n");
        report.print("<style>\n");
        report.print("body, td, th, p, ul, ol, div {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt;}\n");
        report.print("table.simple {padding-right: 0px; padding-left: 0px; margin-right: 0px; margin-left: 0px; border-collapse:collapse;}\n");
        report.print("table.simple td.simple { border: 1px solid #4C4C4C; padding: 8px; margin:0px; vertical-align:top; border-collapse:collapse;}\n");
        report.print("table.simple th.simple { background-color: #E9E9F2; border: 1px solid #4C4C4C; padding: 8px; margin:0px; text-align:left; vertical-align:top; border-collapse:collapse;}\n");
        report.print("</style>");
        report.print("</head>\n");
        report.print("<body>\n");

        report.print("<h2>");
        HtmlUtil.writeFlattenedImage("report_48.png", imageDirectory);
        HtmlUtil.writeImgTag(report, "report_48.png", 48, 48, true, "absmiddle");
        report.print("install4j");
        report.print(" report for project \"");
        report.print(projectName);
        report.print("\"");
        report.print("</h2>\n");

        report.print("<table border=\"0\">\n");

        report.print("<tr>");
        report.print("<td><b>");
        report.print("<b>Project file:</b></td> ");
        report.print("<td>");
        if (config.isTemplate()) {
            report.print("(not saved yet)");
        } else {
            report.print(config.getFilePath());
        }
        report.print("</td></tr>\n");

        report.print("<tr>");

        report.print("<tr>");
        report.print("<td><b>Version of ");
        report.print("install4j");
        report.print(": </b></td> ");
        report.print("<td>");
        report.print(Install4JApplication.VERSION);
        report.print("</td></tr>\n");

        report.print("<tr>");
        report.print("<td><b>Time of export: </b></td> ");
        report.print("<td>");
        report.print(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()));
        report.print("</td></tr>\n");

        report.print("</table>\n");

        writeHorizontalRule(report);
    }

    private void writeReportBody(PrintWriter report, ProjectConfig config, WizardState wizardState) {
        // All project sections come from the configuration, which receives the frame and the
        // wizard state set in the file dialog.
        config.writeSectionsTo(report, frame, wizardState);
    }

    private void writeReportFooter(PrintWriter report) {
        report.print("</body>\n");
        report.print("</html>\n");
    }

    /**
     * On confirm, the "Print IDs" answer goes to both the wizard state and the application
     * context. The chosen directory becomes imageDirectory and the export directory of the
     * settings. Cancel returns null and changes neither. imageDirectory is first seeded from the
     * settings' export directory.
     */
    private File chooseOutputFile(ProjectConfig config, WizardState wizard) {
        // Assumes the application's extra settings object is an ExportSetting.
        ExportSetting exportSetting = (ExportSetting) ApplicationContext.getInstance().getExtraSettings();
        if (imageDirectory == null) {
            imageDirectory = new File(exportSetting.getExport());
        }
        // The question starts from the wizard state's current flag, so the previous answer is
        // offered again.
        FileChooserQuestion chooserQuestion = new FileChooserQuestion("Print IDs", wizard.isEnabled());
        // Opens in imageDirectory in save mode, with an HTML filter and an unused project-named
        // HTML file proposed.
        FileChooser fileChooser = FileChooser.create()
                .parent(frame)
                .currentDirectory(imageDirectory)
                .addFileChooserQuestion(chooserQuestion)
                .defaultSelectedFile(uniqueFile(imageDirectory, projectBaseName(config)))
                .addFileFilter(new HtmlFileFilter())
                .title("Choose HTML output file")
                .fileAccessMode(FileAccessMode.SAVE);
        FileChooser chooser = fileChooser;
        if (chooser.select()) {
            boolean printIds = chooserQuestion.isSelected();
            wizard.setEnabled(printIds);
            ApplicationContext.getInstance().setPrintIdsForExport(printIds);
            File outputFile = chooser.getSelectedFile();
            imageDirectory = outputFile.getParentFile();
            exportSetting.setExport(imageDirectory.getPath());
            return outputFile;
        }
        return null;
    }

    /**
     * Templates get "new_project"; otherwise the file name loses its last extension, so
     * project.xml gives project and a.b.c gives a.b, while a name without a dot stays whole.
     */
    private String projectBaseName(ProjectConfig config) {
        if (config.isTemplate()) {
            return "new_project";
        } else {
            String fileName = new File(config.getFilePath()).getName();
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > -1) {
                fileName = fileName.substring(0, dotIndex);
            }
            return fileName;
        }
    }

    /**
     * Tries name.html, then name_2.html, name_3.html and so on until one does not exist; with
     * project.html and project_2.html present it returns project_3.html. A null directory means
     * the current directory.
     */
    private File uniqueFile(File directory, String projectName) {
        if (directory == null) {
            directory = new File(".");
        }
        int i = 1;
        File candidate;
        do {
            candidate = new File(directory, projectName + (i == 1 ? "" : "_" + i) + ".html");
            i++;
        } while (candidate.exists());
        return candidate;
    }

    /**
     * Returns an img fragment for a 16 by 16 checked or unchecked box and copies that image into
     * imageDirectory; writeTableModel uses it for Boolean cells.
     */
    public static String checkMark(boolean checked) {
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        String iconFileName = checked ? "check_16.png" : "not_checked_16.png";
        HtmlUtil.writeFlattenedImage(iconFileName, imageDirectory);
        HtmlUtil.writeImgTag(writer, iconFileName, 16, 16, true);
        writer.flush();
        return sw.toString();
    }

    /**
     * Writes a bordered table with one centred heading cell per column name. Combo box cells show
     * their selected item, Boolean cells a check mark, and other values their escaped text. Every
     * cell value, and every combo box's selected item, must be non-null.
     */
    public static void writeTableModel(PrintWriter report, TableModel model) {
        int rowCount = model.getRowCount();
        int colCount = model.getColumnCount();

        report.print("<table class=\"simple\">\n<tr>");
        for (int col = 0; col < colCount; col++) {
            report.print("<th class=\"simple\" style=\"text-align:center\">");
            report.print(HtmlUtil.escapeHtml(model.getColumnName(col)));
            report.print("</th>");
        }
        report.print("</tr>\n");

        for (int row = 0; row < rowCount; row++) {
            report.print("<tr>");
            for (int col = 0; col < colCount; col++) {
                report.print("<td class=\"simple\">");
                Object value = model.getValueAt(row, col);

                if (value instanceof ComboBoxModel) {
                    String item = ((ComboBoxModel) value).getSelectedItem().toString();
                    report.print(HtmlUtil.escapeHtml(item));
                } else if (value instanceof Boolean) {
                    report.print(checkMark(((Boolean) value).booleanValue()));
                } else {
                    report.print(HtmlUtil.escapeHtml(value.toString()));
                }

                report.print("</td>");
            }
            report.print("</tr>");
        }

        report.print("</table>");
    }

    /**
     * Only a set value is escaped and shown; otherwise the fixed text [not set] appears.
     */
    public static String valueOrNotSet(boolean isSet, String text) {
        return isSet ? HtmlUtil.escapeHtml(text) : "[not set]";
    }
}
