/*
 * Module page of the JRE bundle wizard, backed by a module list editor whose items become the
 * module list the wizard gives to the bundler. On each activation the Java home is classified.
 * With no modules image, selection is disabled and the list is emptied. With a modules image but
 * no jmods, the list is set to all modules and disabled. With both, editing is enabled and the
 * default JRE set is applied if the list is empty. The editor gets its JDK source through the
 * wizard each time it asks, so it follows the current Java home.
 */
package com.install4j.gui.jrebundle2;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.UiStyles;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.settings.ModuleList;
import com.install4j.buildtools.ModuleSet;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.jrebundle.JreBundleStep;
import com.install4j.gui.jrebundle.JreBundleWizard;
import com.install4j.gui.views.jdk.JdkSourceConfigProvider;
import com.install4j.gui.views.jdk.ModuleListEditor;
import com.install4j.jdk.JdkSourceConfig;

import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModulesStep extends JreBundleStep {
  public static final String STEP_NAME = ModulesStep.class.getName();

  private ModuleListEditor moduleSelector;
  private HtmlLabel summaryLabel;

  public ModulesStep(JreBundleWizard model) {
    super(model, STEP_NAME);
    initialize();
  }

  @Override
  protected String getHeading() {
    return "Select included modules";
  }

  @Override
  public void activate() {
    boolean isJdk = createTitleLabel().isJdkHome();
    boolean hasJmods = createTitleLabel().hasJmods();
    boolean enabled = isJdk && hasJmods;
    // The flag is set on the editor itself and then pushed down to every child, so its inner
    // controls follow as well.
    moduleSelector.setEnabled(enabled);
    UiStyles.setSubtreeEnabled(moduleSelector, enabled);
    summaryLabel.setText(getSummaryText(isJdk, hasJmods));
    if (!isJdk) {
      setModuleSelection((ModuleSet) null);
    } else if (!hasJmods) {
      setModuleSelection(ModuleSet.ALL);
    } else {
      // An existing selection is kept when the user returns to this page; only an empty list
      // receives the default set.
      if (moduleSelector.itemCount() == 0) {
        selectDefaultModules();
      }
    }
    super.activate();
  }

  @NotNull
  @Localized
  private String getSummaryText(boolean isJdk, boolean hasJmods) {
    if (isJdk) {
      if (hasJmods) {
        return "Modules from the selected JDK as well as external JMODs can be included in the JRE bundle.";
      } else {
        return "The selected JDK has no JMODs in its <tt>jmods</tt> folder, so the <tt>jlink</tt> tool cannot be executed. " +
                "All modules from the JDK will be included and no external JMODs can be added.";
      }
    } else {
      return "Module selection is only possible for Java 9 and higher.";
    }
  }

  @Override
  protected void createButtons() {
    super.createButtons();
    summaryLabel = new HtmlLabel();
    // The project frame, reached through the wizard, supplies the base config to the module
    // editor.
    final ProjectFrame projectFrame = getWizard();
    moduleSelector = new ModuleListEditor(this, projectFrame, new JdkSourceConfigProvider() {
      @NotNull
      @Override
      public JdkSourceConfig getJdkSourceConfig() {
        // This is evaluated on each request, so the source reflects the Java home that is entered
        // at the time the editor asks.
        return createTitleLabel().createJdkSource();
      }

      @Override
      public VersionedConfig getBaseConfig() {
        return projectFrame.getBaseConfig();
      }
    });
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap, hidemode 3", "[grow]"));
    contentPanel.add(summaryLabel, "growx, wrap unrel");
    contentPanel.add(moduleSelector, "grow, pushy");

    return contentPanel;
  }

  public void selectDefaultModules() {
    setModuleSelection(ModuleSet.JRE);
  }

  public void setModuleSelection(@Nullable ModuleSet moduleSet) {
    if (moduleSet != null) {
      // A single DefaultModules entry of the given set type replaces the whole list, while null
      // clears the list instead.
      ModuleList.DefaultModules defaultModules = new ModuleList.DefaultModules(getWizard().initWindow());
      defaultModules.setType(moduleSet);
      moduleSelector.replaceAll(Collections.<ConfigComponent>singletonList(defaultModules));
    } else {
      moduleSelector.replaceAll(Collections.<ConfigComponent>emptyList());
    }
  }

  public List<ConfigComponent> getSelectedModules() {
    // The wizard passes the result of copyItems to the bundler as its module list.
    return moduleSelector.copyItems();
  }

  private ProjectFrame getWizard() {
    return createTitleLabel().getFrame2();
  }
}
