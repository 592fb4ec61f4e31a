/*
 * Provides Java code completion, problem detection and javadoc link lookup by running Eclipse JDT
 * over a workspace project named i4jdev. Source text from a CodeWrapper is written into a working
 * copy of code/Completion.java and then reconciled, completed or code-selected there, with offsets
 * mapped through the wrapper. A second working copy, code/CompletionStatic.java, only receives
 * text through deleteEntry, which commits it to its file. The project, both working copies and the
 * shared problem collector come into use lazily through reload or openProject. saveClasspath needs
 * the project opened earlier; it rebuilds the classpath and records the JDK's major version, which
 * later selects the javadoc anchor format.
 */
package com.welneria.eclipse;

import com.welneria.codegen.CodeWrapper;
import com.welneria.a.b.completion.ClasspathEntry;
import com.welneria.a.b.completion.CompletionInfo;
import com.welneria.a.b.completion.CompletionSource;
import com.welneria.a.b.completion.ProblemInfo;
import com.welneria.a.b.completion.ProposalInfo;
import com.welneria.internal.util.DesktopEnvironment;
import com.install4j.api.Util;
import com.install4j.runtime.installer.helper.Script;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.core.CompletionRequestor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IModuleDescription;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IProblemRequestor;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.WorkingCopyOwner;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.launching.AbstractVMInstall;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMStandin;

public class EclipseJdtSupport implements CompletionSource
{
  /**
   * Working copy of code/Completion.java into which each request writes the wrapped source; null
   * until reload runs.
   */
  private ICompilationUnit completionUnit;
  /**
   * Working copy of code/CompletionStatic.java, whose contents are only written and committed by
   * deleteEntry.
   */
  private ICompilationUnit staticCompletionUnit;
  /**
   * Receives problems reported during reconcile for the working copies created with
   * workingCopyOwner; listMembers reads it after each reconcile.
   */
  private ProblemCollector problems = new ProblemCollector();
  private IJavaProject javaProject;
  /**
   * Canonical JDK directory of the last resolved JRE entry, so saveClasspath can reuse the
   * existing JRE container when the directory is unchanged.
   */
  private File lastJdkDir;
  /**
   * Major Java version of the configured JDK, starting at 8 and replaced by resolveJreEntry; it
   * decides the javadoc anchor format for non-SDK types.
   */
  private int javaVersion = 8;
  /**
   * Version assumed for the listed SDK packages' javadoc, and the lowest version at which a module
   * directory is prefixed to doc paths.
   */
  private static final int DEFAULT_VERSION = 11;
  /**
   * Routes JDT problem reports for its working copies to the shared collector, which is how
   * reconcile results reach listMembers.
   */
  private WorkingCopyOwner workingCopyOwner = new WorkingCopyOwner() {
    public IProblemRequestor getProblemRequestor(ICompilationUnit unit) {
      return problems;
    }
  };

  @Override
  public List<ProblemInfo> listMembers(final CodeWrapper code) throws Exception
  {
    // Lazily creates the working copies; if that leaves no usable buffer, no problems are
    // reported.
    if (!isReady())
      return Collections.emptyList();
    completionUnit.getBuffer().setContents(code.getWrappedSource());
    // Reconcile with forced problem detection and no AST; the problem requestor from
    // workingCopyOwner collects what it finds.
    completionUnit.reconcile(ICompilationUnit.NO_AST, true, false, workingCopyOwner, null);
    List<IProblem> allProblems = problems.getProblems();
    if (allProblems.size() == 0)
      return Collections.emptyList();
    else
    {
      List<ProblemInfo> result = new ArrayList<ProblemInfo>(allProblems.size());
      for (IProblem problem : allProblems)
      {
        ProblemAdapter adapter = new ProblemAdapter(problem, code);
        // Keeps only problems whose adapted start position is not negative, so those the adapter
        // places at -1 are dropped.
        if (adapter.getStartPosition() > -1)
        {
          result.add(adapter);
        }
      }
      return result;
    }
  }

