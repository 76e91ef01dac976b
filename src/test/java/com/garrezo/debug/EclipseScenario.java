/*
 * Runs inside the framework started by EclipseHostTest and drives the debug model through the
 * platform's own services: workspace, breakpoint manager, launches and debug events. The launch
 * phase sets two breakpoints, waits until their markers are delivered, launches Main, checks the
 * stop and its variables, disables one breakpoint and checks the later stops, then terminates and
 * saves the workspace. The end phase launches and waits for the process to end. The restart phase
 * only lists the breakpoints it finds. Everything seen goes into one insertion-ordered map of
 * plain java values, and any exception is recorded in it, so the caller always gets a map back.
 */
package com.garrezo.debug;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.IBreakpointListener;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jface.preference.IPreferenceStore;

import com.garrezo.core.GebCorePlugin;
import com.garrezo.core.GebCorePreferences;

/**
 * Runs inside the Eclipse host (this test folder is a fragment of the project's bundle), as the
 * IDE would: arguments are the sources folder and "launch", "restart" or "end". It answers what
 * it saw, as java.* values, for EclipseHostTest to check.
 */
public class EclipseScenario implements Function<String[], Map<String, Object>> {

	/**
	 * Keys are written in the order things happen; the map is also the return value of apply.
	 */
	final Map<String, Object> seen = new LinkedHashMap<>();
	/**
	 * Filled by the debug event listener and drained by next, which waits on it.
	 */
	final BlockingQueue<DebugEvent> events = new LinkedBlockingQueue<>();
	final IBreakpointManager breakpoints = org.eclipse.debug.core.DebugPlugin.getDefault().getBreakpointManager();

	@Override
	public Map<String, Object> apply(String[] args) {
		try {
			// Any phase other than launch or end lists the breakpoints of the model, which is what
			// the restart phase does.
			if (args[1].equals("launch")) {
				launch(new File(args[0]));
			} else if (args[1].equals("end")) {
				end(new File(args[0]));
			} else {
				for (IBreakpoint breakpoint : breakpoints.getBreakpoints(DebugModelElement.modelIdentifier)) {
					// The key uses the breakpoint's toString, which the test expects in the form
					// file:line.
					seen.put("restored " + breakpoint, breakpoint.getClass().getSimpleName() + (breakpoint.isEnabled() ? " enabled" : " disabled"));
				}
			}
		} catch (Exception e) {
			// Stored rather than thrown so the test gets the failure as a value from inside the
			// framework.
			seen.put("failure", e.toString());
		}
		return seen;
	}

