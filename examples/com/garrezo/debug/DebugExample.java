/*
 * Runs one scripted debug session in a single process: it compiles a folder, starts the chosen
 * program in a debug-mode interpreter on its own thread, and attaches a ProjectDebugger client to
 * loopback ports taken from that runner. The client's listener only fills a queue, which the main
 * thread drains. As a result, every reaction (setting the breakpoint, stepping, writing,
 * terminating) happens on the main thread in answer to an event. The count of stops picks the
 * action, and the exit code tells whether three stops came without a 30 s gap.
 */
package com.garrezo.debug;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.garrezo.core.GebMain;
import com.garrezo.iec61131.compiler.CompilationUnit2;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;

/**
 * Plays the debugger host (the part the IDE's debug target plays): compiles the programs of a
 * folder, starts one in debug mode in the interpreter, connects a debugger client over loopback,
 * sets a breakpoint and, on each stop, prints the location, the frames and their variables and,
 * as the graphical editor shows them, the link states of the graphical POUs. At the first stop it
 * steps over, at the second it writes the variable and resumes, at the third it terminates the
 * run. It also terminates the run when the breakpoint is refused or no stop comes within 30 s.
 *
 * <pre>
 * DebugExample &lt;folder&gt; &lt;program&gt; &lt;file&gt;:&lt;line&gt; &lt;variable&gt;=&lt;value&gt;
 * </pre>
 */
public class DebugExample {

	public static void main(String[] args) throws Exception {
		GebMain.setupEnvironment();
		if (args.length != 4 || args[2].lastIndexOf(':') < 0 || args[3].indexOf('=') < 0) {
			System.err.println("usage: DebugExample <folder> <program> <file>:<line> <variable>=<value>");
			System.exit(2);
		}
		File folder = new File(args[0]).getAbsoluteFile();
		String program = args[1];
		File breakFile = new File(folder, args[2].substring(0, args[2].lastIndexOf(':')));
		int breakLine = Integer.parseInt(args[2].substring(args[2].lastIndexOf(':') + 1));
		String variable = args[3].substring(0, args[3].indexOf('='));
		String value = args[3].substring(args[3].indexOf('=') + 1);
		System.exit(debug(folder, program, breakFile, breakLine, variable, value) ? 0 : 1);
	}

