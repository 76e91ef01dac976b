/*
 * Runs the IDE's debug launch without an IDE. A plain JVM boots an OSGi framework, installs every
 * bundle found plus the class folder of this code, and hands a String array to an InFramework
 * instance loaded through the project's bundle. Inside the framework, the workspace, breakpoint
 * manager and launch manager drive a real debug launch. Meanwhile a debug event listener fills a
 * queue that next reads against a deadline. The host side sees only a Function returning a
 * Boolean, which becomes the exit code.
 */
package com.garrezo.debug;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Plays the Eclipse host of the debug model (GebDebugTarget and its launch): starts an Equinox
 * framework on a workspace folder with the platform bundles and this project's bundle, and in it
 * opens a folder of sources as a workspace project, sets a breakpoint marker at file:line,
 * launches the project in debug mode, prints the debug events and, at the stop, the frames with
 * their variables, then resumes and terminates. When no stop comes within 30 s it terminates the
 * run; a run that ends without a stop is reported with its exit value. The framework is always
 * stopped.
 *
 * <pre>
 * EclipseDebugHost &lt;bundles folder&gt; &lt;workspace&gt; &lt;sources folder&gt; &lt;file&gt;:&lt;line&gt; [program]
 * </pre>
 *
 * The bundles folder holds the platform bundles (jars, or folders with a META-INF/MANIFEST.MF).
 * This project's bundle is the class folder this class was loaded from. Only java.* types cross
 * into the framework: the part that runs there ({@link InFramework}) is loaded by the bundle.
 */
public class EclipseDebugHost {

	/**
	 * Symbolic name that inFramework looks for among the installed bundles. LAUNCH_TYPE is the id
	 * of the launch configuration type that starts the project.
	 */
	public static final String BUNDLE = "com.garrezo.core";
	public static final String LAUNCH_TYPE = "com.garrezo.ide.debug.launchType";

	public static void main(String[] args) throws Exception {
		if (args.length < 4 || args[3].lastIndexOf(':') < 0) {
			System.err.println("usage: EclipseDebugHost <bundles folder> <workspace> <sources folder> <file>:<line> [program]");
			System.exit(2);
		}
		// Packs folder, file, line and program as plain strings. The line stays text and is parsed
		// inside the framework, and a missing program becomes an empty string.
		String[] debug = { new File(args[2]).getAbsolutePath(), args[3].substring(0, args[3].lastIndexOf(':')),
				args[3].substring(args[3].lastIndexOf(':') + 1), args.length > 4 ? args[4] : "" };
		Framework framework = start(Path.of(args[0]), Path.of(args[1]), ownBundle(EclipseDebugHost.class));
		boolean ok;
		try {
			// The cast to Function works because OSGi always takes java.* types from the parent
			// loader. InFramework itself arrives as a separate class loaded by the bundle.
			Function<String[], Boolean> host = inFramework(framework, InFramework.class.getName());
			ok = host.apply(debug);
		} finally {
			// Stopping in finally shuts the framework down even when apply throws.
			stop(framework);
		}
		System.exit(ok ? 0 : 1);
	}

