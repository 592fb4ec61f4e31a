/*
 * Dialog that edits a script property with code completion. setProperty reads the property's
 * script editor context. From it and the selected section and bean, it builds an HTML list of the
 * variables the script can use: the context, the item being configured, and the script parameters.
 * It also sets up a completion class definition and code-gallery tags. Compiling first writes the
 * project's static members into a temporary source directory as a class named
 * code.CompletionStatic. The script is then compiled against that directory, and the directory is
 * deleted afterwards. setProperty must run before compiling, because the compile path reads the
 * editor context it stores.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.codegen.CompilationException;
import com.welneria.codegen.ScriptCompiler;
import com.welneria.editor.BaseEditorPane;
import com.welneria.settings.JavaLevel;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.BeanUtils;
import com.install4j.Install4JApplication;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.script.CompletionScriptCompiler;
import com.install4j.script.CompletionSource;
import com.install4j.script.ScriptClassDefinition;
import com.install4j.script.ScriptEngine;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.CustomCode;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beanedit.PropertyTreePanel;
import com.install4j.gui.views.installer.beanedit.TypedProperty;
import com.install4j.gui.views.installer.javaeditor.JavaCodeEditor;
import com.jidesoft.grid.Property;

import java.beans.BeanInfo;
import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class ScriptPropertyEditor extends CodeCompletionDialog implements ValueEditor {

  private static final String[] EMPTY_TAGS = new String[0];

  private Property property;
  private InstallerContext2 beanContext;
  private ScriptEditorContext editorContext;

  public ScriptPropertyEditor(InstallerContext2 beanContext) {
    super(beanContext.getWindow(), beanContext);
    showDialog(beanContext.getWindow());

    this.beanContext = beanContext;
    init();
  }

  @Override
  public void setValue(Object value) {
    // A null value clears the text rather than producing the string "null".
    setEditedText(value == null ? null : value.toString());
  }

  @Override
  public Object getValue() {
    // The edited text is wrapped into a new ScriptProperty on every call.
    return new ScriptProperty(getEditedText());
  }

  @Override
  public void setProperty(Property property) {
    this.property = property;

    beanContext.refreshRows();
    setMessage(property.getDisplayName() + ":");

    // editorContext has to be set here, before the helpers below, because addParameters and
    // getScriptParameters read it.
    editorContext = (ScriptEditorContext) property.getEditorContext();
    List<String> additionalImports = new ArrayList<String>();

    // Determine available variables based on context and section.
    StringBuilder codeExtension = new StringBuilder();
    codeExtension.append("<html>");
    addContextVariables(codeExtension, additionalImports);
    addActionVariables(codeExtension, additionalImports);
    addParameters(codeExtension, additionalImports);
    appendClassType(codeExtension, editorContext.getScriptClass());

    // Set up code completion for the script class.
    Class scriptClass = editorContext.getScriptClass();
    ScriptClassDefinition completionModel = new ScriptClassDefinition("code.Completion",
        getTargetType(), getContextType(), scriptClass, getScriptParameters());

    showContext(completionModel, additionalImports, codeExtension.toString());

    JavaCodeEditor jce = (JavaCodeEditor) getEditor();
    // The gallery is offered the member tags of this property under its display name.
    jce.setMemberSource(getCodeGalleryTags(), property.getDisplayName());
  }

  @Override
  protected BaseEditorPane createEditor() {
    return new PropertyTreePanel(beanContext, this, getProjectFrame(), this, "install4j.concepts.scripts");
  }

  private void addContextVariables(StringBuilder codeExtension, List<String> additionalImports) {
    ApplicationType applicationType = getContextType();
    Class contextClass;
    switch (applicationType) {
      // Custom and installer sections both get an InstallerContext, the uninstaller section gets
      // an UninstallerContext, and ANY gets the general Context.
      case CUSTOM:
      case INSTALL:
        contextClass = InstallerContext.class;
        break;
      case UNINSTALL:
        contextClass = UninstallerContext.class;
        break;
      case ANY:
        contextClass = Context.class;
        break;
      default:
        throw new AssertionError(applicationType);
    }

    appendClassEntry(codeExtension, contextClass, "context", additionalImports);
  }

  private void addActionVariables(StringBuilder codeExtension, List<String> additionalImports) {
    ApplicationType applicationType = getContextType();
    Class typeClass;
    String varName;
    // A form component is exposed as "component" whatever the section. Screens and actions depend
    // on the section: for example, an action in an uninstaller section becomes "action" typed as
    // UninstallAction. Screens and actions in an ANY section throw AssertionError.
    ItemKind itemKind = getTargetType();
    switch (itemKind) {
      case FORM_COMPONENT:
        varName = "component";
        typeClass = FormComponent.class;
        break;
      case SCREEN:
        varName = "screen";
        switch (applicationType) {
          case INSTALL:
          case CUSTOM:
            typeClass = InstallerScreen.class;
            break;
          case UNINSTALL:
            typeClass = UninstallerScreen.class;
            break;
          default:
            throw new AssertionError(applicationType);
        }
        break;
      case ACTION:
        varName = "action";
        switch (applicationType) {
          case INSTALL:
          case CUSTOM:
            typeClass = InstallAction.class;
            break;
          case UNINSTALL:
            typeClass = UninstallAction.class;
            break;
          default:
            throw new AssertionError(applicationType);
        }
        break;
      case GROUP:
      case APPLICATION:
        // Groups and applications expose no item variable.
        return;
      default:
        throw new AssertionError(itemKind);
    }

    appendClassEntry(codeExtension, typeClass, varName, additionalImports);
  }

  private void addParameters(StringBuilder extension, List<String> imports) {
    for (ScriptParameter parameter : getScriptParameters()) {
      addParameter(parameter, extension, imports);
    }
  }

  private void addParameter(ScriptParameter parameter, StringBuilder extension, List<String> imports) {
    String typeName = parameter.getParameterType().getTypeName();
    appendItem(extension, typeName, parameter.getParameterName(), imports);
  }

  private Set<String> getCodeGalleryTags() {
    Set<String> codeGalleryValues = new HashSet<String>();
    // The set always includes the empty string next to the property's tags. For tags {"x"} the
    // result is {"", "x"}.
    codeGalleryValues.add("");
    String[] tags;
    BeanInfo beanInfo = beanContext.getSelected().getBeanInfo();
    if (property instanceof TypedProperty) {
      // Typed properties use their own name as their only tag. Other properties read
      // codeGalleryTags from their descriptor, with an empty array when the attribute is absent.
      tags = new String[]{property.getName()};
    } else {
      tags = (String[]) BeanUtils.getAttribute(BeanPropertyPanel.findDescriptor(property.getName(), beanInfo.getPropertyDescriptors()),
          "codeGalleryTags", EMPTY_TAGS, String[].class);
    }
    codeGalleryValues.addAll(Arrays.asList(tags));
    return codeGalleryValues;
  }

  private ApplicationType getContextType() {
    return beanContext.getSettings().getSelectedSectionType();
  }

  private ItemKind getTargetType() {
    BeanConfig config = beanContext.getSelected();
    // Containers are always treated as groups; any other bean reports its own kind.
    if (config instanceof BeanContainer) {
      return ItemKind.GROUP;
    }

    return config.createEditorModel();
  }

  @Override
  protected void compileScript(String scriptCode) throws CompilationException, IOException {
    File staticSourceDir = FileUtils.createTempDirectory("script", ".java");
    try {
      // The static members must be generated first, because the script is compiled against the
      // classes in that directory.
      generateStaticCompletion(staticSourceDir);
      compileScript(scriptCode, staticSourceDir);
    } finally {
      // delete the directory and its contents
      FileUtils.deleteContents(staticSourceDir);
      // The contents are deleted first, since File.delete removes only an empty directory.
      staticSourceDir.delete();
    }
  }

  private void compileScript(String scriptCode, File staticSourceDir) throws CompilationException, IOException {
    try {
      CompletionScriptCompiler engine = CompletionScriptCompiler.getInstance();
      configureCompiler(engine);
      Class scriptClass = editorContext.getScriptClass();
      engine.compileScript(scriptCode, staticSourceDir, null, getTargetType(), null, null, getContextType(), scriptClass, getScriptParameters(), createListView());
    } finally {
      // Resets the shared compiler's class loader, which configureCompiler set, even when
      // compilation fails.
      CompletionScriptCompiler.getInstance().setClassLoader((URLClassLoader) null);
    }
  }

  private ScriptParameter[] getScriptParameters() {
    List<ScriptParameter> sectionParameters = beanContext.getScriptParameters();
    ScriptParameter[] parameters = editorContext.getParameters();
    // Section parameters come first and the context's own parameters follow. For section [a] and
    // context [b], the result is [a, b]. With no context parameters, only the section's are used.
    return parameters == null
        ? sectionParameters.toArray(new ScriptParameter[0])
        : Stream.concat(sectionParameters.stream(), Arrays.stream(parameters))
        .toArray(ScriptParameter[]::new);
  }

  private void configureCompiler(ScriptCompiler compiler) {
    // The class loader comes from the project's custom-code configuration, so scripts resolve
    // against the runtime classes.
    compiler.setClassLoader(getInstallerConfig().getRuntimeClassLoader());
    compiler.configure(getJavaCodeEditor().getJdkHome(), Install4JApplication.getInstance().getResolvedConfigFile(true));
  }

  @Override
  protected JavaLevel createListView() {
    return super.createListView();
  }

  private CustomCode getInstallerConfig() {
    return getProjectFrame().initWindow().getStylesSection().getCustomCodeConfig();
  }

  private void generateStaticCompletion(File staticSourceDir) throws CompilationException, IOException {
    try {
      ScriptEngine cce = ScriptEngine.getInstance();
      configureCompiler(cce);
      // Compilation is disabled on the engine before the static members are written out; compile2
      // then compiles the directory explicitly.
      cce.disableCompile();
      CustomCode installerConfig = getInstallerConfig();
      // The class name matches the one getPrefix wraps, so completion and compilation see the same
      // static members class.
      cce.compileStaticScript(installerConfig.getStaticMembers().getText(), staticSourceDir, createListView(), "code.CompletionStatic");
      cce.compile2(createListView(), staticSourceDir, true);
    } finally {
      // As with the script compiler, the shared engine's class loader is cleared whatever the
      // outcome.
      ScriptEngine.getInstance().setClassLoader((URLClassLoader) null);
    }
  }

  @Override
  protected String getPrefix() {
    // Wraps the current static members text in the code.CompletionStatic class, the same name used
    // when generating static completion.
    CompletionSource completionSource = new CompletionSource("code.CompletionStatic");
    completionSource.setSource(getInstallerConfig().getStaticMembers().getText());
    return completionSource.getWrappedSource();
  }
}