  @Override
  public CompletionInfo getInfo(String className) throws Exception
  {
    // Opens the project on demand, since findType needs it even when no working copy exists yet.
    if (javaProject == null)
      openProject();
    IType java = javaProject.findType(className);
    if (java != null)
    {
      StringBuilder path = new StringBuilder();
      appendDocPath(path, java);
      // $ separators of nested types become dots, so a.Outer$Inner yields a/Outer.Inner.html; the
      // link counts as valid only for types from a classpath container.
      return new DocLink(path.toString().replace('$', '.'), isFromLibrary(java));
    }
    else
    {
      return null;
    }
  }

  @Override
  public CompletionInfo getDocumentation(final CodeWrapper code, int offset, int length) throws Exception
  {
    if (!isReady())
      return null;
    completionUnit.getBuffer().setContents(code.getWrappedSource());
    // codeSelect resolves the element at the offset translated into the wrapped source; anything
    // but exactly one match gives no link.
    IJavaElement[] elements = completionUnit.codeSelect(code.toWrappedOffset(offset), length, workingCopyOwner);
    if (elements.length != 1)
      return null;
    IType declaringType;
    StringBuilder path = new StringBuilder();
    if (elements[0] instanceof IType)
    {
      declaringType = (IType) elements[0];
      appendDocPath(path, declaringType);
    }
    else if (elements[0] instanceof IMember)
    {
      IMember member = (IMember) elements[0];
      declaringType = member.getDeclaringType();
      // The returned version picks the anchor syntax; for example a method m(int, int...) yields
      // #m-int-int...- at version 8 or 9, #m(int,%20int...) at 7 and #m(int,int...) from 10 on.
      int targetVersion = appendDocPath(path, declaringType);
      path.append("#");
      if (member instanceof IMethod)
      {
        IMethod method = (IMethod) member;
        // From version 10, constructors are anchored by the percent-encoded name <init> instead of
        // the type's simple name.
        if (method.isConstructor() && targetVersion >= 10)
          path.append("%3Cinit%3E");
        else
          path.append(method.getElementName());
        if (targetVersion == 8 || targetVersion == 9)
          path.append("-");
        else
          path.append("(");
        boolean varargs = Flags.isVarargs(method.getFlags());
        String[] parameterTypes = method.getParameterTypes();
        for (int i = 0; i < parameterTypes.length; i++)
        {
          // Every parameter but the last is followed by the version's separator, so no separator
          // trails the list.
          if (i < parameterTypes.length - 1)
          {
            path.append(Signature.toString(parameterTypes[i]));
            if (targetVersion == 7)
              path.append(",%20");
            else if (targetVersion == 8 || targetVersion == 9)
              path.append("-");
            else
              path.append(",");
          }
          else
          {
            if (varargs)
            {
              path.append(Signature.toString(parameterTypes[i].substring(1)));
              path.append("...");
            }
            else
            {
              path.append(Signature.toString(parameterTypes[i]));
            }
          }
        }
        if (targetVersion == 8 || targetVersion == 9)
          path.append("-");
        else
          path.append(")");
      }
      else
      {
        // Fields and other members are anchored by their plain name.
        path.append(member.getElementName());
      }
    }
    else
    {
      return null;
    }
    // Validity comes from the declaring type's origin, for members as well as types.
    return new DocLink(path.toString().replace('$', '.'), isFromLibrary(declaringType));
  }

  /**
   * Walks up the element's parents to its package fragment root and returns the declared module
   * name, or null for an auto module, a root without a module description, or no root at all.
   */
  private String getModuleName(IType java)
  {
    IJavaElement current = java;
    while (current != null)
    {
      if (current instanceof IPackageFragmentRoot)
      {
        IPackageFragmentRoot fragment = (IPackageFragmentRoot) current;
        IModuleDescription module = fragment.getModuleDescription();
        if (module != null && !module.isAutoModule())
          return module.getElementName();
        else
          return null;
      }
      current = current.getParent();
    }
    return null;
  }

