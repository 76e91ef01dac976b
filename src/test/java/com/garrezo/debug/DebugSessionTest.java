/*
 * Runs real debug sessions against the interpreter and checks what the client sees: where it
 * stops, the stack frames, variable values, writes, suspend and resume, and the end of the run.
 * The project is compiled once for all tests; start then builds a new session, runs its runner on
 * its own thread and connects the client, whose listener pushes every event into a queue. The next
 * and stop helpers block on that queue with a time-out and check the type of event and the reason
 * for a stop. After each test, stop ends the session and waits for the interpreter thread, so no
 * runner outlives its test.
 */
package com.garrezo.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.garrezo.iec61131.compiler.CompilationUnit2;
import com.garrezo.iec61131.compiler.TestEnvironment;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;

/**
 * Debugging a program of the interpreter over the two loopback sockets, joined as the debugger
 * host does it (examples/.../DebugExample): InterpSession in debug mode, its DebugRunner on a
 * thread, a ProjectDebugger connected with the runner's ports, events through a listener.
 */
class DebugSessionTest {

	/**
	 * Name of the project resource folder and of the compiled module; it is resolved next to this
	 * class.
	 */
	static final String PROJECT = "dbgproject";
	/**
	 * Shared by all tests; it holds the symbols from the compile in compile() and is used to
	 * describe events and stop locations.
	 */
	static SymbolTableRegistry registry;
	static File folder;

	InterpSession session;
	DebugRunner runner;
	ProjectDebugger client;
	Thread interpreter;
	/**
	 * Filled on the client's listener thread and drained by the test thread; the blocking queue
	 * lets the test wait for each event.
	 */
	final BlockingQueue<RunnerEvent> events = new LinkedBlockingQueue<>();

	@BeforeAll
	static void compile() throws Exception {
		TestEnvironment.locate();
		folder = new File(DebugSessionTest.class.getResource(PROJECT).toURI());
		registry = SymbolTableRegistry.newRegistry();
		CompilationUnit2 unit = new CompilationUnit2(registry, PROJECT);
		unit.getUnitCompiler().addDirectory(folder);
		// Fails the whole class early, showing the module's error text, if the project does not
		// compile.
		assertTrue(unit.compileAll(), registry.getModule(PROJECT).getErrorText());
	}

	/** starts the program in debug mode and connects the client; returns at the INIT event */
	void start(String program, int maxCycles) throws Exception {
		session = new InterpSession(PROJECT, registry, true);
		DebugSession settings = new DebugSession();
		settings.projectName = PROJECT;
		settings.programName = program;
		settings.maxCycles = maxCycles;
		settings.cycleTimeMs = 10;
		// A null result means the program started; any other value would be the reason it did not.
		assertNull(session.startProgram(settings));
		runner = session.getInterp();
		client = session.getInterpState();
		// Set before connecting, so the INIT event that the client receives is not missed.
		client.setListener(events::add);
		// The runner runs on its own thread because the test thread must keep sending requests to
		// it and waiting for its events.
		interpreter = new Thread(runner, "interpreter");
		interpreter.start();
		// The client connects to the runner's two ports on loopback: one for requests and one for
		// events.
		client.start(new ConnParams("127.0.0.1", runner.getRequestPort(), runner.getEventPort()));
		// The program starts suspended, so breakpoints can be set before the first statement runs.
		assertTrue(next(EventType.INIT).isSuspended());
	}

	@AfterEach
	void stop() throws Exception {
		// Terminate is sent only while the client is still open; tests that already ended the run
		// skip it.
		if (client != null && !client.isEnded()) {
			client.terminate();
		}
		if (interpreter != null) {
			// Waits at most 10 s so a hung interpreter cannot block the rest of the suite.
			interpreter.join(10_000);
		}
	}

	/** the next event of the given type, skipping variable reports and resumes */
	RunnerEvent next(EventType type) throws InterruptedException {
		RunnerEvent event;
		do {
			// Returns null after 10 s with no event, and the assertion then fails with the awaited
			// type.
			event = events.poll(10, TimeUnit.SECONDS);
			assertNotNull(event, "no " + type + " event");
		} while (event.eventType != type
				&& (event.eventType == EventType.VARSREPORT || event.eventType == EventType.RESUMED));
		assertEquals(type, event.eventType, event.describe(registry));
		return event;
	}