	/**
	 * starts a framework whose instance area (the Eclipse workspace) is the given folder, installs
	 * the bundles of the bundles folder and the given bundle folders, and starts them by their
	 * activation policy
	 */
	public static Framework start(Path bundles, Path workspace, Path... own) throws Exception {
		Map<String, String> properties = new HashMap<>();
		// Storage lives in the workspace's .metadata/.osgi and is cleaned at the first init in
		// this JVM, so every run installs the bundles afresh.
		properties.put(Constants.FRAMEWORK_STORAGE, workspace.resolve(".metadata/.osgi").toAbsolutePath().toString());
		properties.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		properties.put("osgi.instance.area", workspace.toAbsolutePath().toUri().toString());
		// The first FrameworkFactory on the classpath is used. With none, next throws and main
		// ends with that exception.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(properties);
		framework.start();
		BundleContext context = framework.getBundleContext();
		List<Path> locations = new ArrayList<>();
		try (Stream<Path> files = Files.list(bundles)) {
			// Sorting the listing gives the same install order on every run; the own bundles are
			// appended after it.
			files.sorted().filter(EclipseDebugHost::isBundle).forEach(locations::add);
		}
		locations.addAll(List.of(own));
		List<Bundle> installed = new ArrayList<>();
		for (Path location : locations) {
			// The reference: prefix makes the framework use the jar or folder in place instead of
			// copying it into storage.
			installed.add(context.installBundle("reference:" + location.toAbsolutePath().toUri()));
		}
		// All bundles are installed before any is started, so resolution sees every one of them.
		// Fragments are skipped because a fragment cannot be started. START_ACTIVATION_POLICY
		// leaves lazily activated bundles waiting for their first class load.
		for (Bundle bundle : installed) {
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				bundle.start(Bundle.START_ACTIVATION_POLICY);
			}
		}
		return framework;
	}

	/** a jar or folder with a bundle manifest; Maven also serves plain jars */
	static boolean isBundle(Path path) {
		// A folder counts by its manifest alone. A jar must also name a Bundle-SymbolicName, and a
		// file that cannot be opened as a jar gives false.
		if (Files.isDirectory(path)) {
			return Files.isRegularFile(path.resolve("META-INF/MANIFEST.MF"));
		}
		try (JarFile jar = new JarFile(path.toFile())) {
			return jar.getManifest() != null && jar.getManifest().getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** the class folder (or jar) a class was loaded from */
	public static Path ownBundle(Class<?> loaded) throws Exception {
		// For a class folder on the classpath this is the folder itself, which start then installs
		// by reference.
		return Path.of(loaded.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/** an instance of a class of this project's bundle, seen through a java.* interface */
	@SuppressWarnings("unchecked")
	public static <T> T inFramework(Framework framework, String className) throws Exception {
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if (BUNDLE.equals(bundle.getSymbolicName())) {
				// Loading through the bundle gives the bundle loader's class, distinct from the
				// host's class of the same name. The class needs a no-argument constructor.
				return (T) bundle.loadClass(className).getDeclaredConstructor().newInstance();
			}
		}
		throw new IllegalStateException("bundle " + BUNDLE + " not installed");
	}

	public static void stop(Framework framework) throws Exception {
		framework.stop();
		// Waits at most 30 s for the framework to stop.
		framework.waitForStop(30_000);
	}

	/** the host's part inside the framework: arguments folder, file, line, program */
	public static class InFramework implements Function<String[], Boolean> {

		/**
		 * Filled by the debug event listener and drained by next on the thread that runs apply.
		 */
		final BlockingQueue<DebugEvent> events = new LinkedBlockingQueue<>();

		@Override
		public Boolean apply(String[] args) {
			// Every failure is printed and turned into false, so only a Boolean ever returns to
			// the host.
			try {
				return debug(new File(args[0]), args[1], Integer.parseInt(args[2]), args[3]);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		boolean debug(File folder, String file, int line, String program) throws Exception {
			IProject project = openProject(folder);
			// The breakpoint is registered with the breakpoint manager before the launch, so it
			// already exists when the run starts.
			GebLineBreakpoint breakpoint = GebLineBreakpoint.createAndSave(project.getFile(file), line);
			org.eclipse.debug.core.DebugPlugin debug = org.eclipse.debug.core.DebugPlugin.getDefault();
			debug.getBreakpointManager().addBreakpoint(breakpoint);
			System.out.println("breakpoint " + breakpoint + " registered");
			// The listener is added before the launch, so every event of this launch reaches the
			// queue.
			debug.addDebugEventListener(set -> {
				for (DebugEvent event : set) {
					System.out.println("debug event " + describe(event));
					events.add(event);
				}
			});

			ILaunch launch = launch(project.getName(), program);
			// The stop must come from a thread; suspends from other sources are dropped by next.
			DebugEvent stop = next(DebugEvent.SUSPEND, IThread.class);
			if (stop == null) {
				// When next gave null but the launch still runs, the 30 s have passed. Otherwise
				// the target's TERMINATE came first, and only the exit value is left to report.
				if (!launch.isTerminated()) {
					System.out.println("no stop within 30 s: terminate");
					launch.terminate();
					next(DebugEvent.TERMINATE, GebDebugTarget.class);
				}
				System.out.println("the run ended without a stop, exit value " + launch.getProcesses()[0].getExitValue());
				return false;
			}
			IThread thread = (IThread) stop.getSource();
			for (IStackFrame frame : thread.getStackFrames()) {
				System.out.println("  frame " + frame.getName());
				for (IVariable variable : frame.getVariables()) {
					System.out.println("    " + variable.getName() + " = " + variable.getValue().getValueString());
				}
			}
			// Resume and terminate are each waited for through next before isTerminated is read.
			thread.resume();
			next(DebugEvent.RESUME, IThread.class);
			launch.terminate();
			next(DebugEvent.TERMINATE, GebDebugTarget.class);
			System.out.println("launch terminated: " + launch.isTerminated());
			// Saving the workspace records the project that openProject created in the workspace
			// folder.
			ResourcesPlugin.getWorkspace().save(true, null);
			return launch.isTerminated();
		}

		/** the folder as a workspace project of its name, created at its place the first time */
		static IProject openProject(File folder) throws CoreException {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			// The project is found by the folder's name, and its description points at the folder
			// so the sources stay in place. It is opened on every call because create leaves a
			// project closed.
			IProject project = workspace.getRoot().getProject(folder.getName());
			if (!project.exists()) {
				IProjectDescription description = workspace.newProjectDescription(project.getName());
				description.setLocation(IPath.fromOSString(folder.getAbsolutePath()));
				project.create(description, null);
			}
			project.open(null);
			return project;
		}

		/** launches the project in debug mode through the launch configuration type */
		static ILaunch launch(String project, String program) throws CoreException {
			ILaunchManager manager = org.eclipse.debug.core.DebugPlugin.getDefault().getLaunchManager();
			// The working copy has no container and takes the project's name. It gets project and
			// program and is launched without being saved.
			ILaunchConfigurationWorkingCopy configuration = manager.getLaunchConfigurationType(LAUNCH_TYPE)
					.newInstance(null, project);
			configuration.setAttribute(GebLaunchDelegate.ATTR_PROJECT, project);
			configuration.setAttribute(GebLaunchDelegate.ATTR_PROGRAM, program);
			return configuration.launch(ILaunchManager.DEBUG_MODE, null);
		}

		/** the next debug event of the kind from a source of the type; null when the run ends first or after 30 s */
		DebugEvent next(int kind, Class<?> source) throws InterruptedException {
			// One 30 s deadline covers the whole wait, so discarded events do not extend it. A
			// matching kind and source wins even for the target's TERMINATE, which is how
			// next(TERMINATE, GebDebugTarget.class) returns it. Any other TERMINATE of the target
			// ends the wait with null.
			for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end;) {
				DebugEvent event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
				if (event != null && event.getKind() == kind && source.isInstance(event.getSource())) {
					return event;
				} else if (event != null && event.getKind() == DebugEvent.TERMINATE && event.getSource() instanceof GebDebugTarget) {
					return null;
				}
			}
			return null;
		}

		static String describe(DebugEvent event) {
			// Kinds without a name here are shown as their number, and details without a name as
			// nothing.
			String kind = switch (event.getKind()) {
			case DebugEvent.CREATE -> "CREATE";
			case DebugEvent.SUSPEND -> "SUSPEND";
			case DebugEvent.RESUME -> "RESUME";
			case DebugEvent.TERMINATE -> "TERMINATE";
			case DebugEvent.MODEL_SPECIFIC -> "MODEL_SPECIFIC";
			default -> String.valueOf(event.getKind());
			};
			String detail = switch (event.getDetail()) {
			case DebugEvent.BREAKPOINT -> " BREAKPOINT";
			case DebugEvent.CLIENT_REQUEST -> " CLIENT_REQUEST";
			case DebugEvent.STEP_END -> " STEP_END";
			default -> "";
			};
			return kind + detail + " " + event.getSource().getClass().getSimpleName();
		}
	}
}
