/*
 * Runs the libuser and dup resource projects through DevicesTest.execute and reads LibraryLoader's
 * list of libraries for libuser. It checks which libraries load and which one wins when two define
 * the same POU. All three tests depend on the gebmain/lib contents of the shared test environment.
 */
package com.garrezo.iec61131.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.iec61131.Library;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Libraries of the test main dir: gebmain/lib holds a folder library (counters), a zipped one
 * (scaling.zip) and one with a bad lib.properties (broken); the device dup has two libraries that
 * both define LibSame, the second with priority 1.
 */
class LibrariesTest {

	@BeforeAll
	static void locate() {
		TestEnvironment.locate();
	}

	private static String project(String name) {
		return new File(LibrariesTest.class.getResource(name).getFile()).getPath();
	}

	@Test
	void programRunsWithFunctionBlocksOfAFolderAndAZippedLibrary() {
		Object[] r = DevicesTest.execute("run", project("libuser"), "--cycles", "2", "--dump");
		String out = (String) r[1];
		assertTrue((Boolean) r[0], out + r[2]);
		// With two cycles and --dump, stdout must hold total:6 and twice:12 on consecutive lines.
		// These values are computed through the libraries' function blocks.
		assertTrue(out.contains("\ntotal:6\ntwice:12\n"), out);
	}

	@Test
	void libraryWithABadLibPropertiesIsLeftOut() {
		List<String> ids = new ArrayList<>();
		for (Library library : LibraryLoader.getInstance().getLibraries("libuser")) {
			ids.add(library.id);
		}
		// The order is checked as well: counters, then scaling. broken is absent.
		assertEquals(List.of("counters", "scaling"), ids);
	}

	@Test
	void ofTwoLibrariesWithTheSamePouTheLowerPriorityValueSuppliesIt() {
		Object[] r = DevicesTest.execute("run", project("dup"), "--dump");
		assertTrue((Boolean) r[0], (String) r[2]);
		// The error text is printed when the run fails. q:2 in the dump shows which library's
		// LibSame was used.
		assertTrue(((String) r[1]).contains("\nq:2\n"), (String) r[1]);
	}
}