	/** waits for the stop and returns its location */
	SourceLoc stop(SuspendCause cause) throws InterruptedException {
		RunnerEvent event = next(EventType.SUSPENDED);
		assertEquals(cause, event.getSuspendCause());
		// Turns the event's numeric location into a file, type and line through the registry.
		return SourceLoc.fromLocation(registry, event.getLocation());
	}

	DebugResponse breakAt(String file, int line) {
		// True sets the breakpoint; the same call with false removes it, as
		// suspendsAndResumesARunningProgram does.
		return client.setBreakpoint(true, PROJECT, new File(folder, file).toURI(), line);
	}

	/** the variables of a frame as the debugger shows them */
	Map<String, String> variables(StackFrame frame) {
		Map<String, String> values = new LinkedHashMap<>();
		for (String name : frame.getNames()) {
			// Each value is read by name at the frame's stack offset, and the map keeps the
			// frame's name order.
			values.put(name, client.getValueByIndex(name, frame.stackOffset, null).getValueString());
		}
		return values;
	}

	@Test
	void stopsAtTheBreakpointLine() throws Exception {
		start("Main", 0);
		assertTrue(breakAt("main.st", 11).isOk());
		assertTrue(client.resume().isOk());

		SourceLoc at = stop(SuspendCause.BREAKPOINT);
		assertEquals(11, at.lineNum);
		assertEquals("Main", at.getTypeName());
		assertEquals(new File(folder, "main.st").toURI(), at.uri);
		// resume runs to the breakpoint again, in the next cycle
		client.resume();
		assertEquals(11, stop(SuspendCause.BREAKPOINT).lineNum);
	}

	@Test
	void stepsIntoOverAndOut() throws Exception {
		start("Main", 0);
		breakAt("main.st", 10);
		client.resume();
		stop(SuspendCause.BREAKPOINT);

		client.sendCommand(DebugCommand.STEP_INTO);
		SourceLoc inside = stop(SuspendCause.END_STEP_INTO);
		assertEquals("Twice", inside.getTypeName());
		assertEquals(12, inside.lineNum);
		// The frames are listed top first: the callee at 0 and its caller at 1.
		List<StackFrame> frames = client.getStackFrames();
		assertEquals(2, frames.size());
		assertEquals("Twice", frames.get(0).location.getTypeName());
		assertEquals("Main", frames.get(1).location.getTypeName());
		assertEquals("1", variables(frames.get(0)).get("v"));
		assertEquals("1", variables(frames.get(1)).get("count"));

		client.sendCommand(DebugCommand.STEP_RET);
		SourceLoc back = stop(SuspendCause.END_STEP_RETURN);
		assertEquals("Main", back.getTypeName());
		assertEquals(11, back.lineNum);

		client.sendCommand(DebugCommand.STEP_OVER);
		assertEquals(12, stop(SuspendCause.END_STEP_OVER).lineNum);
	}

	@Test
	void suspendsAndResumesARunningProgram() throws Exception {
		// one cycle, looping until done is written; a breakpoint, hit once, puts it inside the loop
		start("Busy", 1);
		breakAt("busy.st", 7);
		client.resume();
		stop(SuspendCause.BREAKPOINT);
		// The breakpoint is removed so that after the resume the program keeps running inside the
		// loop.
		client.setBreakpoint(false, PROJECT, new File(folder, "busy.st").toURI(), 7);
		client.resume();
		// Waiting for RESUMED makes sure the suspend below arrives while the program is running.
		next(EventType.RESUMED);

		assertTrue(client.suspend().isOk());
		// handled while the program runs, not after it: the stop is inside the loop
		SourceLoc at = stop(SuspendCause.CLIENT_REQ);
		assertEquals("Busy", at.getTypeName());
		assertEquals(7, at.lineNum);

		assertTrue(client.resume().isOk());
		assertEquals(ResumeCause.CLIENT_REQ, next(EventType.RESUMED).getResumeCause());
		assertEquals(RunnerState.RUNNING, client.getState());

		// done ends the loop, and so the run
		client.suspend();
		stop(SuspendCause.CLIENT_REQ);
		StackFrame busy = client.getStackFrames().get(0);
		// Variables are written by their index in the frame's name list, so done is looked up
		// there first.
		assertTrue(client.writeVariable(busy.stackOffset, busy.getNames().indexOf("done"), "TRUE").isOk());
		client.resume();
		// With done TRUE the loop ends, and with one cycle allowed the run ends.
		next(EventType.ENDED);
	}