  /**
   * Appends module/package/Type.html and returns the version whose doc layout applies: the default
   * version for SDK packages, the configured one otherwise; for example java.lang.String at
   * version 11 gives java.base/java/lang/String.html, while at version 8 the module part is left
   * out.
   */
  private int appendDocPath(StringBuilder path, IType java)
  {
    String qualifiedName = java.getFullyQualifiedName('$');
    int targetVersion = isSdkPackage(qualifiedName) ? DEFAULT_VERSION : javaVersion;
    if (targetVersion >= DEFAULT_VERSION)
    {
      String moduleName = getModuleName(java);
      if (moduleName != null)
      {
        path.append(moduleName);
        path.append("/");
      }
    }
    path.append(qualifiedName.replace('.','/'));
    path.append(".html");
    return targetVersion;
  }

  /**
   * True for names under any of the listed package prefixes; null gives false.
   */
  private boolean isSdkPackage(String qualifiedName)
  {
    return qualifiedName != null && (qualifiedName.startsWith("com.install4j.") || qualifiedName.startsWith("com.melmedor.") || qualifiedName.startsWith("com.jprofiler.") || qualifiedName.startsWith("com.welneria.") || qualifiedName.startsWith("com.perfino."));
  }

  /**
   * Walks up to the package fragment root and reports whether its raw classpath entry is a
   * container entry; a lookup failure is printed and the walk continues with the root's parents.
   */
  private boolean isFromLibrary(IType java)
  {
    IJavaElement current = java;
    while (current != null)
    {
      if (current instanceof IPackageFragmentRoot)
      {
        IPackageFragmentRoot pkg = (IPackageFragmentRoot) current;
        try
        {
          IClasspathEntry entry = pkg.getRawClasspathEntry();
          return entry != null && entry.getEntryKind() == IClasspathEntry.CPE_CONTAINER;
        }
        catch (JavaModelException e1)
        {
          e1.printStackTrace();
        }
      }
      current = current.getParent();
    }
    return false;
  }

  /**
   * Completion info carrying a relative doc path and whether that path should be used; getName2
   * returns the path.
   */
  private static class DocLink implements CompletionInfo
  {
    private final String url;
    private final boolean valid;

    public DocLink(String url, boolean valid)
    {
      this.url = url;
      this.valid = valid;
    }

    @Override
    public String getName2()
    {
      return url;
    }

    @Override
    public boolean isValid()
    {
      return valid;
    }
  }

  @Override
  public String getPrefix(String descriptor) {
    // Converts a JDT type signature into readable form, for example Ljava.lang.String; into
    // java.lang.String.
    return Signature.toString(descriptor);
  }

  @Override
  public String getSuffix(String descriptor) {
    String prefix = getPrefix(descriptor);
    // Simple name of the readable form, so the same signature yields String.
    return Signature.getSimpleName(prefix);
  }

  /**
   * Creates the working copies on first use; a missing buffer also counts as not ready.
   */
  private boolean isReady() throws Exception
  {
    if (completionUnit == null)
      reload();
    return completionUnit != null && completionUnit.getBuffer() != null;
  }

  @Override
  public List<ProposalInfo> listCompletions(final CodeWrapper code, int offset) throws Exception {
    // Proposals are added from the requestor callback during codeComplete; when not ready, the
    // list stays empty.
    final ArrayList<ProposalInfo> list = new ArrayList<ProposalInfo>();
    if (isReady())
    {
      completionUnit.getBuffer().setContents(code.getWrappedSource());
      completionUnit.codeComplete(code.toWrappedOffset(offset), new CompletionRequestor() {
        @Override
        public void accept(CompletionProposal completion) {
          if (!isHiddenProposal(completion, code))
            list.add(new ProposalAdapter(completion, code));
        }
      });
    }
    return list;
  }

