/*
 * Builds the report on the IDE's new-project template without a display and checks two things:
 * every installer style appears in the HTML output, and writing the report leaves the style list
 * unchanged. The application and its settings are set up as the IDE does it, against a temporary
 * settings file, and everything is torn down after the test. The test uses reflection to point
 * ReportExporter's private static image directory at the temporary directory, so saved icons land
 * there.
 */
package com.install4j;

import com.install4j.config.ConfigReportWriter;
import com.install4j.config.ConfigSettings;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.installer.WindowsConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.WizardState;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.testsupport.Registries;
import com.melmedor.ExeApplication;
import com.melmedor.config.AbstractConfig;
import com.welneria.internal.filechooser.HtmlUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The project report's installer part, written as ConfigSettings.printSummary writes it, on a new
 * project (the IDE's project template), headless: the view headings that need a frame are left out.
 */
class ProjectReportTest {
    @BeforeAll
    static void loadLauncherBuilder() {
        // The launcher builder's name is fixed when its class loads: load it before this product renames it.
        assertNotNull(ExeApplication.APP_NAME);
    }

    @AfterEach
    void tearDown() throws Exception {
        // Clears the process-wide properties, the application and the registries, so later test
        // classes start from nothing.
        System.clearProperty(AbstractConfig.TEST_CONFIG_FILE_PROPERTY);
        System.clearProperty("melmedor.appname");
        Install4JApplication.tearDown();
        Registries.reset();
    }

    @Test
    void reportCoversEveryStyleAndLeavesTheProjectAlone(@TempDir Path dir) throws Exception {
        // The settings file has only an empty root element and lives in the JUnit temporary
        // directory.
        System.setProperty(AbstractConfig.TEST_CONFIG_FILE_PROPERTY, Files.writeString(dir.resolve("settings.xml"), "<install4JCommon/>").toString());
        Install4JApplication.createApplication(true);
        Install4JApplication.getInstance().initDirectories(null);
        InstallerGui.initialize();
        HtmlUtil.setResolver(Install4JApplication.getInstance());
        Field imageDirectory = ReportExporter.class.getDeclaredField("imageDirectory");
        imageDirectory.setAccessible(true);
        // The field is static, so set takes null as its target.
        imageDirectory.set(null, dir.toFile());

        // A null path loads the new-project template.
        ProjectConfig project = ProjectConfig.loadFromPath(null);
        ConfigSettings installer = project.getStylesSection();
        // The list is copied before writing, so the later comparison shows whether the report
        // changed it.
        List<BeanConfig> styles = new ArrayList<>(installer.getStyles());
        StringWriter html = new StringWriter();
        PrintWriter out = new PrintWriter(html);
        ConfigReportWriter reportWriter = new ConfigReportWriter(new WizardState(null));
        // Each application's report is written first, then the style entries, into one buffer.
        installer.getApplications().forEach(application -> reportWriter.writeReport(out, application));
        reportWriter.writeEntries(out, installer.getStyles());
        out.flush();

        // The same elements must remain in the same order after writing.
        assertEquals(styles, installer.getStyles());
        for (BeanConfig style : styles) {
            assertTrue(html.toString().contains(style.toString()), style.toString());
        }
        // The media list's heading icon, as ConfigItemList.printItemList takes it, outside the Multi-Platform Edition.
        MediaTypeIcons mediaRenderer = new MediaTypeIcons(null);
        // Rendering one cell for a Windows media config sets the renderer's icon, and
        // saveIconImage then returns the file name it saved under.
        mediaRenderer.getListCellRendererComponent(new JList<>(), new WindowsConfig(project), 0, false, false);
        assertEquals("media_win32_32.png", ReportExporter.saveIconImage(mediaRenderer.getIcon()));
    }
}