	@Test
	void theHeartbeatKeepsAnIdleSessionOpen() throws Exception {
		start("Main", 0);
		breakAt("main.st", 10);
		client.resume();
		stop(SuspendCause.BREAKPOINT);

		// longer than the runner's 7.5 s client time-out; the client pings after 5 s idle
		Thread.sleep(8_500);
		// Still suspended with its one frame shows the connection stayed open through the idle
		// time.
		assertEquals(RunnerState.SUSPENDED, client.getState());
		assertEquals(1, client.getStackFrames().size());
	}

	@Test
	void showsTheVariablesOfAFrame() throws Exception {
		start("Main", 0);
		breakAt("main.st", 13);
		client.resume();
		stop(SuspendCause.BREAKPOINT);

		Map<String, String> values = variables(client.getStackFrames().get(0));
		assertEquals("1", values.get("count"));
		assertEquals("2", values.get("total"));
		assertEquals("3.0", values.get("ratio"));
		// String values are shown in quotes and structures as a list of member assignments; this
		// test checks the exact formatting.
		assertEquals("'abc'", values.get("name"));
		assertEquals("'wide'", values.get("wname"));
		assertEquals("(x := 2, y := 0.0)", values.get("pt"));
	}

	@Test
	void aForcedVariableChangesTheResult() throws Exception {
		start("Main", 1);
		breakAt("main.st", 10);
		client.resume();
		StackFrame main = null;
		stop(SuspendCause.BREAKPOINT);
		main = client.getStackFrames().get(0);

		// A typed literal is accepted for an INT variable.
		DebugResponse write = client.writeVariable(main.stackOffset, main.getNames().indexOf("count"), "INT#3");
		assertTrue(write.isOk(), write.getMessage());
		// a based literal keeps its base: 16#14 is 20
		write = client.writeVariable(main.stackOffset, main.getNames().indexOf("count"), "16#14");
		assertTrue(write.isOk(), write.getMessage());
		client.resume();
		next(EventType.ENDED);
		interpreter.join(10_000);

		assertTrue(runner.isEndedNormally());
		// The dumped global state must show total 40 after the run that continued with count 20.
		assertTrue(runner.dumpGlobalState().toString().contains("total:40"), runner.dumpGlobalState().toString());
	}

	@Test
	void aRefusedWriteGivesItsReason() throws Exception {
		start("Main", 0);
		breakAt("main.st", 10);
		client.resume();
		stop(SuspendCause.BREAKPOINT);
		StackFrame main = client.getStackFrames().get(0);

		// An integer is written to the string variable name, and the runner refuses it.
		DebugResponse write = client.writeVariable(main.stackOffset, main.getNames().indexOf("name"), 5);
		assertFalse(write.isOk());
		// The message puts the variable's name before the localized reason.
		assertEquals("Cannot write to var 'name' : " + Messages.GebDebugVariable_StrNoWrite, write.getMessage());
	}

	@Test
	void terminateEndsTheRun() throws Exception {
		start("Main", 0);
		breakAt("main.st", 10);
		client.resume();
		stop(SuspendCause.BREAKPOINT);

		// The runner must end the run, stop its thread, and leave both the session and the client
		// marked done.
		assertTrue(client.terminate().isOk());
		RunnerEvent ended = next(EventType.ENDED);
		assertEquals(EndReason.CLIENT_REQ, ended.getEndReason());
		interpreter.join(10_000);
		assertFalse(interpreter.isAlive());
		assertTrue(session.isDone());
		assertTrue(client.isEnded());
	}
}