  /**
   * Suppresses references to the two wrapper types, members of code.Completion unless prefix
   * matching is allowed, members of the Script class, serialVersionUID, non-public members
   * declared outside code.CompletionStatic, and every anonymous class declaration.
   */
  private boolean isHiddenProposal(CompletionProposal proposal, CodeWrapper code) {
    final String signature;
    if (proposal.getSignature() != null)
      signature = new String(proposal.getSignature());
    else
      signature = null;
    if (proposal.getKind() == CompletionProposal.TYPE_REF && signature != null)
    {
      return signature.equals("Lcode.Completion;") || signature.equals("Lcode.CompletionStatic;");
    }
    else if (proposal.getKind() == CompletionProposal.FIELD_REF || proposal.getKind() == CompletionProposal.METHOD_REF)
    {
      try
      {
        char[] characters = declaringSignature(proposal);
        if (characters == null)
          return false;
        String declaringClass = new String(characters);
        if ((!code.allowsPrefixMatch() && declaringClass.equals("code.Completion")) || declaringClass.equals(Script.class.getName()))
          return true;
        if (Arrays.equals(proposal.getName(), "serialVersionUID".toCharArray()))
          return true;
        // Generic arguments are removed first, since findType takes a plain qualified name, e.g.
        // java.util.List<E> becomes java.util.List.
        IType type = completionUnit.getJavaProject().findType(stripGenerics(declaringClass), (IProgressMonitor) null);
        // An unresolvable declaring type keeps the proposal visible.
        if (type == null)
          return false;
        IMember field;
        if (proposal.getKind() == CompletionProposal.FIELD_REF)
          field = type.getField(new String(proposal.getName()));
        else
        {
          // A method proposal without a signature cannot be matched to a method and is hidden.
          if (signature == null)
            return true;
          field = type.getMethod(new String(proposal.getName()), Signature.getParameterTypes(signature));
        }
        // A member named class is always shown.
        if (field.getElementName().equals("class"))
          return false;
        try
        {
          // Public members are shown, and so is anything declared in code.CompletionStatic; a
          // failure to read flags also keeps the proposal.
          if (Modifier.isPublic(field.getFlags()) || declaringClass.equals("code.CompletionStatic"))
            return false;
          return true;
        }
        catch (JavaModelException e)
        {
          return false;
        }
      }
      catch (JavaModelException e)
      {
        e.printStackTrace();
        return false;
      }
    }
    else if (proposal.getKind() == CompletionProposal.ANONYMOUS_CLASS_DECLARATION)
    {
      return true;
    }
    return false;
  }

  /**
   * Cuts the name at its first <; names without one are returned unchanged.
   */
  private String stripGenerics(String s)
  {
    if (s.contains("<"))
      return s.substring(0, s.indexOf('<'));
    return s;
  }

  @Override
  public void reload() throws Exception {
    openProject();

    // The code package is created, with force, in the first package fragment root, so the project
    // must have at least one root.
    IPackageFragment pkg = javaProject.getAllPackageFragmentRoots()[0].createPackageFragment("code", true, null);

    // Both working copies use workingCopyOwner so their problems reach the shared collector.
    staticCompletionUnit = pkg.getCompilationUnit("CompletionStatic.java").getWorkingCopy(workingCopyOwner, null);
    completionUnit = pkg.getCompilationUnit("Completion.java").getWorkingCopy(workingCopyOwner, null);
  }

  private void openProject() throws CoreException, IOException {
    IWorkspace workspace = ResourcesPlugin.getWorkspace();

    // An existing project is reused, and the Java nature is added only when missing, so repeated
    // calls are harmless.
    IProject project = workspace.getRoot().getProject("i4jdev");
    if (!project.exists())
      project.create(null);

    project.open(null);
    if (!project.hasNature(JavaCore.NATURE_ID))
      addNature(project, JavaCore.NATURE_ID, null);

    // javaProject is replaced on every call, including those from getInfo and reload.
    javaProject = JavaCore.create(project);
    javaProject.open(null);
  }

