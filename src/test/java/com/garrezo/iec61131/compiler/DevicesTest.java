/*
 * Drives the command-line entry GebMain.execute against the test main dir. It checks the devices
 * listing, the refusal of build and run-binary for an unsigned device, the compiler mode of a
 * device, and the device names given when files are added. execute swaps System.out and System.err
 * for in-memory buffers during the call and puts them back afterwards; LibrariesTest reuses it.
 * unknownCompilerModeCountsAsUnset reads the DeviceManager singleton tied to the located main dir.
 * The last test builds its own manager over a temporary folder.
 */
package com.garrezo.iec61131.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.core.GebMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The devices of the test main dir (gebmain/devices: board enabled, off disabled, badio with a bad
 * IO range, turbo with an unknown compiler mode, dup), listed and refused in Student mode.
 */
class DevicesTest {

	/**
	 * Kept so that a test can check that nothing was written under the main dir's temp folder.
	 */
	private static File mainDir;

	@BeforeAll
	static void locate() {
		mainDir = TestEnvironment.locate();
	}

	/** runs a start command; returns its result, stdout and stderr */
	static Object[] execute(String command, String... arguments) {
		// The originals are saved first so the finally block can restore them even when the
		// command throws. Without that, later tests would print into this call's buffers.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream bout = new ByteArrayOutputStream(), berr = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bout, true));
		System.setErr(new PrintStream(berr, true));
		try {
			boolean ok = GebMain.execute(command, Arrays.asList(arguments));
			// Element 0 is the Boolean result, 1 is stdout and 2 is stderr; callers cast them
			// back.
			return new Object[] { ok, bout.toString(), berr.toString() };
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}

	/** the state line printed after the device block that contains marker */
	private static String stateOf(String listing, String marker) {
		// Starts at the first occurrence of marker and goes on to the next "Config file: " line.
		// The state is the line after it, or the line after that when a blank line comes between:
		// "Config file: x\n\nNot a valid device" gives lines[1] empty, so lines[2] is returned. A
		// missing marker makes indexOf give -1, substring throws, and the test fails.
		String block = listing.substring(listing.indexOf(marker));
		String[] lines = block.substring(block.indexOf("Config file: ")).split("\n");
		return lines[1].isEmpty() ? lines[2] : lines[1];
	}

	@Test
	void devicesListsEachDeviceWithWhetherItMayBeUsed() {
		Object[] r = execute("devices");
		String out = (String) r[1];
		assertTrue((Boolean) r[0]);
		// The first line names the licence mode that the test environment sets up by having no
		// licence file.
		assertTrue(out.startsWith("Student mode (No licence)\n"), out);
		// an enabled device of our own has no vendor signature: refused in Student mode
		assertTrue(out.contains("DeviceName: board\nTest board\nEnabled: true\n"), out);
		assertTrue(out.contains("  %IX0.0-7 (R)\n  %QX0.0-7 : outputs (W)\n"), out);
		assertEquals("This device has not been digitally signed.", stateOf(out, "DeviceName: board"));
		assertTrue(out.contains("DeviceName: off\nSwitched off board\nEnabled: false\n"), out);
		assertEquals("Not a valid device", stateOf(out, "DeviceName: off"));
		// badio's bad range is reported with its spec text, and the next state line marks it as
		// not a valid device.
		assertTrue(out.contains("Invalid dev spec - Bad Directly Represented Variable spec: %IX0.5-2"), out);
		assertEquals("Not a valid device", stateOf(out, "Invalid dev spec"));
	}

	@Test
	void buildAndRunBinaryAreRefusedForAnUnsignedDevice() {
		String project = new File(DevicesTest.class.getResource("libuser").getFile()).getPath();
		for (String command : new String[] { "build", "run-binary" }) {
			// --device board picks the device that is enabled but unsigned.
			Object[] r = execute(command, project, "--device", "board");
			assertFalse((Boolean) r[0], command);
			assertTrue(((String) r[2]).contains("This device has not been digitally signed."), command);
			// No "Compile" text on stdout shows that the refusal comes before compiling starts.
			assertFalse(((String) r[1]).contains("Compile"), command);
		}
		// No C file for libuser may be left in the main dir's temp folder either.
		assertFalse(new File(mainDir, "temp/" + ProjectCompiler.cFileName("libuser")).exists());
	}

	@Test
	void unknownCompilerModeCountsAsUnset() {
		DeviceConfig turbo = DeviceManager.getInstance().getDevice("turbo");
		// turbo stays usable although its compiler mode is unknown, and getCompilerMode(false)
		// then gives LOCAL.
		assertTrue(DeviceConfig.isUsable(turbo));
		assertEquals(ActionMode.LOCAL, turbo.getIoConfiguration().getCompilerMode(false));
	}

	@Test
	void aFileAddedBeforeAnotherRenumbersTheFolder(@TempDir Path dir) throws Exception {
		Path dev = Files.createDirectories(dir.resolve("Dev"));
		Files.writeString(dev.resolve("device.properties"), "description=first\n");
		DeviceManager manager = DeviceManager.create(dir.toFile(), false);
		assertEquals(Arrays.asList("Dev"), Arrays.asList(manager.getDeviceNames()));

		// In plain string order device-a.properties comes before device.properties, because '-'
		// sorts before '.'. After expireCache makes the manager read the folder again, the same
		// folder lists as Dev and Dev2, and Dev2 is valid.
		Files.writeString(dev.resolve("device-a.properties"), "description=second\n");
		manager.expireCache();
		assertEquals(Arrays.asList("Dev", "Dev2"), Arrays.asList(manager.getDeviceNames()));
		assertTrue(manager.getDevice("Dev2").isValid());
	}
}