	void launch(File folder) throws Exception {
		// the defaults of the initializer, not the getters' fallbacks
		IPreferenceStore store = new GebCorePreferences().getStoreCore();
		seen.put("started", GebCorePlugin.getInstance() != null);
		seen.put("comm", store.getInt(GebCorePreferences.P_NET_TIMEOUT_MSECS_COMM));
		seen.put("cmd", store.getInt(GebCorePreferences.P_CMD_TIMEOUT_SECS));
		// Read through the preferences service with -1 as the fallback, so a missing default shows
		// as -1 instead of 8000.
		seen.put("connInit", Platform.getPreferencesService().getInt(EclipseDebugHost.BUNDLE,
				GebCorePreferences.P_NET_TIMEOUT_MSECS_CONN_INIT, -1, null));

		IProject project = EclipseDebugHost.InFramework.openProject(folder);
		// a change folded into the marker's first delta would reach no listener: wait for it
		CountDownLatch delivered = new CountDownLatch(2);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		Set<Long> markers = new HashSet<>();
		IResourceChangeListener deltas = event -> {
			for (IMarkerDelta delta : event.findMarkerDeltas(GebLineBreakpoint.GEB_BREAKPOINT_MARKER_ID, true)) {
				// Only the first delta for each marker id counts, so repeated deltas for one
				// marker cannot release the latch early.
				if (markers.add(delta.getId())) {
					delivered.countDown();
				}
			}
		};
		// Listens only to POST_BUILD events.
		workspace.addResourceChangeListener(deltas, IResourceChangeEvent.POST_BUILD);
		GebLineBreakpoint first = GebLineBreakpoint.createAndSave(project.getFile("main.st"), 11);
		GebLineBreakpoint second = GebLineBreakpoint.createAndSave(project.getFile("main.st"), 13);
		breakpoints.addBreakpoint(first);
		breakpoints.addBreakpoint(second);
		// The await result is not checked; the registered check below reports the outcome.
		delivered.await(10, TimeUnit.SECONDS);
		workspace.removeResourceChangeListener(deltas);
		// Registered means the manager knows the breakpoint, lists it for this model, and its
		// marker is a line breakpoint marker.
		seen.put("registered", breakpoints.isRegistered(first)
				&& List.of(breakpoints.getBreakpoints(DebugModelElement.modelIdentifier)).contains(first)
				&& first.getMarker().isSubtypeOf(IBreakpoint.LINE_BREAKPOINT_MARKER));

		// Every event of each delivered set goes into the queue.
		org.eclipse.debug.core.DebugPlugin.getDefault().addDebugEventListener(set -> events.addAll(List.of(set)));
		ILaunch launch = EclipseDebugHost.InFramework.launch(project.getName(), "Main");
		IThread thread = stop("stop");
		// The thread must report exactly the first breakpoint, and nothing else, as the cause of
		// the stop.
		seen.put("stop breakpoint", List.of(thread.getBreakpoints()).equals(List.of(first)));
		Map<String, String> variables = new LinkedHashMap<>();
		for (IVariable variable : thread.getTopStackFrame().getVariables()) {
			variables.put(variable.getName(), variable.getValue().getValueString());
		}
		seen.put("variables", variables);

		// disabled, and the change is through to the target (notified first) before the run goes on
		CountDownLatch changed = new CountDownLatch(1);
		IBreakpointListener after = new IBreakpointListener() {
			public void breakpointAdded(IBreakpoint breakpoint) {
			}

			public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
			}

			// Any change to any breakpoint counts down this latch.
			public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
				changed.countDown();
			}
		};
		breakpoints.addBreakpointListener(after);
		// Disabling fires breakpointChanged, and the latch holds the resume back until that
		// happens.
		first.setEnabled(false);
		changed.await(10, TimeUnit.SECONDS);
		breakpoints.removeBreakpointListener(after);
		thread.resume();
		stop("next stop");
		// the next cycle passes line 11 again
		thread.resume();
		stop("stop after");

		// Terminating the launch must lead to a TERMINATE event from the debug target.
		launch.terminate();
		next(DebugEvent.TERMINATE, GebDebugTarget.class);
		seen.put("terminated", launch.isTerminated());
		// Saving writes the breakpoint markers, which the restart phase must find again.
		ResourcesPlugin.getWorkspace().save(true, null);
	}

	/** launches a run that ends by itself and notes the end of its process */
	void end(File folder) throws Exception {
		IProject project = EclipseDebugHost.InFramework.openProject(folder);
		org.eclipse.debug.core.DebugPlugin.getDefault().addDebugEventListener(set -> events.addAll(List.of(set)));
		// The launch has an empty program name; its first process is the one watched.
		IProcess process = EclipseDebugHost.InFramework.launch(project.getName(), "").getProcesses()[0];
		// True only if the TERMINATE event comes from this exact process.
		seen.put("process terminated", next(DebugEvent.TERMINATE, IProcess.class).getSource() == process);
		seen.put("exit value", process.getExitValue());
	}

	/** waits for the thread's next suspension and notes its cause and line */
	IThread stop(String what) throws Exception {
		DebugEvent event = next(DebugEvent.SUSPEND, IThread.class);
		IThread thread = (IThread) event.getSource();
		IStackFrame top = thread.getTopStackFrame();
		// A breakpoint stop is written as BREAKPOINT followed by the line; any other stop shows
		// its numeric detail, as in "BREAKPOINT 11".
		seen.put(what, (event.getDetail() == DebugEvent.BREAKPOINT ? "BREAKPOINT " : event.getDetail() + " ")
				+ top.getLineNumber());
		return thread;
	}

	DebugEvent next(int kind, Class<?> source) throws Exception {
		List<DebugEvent> skipped = new ArrayList<>();
		DebugEvent event;
		// Each poll waits up to 20 s; the loop ends with an exception only when a poll returns
		// nothing.
		while ((event = events.poll(20, TimeUnit.SECONDS)) != null) {
			if (event.getKind() == kind && source.isInstance(event.getSource())) {
				return event;
			}
			// Events that do not match are dropped from the queue but kept here to appear in the
			// error message.
			skipped.add(event);
		}
		throw new IllegalStateException("no event " + kind + " from a " + source.getSimpleName() + " after " + skipped);
	}
}