  @Override
  public void saveClasspath(List<ClasspathEntry> entries, File jdkDir, String javaLevel) throws CoreException, IOException {
    // Slot 0 keeps the project's current first entry, slot 1 holds the JRE container and the
    // libraries follow in list order.
    IClasspathEntry[] existingEntries = new IClasspathEntry[2 + entries.size()];

    existingEntries[0] = javaProject.getRawClasspath()[0];

    jdkDir = jdkDir.getCanonicalFile();
    // Comparing canonical directories lets differently written paths to one JDK reuse the existing
    // JRE entry; in that branch javaVersion keeps its earlier value.
    if (jdkDir.equals(lastJdkDir) && javaProject.getRawClasspath().length > 1)
    {
      existingEntries[1] = javaProject.getRawClasspath()[1];
    }
    else
    {
      lastJdkDir = jdkDir;
      existingEntries[1] = resolveJreEntry(jdkDir);
    }

    for (int i = 0; i < entries.size(); i++)
    {
      File sourceAttachment = entries.get(i).getSourceAttachment();
      // Library and source attachment paths are made absolute; entries without a source attachment
      // get none.
      existingEntries[i+2] = JavaCore.newLibraryEntry(
        new Path(entries.get(i).getLocation().getAbsoluteFile().toString()),
        sourceAttachment == null ? null : new Path(sourceAttachment.getAbsoluteFile().toString()), null);
    }

    // Source and compliance level both follow the given level string before the classpath is set.
    javaProject.setOption(JavaCore.COMPILER_SOURCE, javaLevel);
    javaProject.setOption(JavaCore.COMPILER_COMPLIANCE, javaLevel);

    javaProject.setRawClasspath(existingEntries, null);

    // A full build follows every classpath change.
    javaProject.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
  }

  @Override
  public void deleteEntry(String key) throws Exception {
    // Writes the given text into the CompletionStatic working copy, reconciles it and commits it
    // to its file, forcing over any changes there; reload must have run first.
    staticCompletionUnit.getBuffer().setContents(key);
    staticCompletionUnit.reconcile(ICompilationUnit.NO_AST, true, false, workingCopyOwner, null);
    staticCompletionUnit.commitWorkingCopy(true, null);
  }

  private IClasspathEntry resolveJreEntry(File jdkDir) throws IOException {
    // On macOS the VM is looked up under the Home subdirectory unless the directory already is
    // Home.
    if (Util.isMacOS() && !jdkDir.getName().equals("Home"))
      jdkDir = new File(jdkDir, "Home");
    Path path = new Path(jdkDir.getAbsolutePath());
    IVMInstall vm;
    // A one-segment path is replaced by its jre subdirectory, for example /jdk becomes /jdk/jre.
    if (path.segmentCount() == 1)
      path = new Path(new File(jdkDir, "jre").getAbsolutePath());
    vm = JavaRuntime.getVMInstall(path);
    // With no VM registered at that location, a new one is created.
    if (vm == null)
    {
      IVMInstallType[] vmTypeList= JavaRuntime.getVMInstallTypes();

      // Falls back to the first install type; the loop then picks the last type whose class name
      // fits the platform.
      IVMInstallType vmType= vmTypeList[0];
      for (IVMInstallType aVmTypeList : vmTypeList) {
        if ((Util.isMacOS() && aVmTypeList.getClass().getName().endsWith("MacOSXVMInstallType")) || (!Util.isMacOS() && aVmTypeList.getClass().getName().endsWith("StandardVMType"))) {
          vmType = aVmTypeList;
        }
      }

      String id = uniqueVmId(vmType);

      VMStandin vmStandin = new VMStandin(vmType, id);

      jdkDir = jdkDir.getCanonicalFile();

      // Names are made unique within the type by a counter, e.g. i4j jdk-17, then i4j jdk-17 1,
      // then i4j jdk-17 2.
      String baseName = "i4j " + jdkDir.getName();
      String vmName = baseName;
      int attempt = 1;

      while (true) {
        IVMInstall vmWithSameName= vmType.findVMInstallByName(vmName);
        if (vmWithSameName == null) {
          break;
        }
        vmName = baseName + " " + (attempt++);

      }
      vmStandin.setName(vmName);
      vmStandin.setInstallLocation(jdkDir);
      // Creates the VM install from the standin's type, id, name and location.
      vm = vmStandin.convertToRealVM();
    }

    // Only an AbstractVMInstall supplies a version string; for other VMs javaVersion keeps its
    // previous value.
    if (vm instanceof AbstractVMInstall) {
      javaVersion = DesktopEnvironment.parseMajorVersion(((AbstractVMInstall) vm).getJavaVersion());
    }

    return JavaCore.newContainerEntry(JavaRuntime.newJREContainerPath(vm));
  }

