/*
 * Compiles the project, starts its program on an interpreter thread and connects a debugger client
 * to it, wiring the Eclipse objects in between. A failed compilation or a refused start becomes a
 * CoreException before anything is added to the launch. The process and target are added before
 * the runner thread starts.
 */
package com.garrezo.debug;

import java.io.File;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

import com.garrezo.iec61131.compiler.CompilationUnit2;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;

/**
 * Debugs a workspace project in the interpreter: compiles the project's folder, starts the
 * program's runner, and joins the launch's process and debug target to it.
 */
public class GebLaunchDelegate implements ILaunchConfigurationDelegate {

  /** the workspace project, compiled as the project of that name */
  public static final String ATTR_PROJECT = "com.garrezo.debug.project";
  /** the program to run; empty runs every program */
  public static final String ATTR_PROGRAM = "com.garrezo.debug.program";

  @Override
  public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
      throws CoreException {
    String project = configuration.getAttribute(ATTR_PROJECT, "");
    // getLocation gives the project folder on disk, and every source in it is compiled together.
    File folder = ResourcesPlugin.getWorkspace().getRoot().getProject(project).getLocation().toFile();
    // A fresh registry per launch, so each run sees only this compilation.
    SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
    CompilationUnit2 unit = new CompilationUnit2(registry, project);
    unit.getUnitCompiler().addDirectory(folder);
    // On failure the module's error text becomes the launch error.
    if (!unit.compileAll())
      throw new CoreException(GebDebugTarget.createStatus(registry.getModule(project).getErrorText(), null));

    DebugSession settings = new DebugSession();
    settings.projectName = project;
    settings.programName = configuration.getAttribute(ATTR_PROGRAM, "");
    InterpSession session = new InterpSession(project, registry, true);
    // null means the program was started; otherwise the text says why not.
    String refusal = session.startProgram(settings);
    if (refusal != null)
      throw new CoreException(GebDebugTarget.createStatus(refusal, null));

    DebugProcess process = new DebugProcess(launch, session);
    launch.addProcess(process);
    SessionLaunch context = new SessionLaunch(session);
    context.setHandle(process);
    // the target listens to the session's debugger client; at the start of the run it registers
    // with the breakpoint manager and sends the breakpoints already set on the project's files
    launch.addDebugTarget(new GebDebugTarget(context, settings));
    DebugRunner runner = session.getInterp();
    // Set before the thread starts, so the process is told of both the run's start and its end.
    runner.setListener(process);
    new Thread(runner, "interpreter").start();
    // The client connects over loopback to the runner's request and event ports after the runner
    // thread has started.
    session.getInterpState().start(new ConnParams("127.0.0.1", runner.getRequestPort(), runner.getEventPort()));
  }
}
