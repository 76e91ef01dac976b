/*
 * Runs GebMain commands in-process and checks both their boolean result and the text they print.
 * The execute helper swaps System.out and System.err for in-memory streams, so each test reads
 * stdout as element 0 and stderr as element 1. Tests write sources into a fresh temporary folder
 * and then check exact messages: error lines with file, line and column, the error count,
 * generated files, and failures to read or write.
 */
package com.garrezo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.iec61131.compiler.TestEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The compile command: a folder of sources in, the compiler messages and counts out.
 */
class GebMainTest {

	@TempDir
	Path dir;

	/** runs a start command, checks its result and returns what it printed on stdout and on stderr */
	private String[] execute(boolean ok, String command, String... arguments) {
		// Sets up the test environment before each command runs.
		TestEnvironment.locate();
		PrintStream stdout = System.out, stderr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		// Autoflush makes sure every println reaches the buffers before they are read.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		try {
			assertEquals(ok, GebMain.execute(command, Arrays.asList(arguments)));
		} finally {
			// Restored in finally so that a failed assertion does not leave later tests printing
			// into these buffers.
			System.setOut(stdout);
			System.setErr(stderr);
		}
		return new String[] { out.toString(), err.toString() };
	}

	@Test
	void compileFolderPrintsMessagesAndCounts() throws Exception {
		Files.write(dir.resolve("a.st"), "PROGRAM A\nVAR\n\tx : INT;\nEND_VAR\n\tx := y;\n\tx := 1.5;\nEND_PROGRAM\n"
				.getBytes(StandardCharsets.UTF_8));
		String printed = execute(false, "compile", dir.toString())[0];
		assertTrue(printed.startsWith("Error (file: 'a.st', line: 5, char: 6): Variable 'y' not found\n"), printed);
		assertTrue(printed.endsWith("2 errors\n"), printed);

		// Overwrites the same file with valid code, so the same folder must now compile cleanly.
		Files.write(dir.resolve("a.st"), "PROGRAM A\nVAR\n\tx : INT;\nEND_VAR\n\tx := 1;\nEND_PROGRAM\n"
				.getBytes(StandardCharsets.UTF_8));
		assertEquals("Compile: No errors.\n", execute(true, "compile", dir.toString())[0]);
	}

	@Test
	void newWritesAPouThatCompiles() throws Exception {
		// On success, new prints the path of the file it created, and the file is named after the
		// POU.
		assertEquals(dir.resolve("Scale.st") + "\n", execute(true, "new", dir.toString(), "Scale", "FUNCTION", "ST", "REAL")[0]);
		execute(true, "new", dir.toString(), "Main", "PROGRAM", "IL");
		// The FUNCTION and the PROGRAM generated above must compile together with no errors.
		assertEquals("Compile: No errors.\n", execute(true, "compile", dir.toString())[0]);
		// an existing file is kept
		assertEquals("File exists: " + dir.resolve("Scale.st") + "\n", execute(false, "new", dir.toString(), "Scale", "PROGRAM", "ST")[1]);
		assertTrue(Files.readString(dir.resolve("Scale.st")).contains("FUNCTION Scale : REAL"));
	}

	@Test
	void commandFailingOnItsInputReturnsFalseWithItsMessage() throws Exception {
		File missing = dir.resolve("missing").toFile();
		// A missing input folder is reported on stdout and makes the command return false.
		assertTrue(execute(false, "compile", missing.getPath())[0].contains("file does not exist? " + missing));
		Files.write(dir.resolve("a.st"), "PROGRAM A\nEND_PROGRAM\n".getBytes(StandardCharsets.UTF_8));
		// The target is inside the missing folder, so the export cannot write it and reports this
		// on stderr.
		File out = new File(missing, "out.xml");
		assertTrue(execute(false, "export", dir.toString(), out.getPath())[1].startsWith("Cannot write " + out), out.getPath());
	}

	@Test
	void devicesListsTheValidDevicesByPriorityThenTheOthers() {
		String out = execute(true, "devices")[0];
		// turbo (priority 5), board (10), dup (default), then the disabled and the invalid in file order
		int turbo = out.indexOf("DeviceName: turbo"), board = out.indexOf("DeviceName: board"),
				dup = out.indexOf("DeviceName: dup"), badio = out.indexOf("badio"), off = out.indexOf("DeviceName: off");
		// Each index must be positive and greater than the one before it, which also fails if any
		// device name is missing (-1).
		assertTrue(0 < turbo && turbo < board && board < dup && dup < badio && badio < off, out);
	}
}