  /**
   * Uses the current millisecond time as id, retrying until the type has no VM with that id.
   */
  private String uniqueVmId(IVMInstallType vmType) {
    while (true) {
      String id= String.valueOf(System.currentTimeMillis());
      if (vmType.findVMInstall(id) == null) {
        return id;
      }
    }
  }

  /**
   * Adds a nature to the project.
   * The nature extension id is added to the list of natures
   * before the project description is set.
   *
   * @param project the project to add the nature
   * @param natureId the nature extension id
   * @param monitor progress monitor
   */
  private void addNature(IProject project, String natureId, IProgressMonitor monitor) throws CoreException {
    IProjectDescription description = project.getDescription();
    String[] prevNatures = description.getNatureIds();
    String[] newNatures = new String[prevNatures.length + 1];
    System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
    newNatures[prevNatures.length] = natureId;
    description.setNatureIds(newNatures);
    try
    {
      // A failure to store the description is printed rather than thrown, so openProject goes on
      // without the nature.
      project.setDescription(description, IResource.FORCE, monitor);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns the signature of the type that declares the proposed element,
   * or null if the proposal kind has none.
   */
  private static char[] declaringSignature(CompletionProposal proposal) {
    switch (proposal.getKind()) {
      case CompletionProposal.ANONYMOUS_CLASS_DECLARATION :
      case CompletionProposal.FIELD_REF :
      case CompletionProposal.METHOD_REF :
      case CompletionProposal.METHOD_DECLARATION :
      case CompletionProposal.POTENTIAL_METHOD_DECLARATION :
      case CompletionProposal.METHOD_NAME_REFERENCE :
      case CompletionProposal.ANNOTATION_ATTRIBUTE_REF :
      case CompletionProposal.JAVADOC_FIELD_REF :
      case CompletionProposal.JAVADOC_METHOD_REF :
      case CompletionProposal.JAVADOC_VALUE_REF :
        char[] declaringTypeSignature = proposal.getDeclarationSignature();
        // Without a declaration signature, java.lang.Object is used as declaring type
        if (declaringTypeSignature == null)
          return "java.lang.Object".toCharArray();
        return Signature.toCharArray(declaringTypeSignature);
      // Keywords, labels, locals and javadoc tags have no declaring type.
      case CompletionProposal.KEYWORD :
      case CompletionProposal.LABEL_REF :
      case CompletionProposal.LOCAL_VARIABLE_REF :
      case CompletionProposal.VARIABLE_DECLARATION :
      case CompletionProposal.JAVADOC_PARAM_REF :
      case CompletionProposal.JAVADOC_BLOCK_TAG :
      case CompletionProposal.JAVADOC_INLINE_TAG :
        return null;
      // Package references return the raw declaration signature unconverted.
      case CompletionProposal.PACKAGE_REF :
        return proposal.getDeclarationSignature();
      // Type references convert the proposal's own signature, so the type stands as its own
      // declaring type.
      case CompletionProposal.TYPE_REF :
      case CompletionProposal.JAVADOC_TYPE_REF :
        return Signature.toCharArray(proposal.getSignature());
    }
    return null;
  }
}