	static boolean debug(File folder, String program, File breakFile, int breakLine, String variable, String value)
			throws InterruptedException {
		String project = folder.getName();
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		// The project takes the folder's name, and the same name later finds its module for the
		// error text and the link states.
		CompilationUnit2 unit = new CompilationUnit2(registry, project);
		unit.getUnitCompiler().addDirectory(folder);
		if (!unit.compileAll()) {
			System.err.println(registry.getModule(project).getErrorText());
			return false;
		}

		// the interpreter in debug mode: its debug sockets are bound on loopback now
		InterpSession session = new InterpSession(project, registry, true);
		DebugSession settings = new DebugSession();
		settings.projectName = project;
		settings.programName = program;
		String refusal = session.startProgram(settings);
		if (refusal != null) {
			System.err.println(refusal);
			return false;
		}
		// Runner and client come from the same session, and the client connects to the runner's
		// own request and event ports, so no port is fixed in advance.
		DebugRunner runner = session.getInterp();
		ProjectDebugger client = session.getInterpState();
		BlockingQueue<RunnerEvent> events = new LinkedBlockingQueue<>();
		client.setListener(events::add);
		Thread interpreter = new Thread(runner, "interpreter");
		interpreter.start();
		client.start(new ConnParams("127.0.0.1", runner.getRequestPort(), runner.getEventPort()));

		int stops = 0;
		long stopBy = System.currentTimeMillis() + 30_000;
		RunnerEvent event;
		// A gap of 30 s without any event ends the loop with event null, which is handled after
		// the loop.
		while ((event = events.poll(30, TimeUnit.SECONDS)) != null) {
			System.out.println(event.describe(registry));
			if (event.eventType == EventType.INIT) {
				// The breakpoint is set before the first resume. When it is refused nothing can
				// suspend the run, so the run is terminated instead of resumed.
				DebugResponse set = client.setBreakpoint(true, project, breakFile.toURI(), breakLine);
				System.out.println("breakpoint " + breakFile.getName() + ":" + breakLine + " " + describe(set));
				if (set.isOk()) {
					client.resume();
				} else {
					System.out.println("no stop can come: terminate " + describe(client.terminate()));
				}
			} else if (event.eventType == EventType.SUSPENDED) {
				printStop(client);
				printLinks(client, registry.getModule(project));
				// Each stop moves the deadline 30 s on. It is checked only on events other than
				// INIT, SUSPENDED and ENDED, and only while the client reports RUNNING.
				stopBy = System.currentTimeMillis() + 30_000;
				stops++;
				// The first stop steps over, the second writes the variable and resumes, and the
				// third and any later stop terminate.
				if (stops == 1) {
					System.out.println("step over " + describe(client.sendCommand(DebugCommand.STEP_OVER)));
				} else if (stops == 2) {
					System.out.println("write " + variable + " := " + value + " " + describe(write(client, variable, value)));
					System.out.println("resume " + describe(client.resume()));
				} else {
					System.out.println("terminate " + describe(client.terminate()));
				}
			} else if (event.eventType == EventType.ENDED) {
				break;
			} else if (System.currentTimeMillis() > stopBy && client.getState() == RunnerState.RUNNING) {
				System.out.println("no stop within 30 s: terminate " + describe(client.terminate()));
			}
		}
		if (event == null) {
			System.out.println("no event within 30 s: terminate " + describe(client.terminate()));
		}
		// The interpreter thread gets at most 10 s to finish before the client is closed.
		interpreter.join(10_000);
		client.close();
		// Success needs an ENDED event rather than a timeout, and at least three stops; a refused
		// breakpoint leaves stops at 0.
		return event != null && stops >= 3;
	}

	/** prints the frames of the suspended program, the innermost first, with their variables */
	static void printStop(ProjectDebugger client) {
		for (StackFrame frame : client.getStackFrames()) {
			System.out.println("  frame " + frame.stackOffset + ": " + frame.location.getTypeName() + " line "
					+ frame.location.lineNum + " (" + frame.location.uri + ")");
			for (String name : frame.getNames()) {
				GebValue value = client.getValueByIndex(name, frame.stackOffset, null);
				System.out.println("    " + name + " : " + frame.getVariableValue(name) + " = " + value.getValueString());
			}
		}
	}

	/** prints, as the graphical editor shows them, the link states held for each graphical POU */
	static void printLinks(ProjectDebugger client, ModuleScope module) {
		for (Pou pou : module.listPous()) {
			if (pou.hasLanguageFlag()) {
				// Only POUs with the language flag are printed; the key pairs the POU's index with
				// the module id.
				ScopeKey key = new ScopeKey(pou.getPouIndex(), module.moduleId);
				System.out.println("  links of " + pou.getName() + ": " + client.formatValues(key, true, null));
			}
		}
	}

	/** writes the variable in the innermost frame that has it */
	static DebugResponse write(ProjectDebugger client, String variable, String value) {
		List<StackFrame> frames = client.getStackFrames();
		for (StackFrame frame : frames) {
			// Frames are searched in the order the client lists them, and the position of the name
			// in a frame's name list is the index written. With frames [a, b] and [x], writing x
			// writes index 0 of the second frame.
			int index = frame.getNames().indexOf(variable);
			if (index >= 0) {
				return client.writeVariable(frame.stackOffset, index, value);
			}
		}
		// No frame has the name, so a refused response is built here and the caller prints it like
		// any other refusal.
		return DebugResponse.ofError(variable + " is in no frame");
	}

	static String describe(DebugResponse response) {
		return response.isOk() ? "ok" : "refused: " + response.getMessage();
	}
}
