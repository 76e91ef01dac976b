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
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The compile command: a folder of sources in, the compiler messages and counts out.
 */
class GebMainTest {

	@TempDir
	Path dir;

	private String compile(File folder, boolean ok) {
		TestEnvironment.locate();
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			assertEquals(ok, GebMain.compile(Collections.singletonList(folder.getPath())));
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	@Test
	void compileFolderPrintsMessagesAndCounts() throws Exception {
		Files.write(dir.resolve("a.st"), "PROGRAM A\nVAR\n\tx : INT;\nEND_VAR\n\tx := y;\n\tx := 1.5;\nEND_PROGRAM\n"
				.getBytes(StandardCharsets.UTF_8));
		String printed = compile(dir.toFile(), false);
		assertTrue(printed.startsWith("Error (file: 'a.st', line: 5, char: 6): Variable 'y' not found\n"), printed);
		assertTrue(printed.endsWith("2 errors\n"), printed);

		Files.write(dir.resolve("a.st"), "PROGRAM A\nVAR\n\tx : INT;\nEND_VAR\n\tx := 1;\nEND_PROGRAM\n"
				.getBytes(StandardCharsets.UTF_8));
		assertEquals("Compile: No errors.\n", compile(dir.toFile(), true));
	}
}
