/*
 * Runs resource projects of this package through GebMain's run and test commands and reads what
 * they print to stdout. run with --dump prints each program's variables under a "----Name" header,
 * and test prints a count of failed asserts and a PASSED or FAILED result. execute stores the
 * command's Boolean result in the field ok, so each test reads ok right after its own execute
 * call. section cuts one program's lines out of a dump.
 */
package com.garrezo.iec61131.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.core.GebMain;
import com.garrezo.iec61131.compiler.TestEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The run and test commands: ST/IL programs compiled and run in the interpreter, their variables
 * or failed asserts printed.
 */
class RunCommandTest {

	/**
	 * Set by every execute call. JUnit makes a new instance per test, so tests never share this
	 * field.
	 */
	private boolean ok;

	/** runs a GebMain command on a test resource of this package and returns what it printed */
	private String execute(String command, String source, String... options) throws URISyntaxException {
		// Located here rather than in a @BeforeAll method; calls after the first only return the
		// cached dir.
		TestEnvironment.locate();
		List<String> arguments = new ArrayList<String>();
		arguments.add(new File(getClass().getResource(source).toURI()).getPath());
		arguments.addAll(Arrays.asList(options));
		// Only stdout is captured; stderr still goes to the console.
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			ok = GebMain.execute(command, arguments);
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	/** the variables of one program in a --dump */
	private static String section(String dump, String program) {
		// Finds the "----Program" header and ends at the next line that starts with "--", keeping
		// the final newline. For "----Counter\ncycles:5\ntotal:7.5\n----Other" it gives
		// "cycles:5\ntotal:7.5\n". If no later "--" line follows, end is -1 and substring throws.
		int start = dump.indexOf("----" + program + "\n");
		assertTrue(start >= 0, dump);
		int end = dump.indexOf("\n--", start + 4);
		return dump.substring(dump.indexOf('\n', start) + 1, end + 1);
	}

	@Test
	void runCountsCyclesAndAddsReals() throws Exception {
		// Five cycles give cycles:5 and a total of 7.5 = 5 x 1.5, where 1.5 is what a single cycle
		// adds in the next test.
		String printed = execute("run", "counter", "--cycles", "5", "--dump");
		assertTrue(ok, printed);
		assertEquals("cycles:5\ntotal:7.5\n", section(printed, "Counter"));
		assertEquals("runs:5\n", section(printed, "Other"));
	}

	@Test
	void runOnceRunsOnlyTheProgramNamed() throws Exception {
		// With --program Counter, only Counter runs, for one cycle, so no section is printed for
		// Other.
		String printed = execute("run", "counter", "--program", "Counter", "--dump");
		assertTrue(ok, printed);
		assertEquals("cycles:1\ntotal:1.5\n", section(printed, "Counter"));
		assertFalse(printed.contains("----Other"), printed);
	}

	@Test
	void runRefusesSourcesThatDoNotCompile() throws Exception {
		String printed = execute("run", "broken/broken.st", "--dump");
		assertFalse(ok, printed);
		assertFalse(printed.contains("###"), printed);
	}

	@Test
	void runEndsAbnormallyOnAnIndexOutOfBounds() throws Exception {
		String printed = execute("run", "bounds", "--cycles", "3", "--dump");
		assertFalse(ok, printed);
		assertFalse(printed.contains("###"), printed);
	}

	@Test
	void timerReachesQAfterItsPreset() throws Exception {
		// Ten cycles of 20 ms each. firstQ:0 shows Q was off at first, and done and Q are both 1
		// by the end.
		String printed = execute("run", "timer", "--cycles", "10", "--cycle-ms", "20", "--dump");
		assertTrue(ok, printed);
		String timer = section(printed, "Timer");
		assertTrue(timer.contains("firstQ:0\n") && timer.contains("done:1\n") && timer.contains("\tQ:1\n"), timer);
	}

	@Test
	void testReportsFailedAsserts() throws Exception {
		String printed = execute("test", "asserts");
		assertFalse(ok, printed);
		assertTrue(printed.contains("\tfailed asserts = 1\n\tresult = FAILED\n"), printed);
	}

	/** each rule file asserts what the interpreter gives, over the number of cycles given */
	@ParameterizedTest
	@CsvSource({ "arith.st, 1", "strings.st, 1", "convert.st, 1", "control.st, 2", "state.st, 5" })
	void rulesHold(String file, String cycles) throws Exception {
		String printed = execute("test", "rules/" + file, "--repeat", cycles);
		assertTrue(ok, printed);
		assertTrue(printed.contains("\tfailed asserts = 0\n\tresult = PASSED\n"), printed);
	}

	@Test
	void ilProgramGivesTheSameResultsAsItsStTwin() throws Exception {
		String printed = execute("run", "twin", "--cycles", "3", "--dump");
		assertTrue(ok, printed);
		// the task timing reaches the programs
		assertTrue(printed.contains("_T_PARAMS:\n\ttimestorun:3\n\tmsecscycle:100\n"), printed);
		assertTrue(section(printed, "TwinSt").contains("sum:15\n"), printed);
		// The whole variable sections of the ST and IL programs must match, not only sum.
		assertEquals(section(printed, "TwinSt"), section(printed, "TwinIl"));
	}
}
