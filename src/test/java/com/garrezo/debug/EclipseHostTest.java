/*
 * Checks the debug model inside a real OSGi framework that EclipseDebugHost starts from the
 * bundles the build copied. Each framework runs one phase of EclipseScenario and returns what it
 * saw as a map, which the test compares with expected values. The first test runs two frameworks
 * one after the other on the same workspace folder, so breakpoints saved in the first must be
 * there in the second. The second test runs a program that fails by itself and checks the exit
 * value of its process.
 */
package com.garrezo.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

/**
 * The debug model in its Eclipse host: a framework started as EclipseDebugHost starts it, with
 * the test classes as a fragment of the project's bundle, runs EclipseScenario; a second framework
 * on the same workspace finds the breakpoints again. A run that ends by itself ends its process.
 */
class EclipseHostTest {

	/** where the build copies the platform bundles (pom: process-test-resources) */
	static final Path BUNDLES = Path.of(System.getProperty("geb.bundles", "target/bundles"));

	/**
	 * A fresh folder for each test, holding the copied sources and the workspace.
	 */
	@TempDir
	Path dir;

	@Test
	void debugsALaunchedProjectAndKeepsItsBreakpointsOverARestart() throws Exception {
		// Skips the test instead of failing it when the bundles were not copied.
		assumeTrue(Files.isDirectory(BUNDLES), "no platform bundles in " + BUNDLES);
		// Copies the project out of the test resources so the workspace works on its own copy.
		Path sources = dir.resolve("dbgproject");
		Files.createDirectories(sources);
		Path project = Path.of(EclipseHostTest.class.getResource("dbgproject").toURI());
		try (Stream<Path> files = Files.list(project)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, sources.resolve(file.getFileName()));
			}
		}
		// The same workspace path is given to both frameworks below.
		Path workspace = dir.resolve("workspace");

		Map<String, Object> run = inFramework(workspace, sources, "launch");
		assertEquals(null, run.get("failure"));
		assertEquals(true, run.get("started"));
		// These three are the preference defaults as the framework sets them.
		assertEquals(1200, run.get("comm"));
		assertEquals(18, run.get("cmd"));
		assertEquals(8000, run.get("connInit"));
		assertEquals(true, run.get("registered"));
		assertEquals("BREAKPOINT 11", run.get("stop"));
		assertEquals(true, run.get("stop breakpoint"));
		assertEquals(Map.of("count", "1", "total", "2", "ratio", "1.5", "name", "'abc'", "wname", "'wide'", "pt",
				"(x := 0, y := 0.0)"), run.get("variables"));
		// line 11 disabled: the second breakpoint is next, and again in the next cycle
		assertEquals("BREAKPOINT 13", run.get("next stop"));
		assertEquals("BREAKPOINT 13", run.get("stop after"));
		assertEquals(true, run.get("terminated"));

		// A new framework on the same workspace; the restart phase only lists the breakpoints it
		// finds, with the enabled state each had when saved.
		Map<String, Object> restarted = inFramework(workspace, sources, "restart");
		assertEquals(Map.of("restored main.st:11", "GebLineBreakpoint disabled", "restored main.st:13", "GebLineBreakpoint enabled"),
				restarted);
	}

	@Test
	void endsTheProcessWhenTheRunEndsByItself() throws Exception {
		assumeTrue(Files.isDirectory(BUNDLES), "no platform bundles in " + BUNDLES);
		// an index out of bounds in the second cycle ends the run with ERROR_TARGET
		Path sources = Files.createDirectories(dir.resolve("bounds"));
		// Reuses the bounds program from another test resource folder.
		Files.copy(Path.of(EclipseHostTest.class.getResource("/com/garrezo/iec61131/run/bounds/bounds.st").toURI()),
				sources.resolve("bounds.st"));
		// The process's exit value must be the code of ERROR_TARGET.
		assertEquals(Map.of("process terminated", true, "exit value", EndReason.ERROR_TARGET.code),
				inFramework(dir.resolve("workspace"), sources, "end"));
	}

	/**
	 * Starts a framework with the platform bundles, the workspace and both bundles, runs one phase
	 * of the scenario inside it, and returns the scenario's map.
	 */
	static Map<String, Object> inFramework(Path workspace, Path sources, String phase) throws Exception {
		Framework framework = EclipseDebugHost.start(BUNDLES, workspace, EclipseDebugHost.ownBundle(EclipseDebugHost.class),
				EclipseDebugHost.ownBundle(EclipseHostTest.class));
		try {
			// The scenario is loaded by its class name inside the framework, so it runs with the
			// framework's classes.
			Function<String[], Map<String, Object>> scenario = EclipseDebugHost.inFramework(framework,
					EclipseScenario.class.getName());
			return scenario.apply(new String[] { sources.toString(), phase });
		} finally {
			// The framework is stopped even when the phase throws, so no framework is left running
			// after the call.
			EclipseDebugHost.stop(framework);
		}
	}
}
