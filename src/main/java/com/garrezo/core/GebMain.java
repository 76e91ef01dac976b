/*
 * Turns a command word and its arguments into one call per command and maps each call's boolean to
 * the exit code. Commands that read sources share compile, which fills a fresh SymbolTableRegistry
 * under the name projectName gives. Run, test, build and export then read the module or compiler
 * back from that registry by the same name, so both must see the same source list. Options are
 * stripped from the argument list before the rest is used as sources. setupEnvironment runs before
 * execute so the dir locator is set before any command.
 */
package com.garrezo.core;

import com.garrezo.debug.BinaryManager;
import com.garrezo.debug.BinaryServiceStatus;
import com.garrezo.debug.ConnParams;
import com.garrezo.debug.DebugRunner;
import com.garrezo.debug.DebugSession;
import com.garrezo.debug.InterpSession;
import com.garrezo.debug.StatusResult;
import com.garrezo.graphmodel.ladder.PouLangEnum;
import com.garrezo.graphmodel.ladder.PouTypeEnum;
import com.garrezo.iec61131.Library;
import com.garrezo.iec61131.PouSourceTemplate;
import com.garrezo.iec61131.compiler.CompilationUnit2;
import com.garrezo.iec61131.compiler.CompileCommand;
import com.garrezo.iec61131.compiler.DeviceConfig;
import com.garrezo.iec61131.compiler.DeviceManager;
import com.garrezo.iec61131.compiler.LibraryLoader;
import com.garrezo.iec61131.compiler.ProjectCompiler;
import com.garrezo.iec61131.run.NativeFunctionRunner;
import com.garrezo.iec61131.run.TestCase;
import com.garrezo.iec61131.run.TestCase2;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.plcopen.POProject;
import com.garrezo.plcopen.PlcopenUtils;
import com.garrezo.plcopen.PoProjectExporter;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.FileUtil;
import com.garrezo.util.LicenceManager;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Command line start. The first argument is the command, the others its arguments:
 * <pre>
 *   compile &lt;folder or files&gt;                         compiles the sources and prints the compiler messages
 *   run &lt;folder or files&gt; [--program NAME] [--cycles N] [--cycle-ms MS] [--dump]
 *                                                        compiles, then runs the programs in the interpreter (one
 *                                                        cycle unless --cycles; 0 = endless) and prints their output,
 *                                                        with --dump the variables at the end
 *   test &lt;folder or files&gt; [--repeat N]                  compiles and runs the sources for N cycles (default 1) and
 *                                                        reports the failed _GEB_ASSERT_ calls
 *   devices                                              lists the devices and whether this installation may use each
 *   build &lt;folder or files&gt; --device NAME [--debug] [--target ADDRESS] [--server HOST:PORT] [--debug-ports REQUEST:EVENT]
 *                                                        compiles, generates the C file, builds the binary
 *   run-binary &lt;folder or files&gt; --device NAME [--debug] [--target ADDRESS] [--server HOST:PORT] [--debug-ports REQUEST:EVENT]
 *                                                        builds, then transfers and runs the binary
 *   import &lt;file.xml&gt; &lt;folder&gt;                        converts a PLCopen XML project (TC6 1.0b) into sources in the folder
 *   export &lt;folder or files&gt; &lt;file.xml&gt;                compiles, then writes the POUs and data types as a PLCopen XML project
 *   new &lt;folder&gt; &lt;name&gt; &lt;PROGRAM|FUNCTION_BLOCK|FUNCTION&gt; &lt;ST|IL&gt; [return type]
 *                                                        writes the source of a new POU into the folder
 * </pre>
 * The exit code is 0 when the command succeeded, 1 otherwise; a command ended by an exception
 * prints its message on stderr.
 */
public class GebMain {

	/** system property naming the main dir (devices, libraries, logs); the working dir if not set */
	public static final String HOME_PROPERTY = "geb.home";

	/**
	 * Printed for an unknown command and for a known one called with the wrong number of
	 * arguments.
	 */
	private static final String USAGE = "usage:\n"
			+ "  compile <folder or files>\n"
			+ "  run <folder or files> [--program NAME] [--cycles N] [--cycle-ms MS] [--dump]\n"
			+ "  test <folder or files> [--repeat N]\n"
			+ "  devices\n"
			+ "  build <folder or files> --device NAME [--debug] [--target ADDRESS] [--server HOST:PORT] [--debug-ports REQUEST:EVENT]\n"
			+ "  run-binary <folder or files> --device NAME [--debug] [--target ADDRESS] [--server HOST:PORT] [--debug-ports REQUEST:EVENT]\n"
			+ "  import <file.xml> <folder>\n"
			+ "  export <folder or files> <file.xml>\n"
			+ "  new <folder> <name> <PROGRAM|FUNCTION_BLOCK|FUNCTION> <ST|IL> [return type]";

	public static void main(String[] args) {
		setupEnvironment();
		// With no arguments the command is empty, which reaches the default case and prints the
		// usage.
		String command = args.length > 0 ? args[0] : "";
		// The arguments are a view on args after the command word; deviceBuild copies them before
		// removing options from them.
		List<String> arguments = args.length > 0 ? Arrays.asList(args).subList(1, args.length) : new ArrayList<String>();
		System.exit(execute(command, arguments) ? 0 : 1);
	}

	/**
	 * The main dir is the one named by -Dgeb.home, else the working dir; devices are in its folder
	 * devices. The user dir is the folder of the classpath marker, whose META-INF/MANIFEST.MF gives
	 * the version.
	 */
	public static void setupEnvironment() {
		File mainDir = new File(System.getProperty(HOME_PROPERTY, System.getProperty("user.dir"))).getAbsoluteFile();
		File marker = FileUtil.urlToFile(GebMain.class.getResource("/dummy_root_geb_ide.txt"));
		// When the marker resource is not found the user dir is the main dir.
		File userDir = marker != null ? marker.getParentFile() : mainDir;
		GebEnvironment.setDirLocator(new DefaultDirLocator(mainDir, new File(mainDir, "devices"), false, userDir));
	}

	/** runs one command; false (after printing the usage for an unknown command) when it failed */
	public static boolean execute(String command, List<String> arguments) {
		boolean ok = false;
		try {
			// A case whose argument check fails falls through to the next case, whose check fails
			// too, until import prints the usage and breaks. For example, compile with no
			// arguments passes run, test, build, export (0 < 2) and import (0 != 2), then prints
			// the usage with ok still false.
			switch (command) {
			case "devices":
				ok = devices();
				break;
			case "compile":
				if (!arguments.isEmpty()) {
					ok = compile(arguments);
					break;
				}
			case "run":
				if (!arguments.isEmpty()) {
					ok = run(arguments);
					break;
				}
			case "test":
				if (!arguments.isEmpty()) {
					ok = test(arguments);
					break;
				}
			case "build":
			case "run-binary":
				if (!arguments.isEmpty()) {
					ok = deviceBuild(new ArrayList<String>(arguments), command.equals("run-binary"));
					break;
				}
			case "export":
				if (arguments.size() >= 2) {
					ok = exportPlcopen(arguments.subList(0, arguments.size() - 1), arguments.get(arguments.size() - 1));
					break;
				}
			case "import":
				if (arguments.size() == 2) {
					ok = importPlcopen(arguments.get(0), arguments.get(1));
					break;
				}
				System.out.println(USAGE);
				break;
			case "new":
				// A FUNCTION needs exactly five arguments (with the return type) and other kinds
				// four, with ST or IL fourth. So new src Foo FUNCTION ST INT passes, while new src
				// Foo PROGRAM ST INT drops to the usage.
				if (arguments.size() >= 4 && arguments.get(3).matches("ST|IL")
						&& arguments.size() == (arguments.get(2).equals("FUNCTION") ? 5 : 4)) {
					ok = newPou(arguments);
					break;
				}
			default:
				System.out.println(USAGE);
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return false;
		}
		return ok;
	}

	/** the project is named after the folder (after the folder of the first file) */
	static String projectName(List<String> sources) {
		// For src/main.st the folder is src, and for a folder argument it is the folder itself;
		// its name then passes through Library.toModuleName. An empty list throws here, so every
		// caller checks for sources first.
		File first = new File(sources.get(0)).getAbsoluteFile();
		File folder = first.isDirectory() ? first : first.getParentFile();
		return Library.toModuleName(folder.getName());
	}

	static boolean compile(List<String> sources) {
		return compile(sources, SymbolTableRegistry.newRegistry());
	}

	/**
	 * Compiles the sources of one folder, or the given files, as one project with the libraries
	 * found for it. Prints the messages and the counts.
	 */
	static boolean compile(List<String> sources, SymbolTableRegistry registry) {
		String name = projectName(sources);
		File first = new File(sources.get(0));
		CompilationUnit2 unit = new CompilationUnit2(registry, name);
		// The libraries are looked up by the project name and added before any source.
		unit.addLibraries(LibraryLoader.getInstance().getLibraries(name).toArray(new Library[0]));
		// Only the first argument decides. A folder is compiled whole and any further arguments
		// are ignored; otherwise all arguments are taken as files.
		if (first.isDirectory()) {
			unit.getUnitCompiler().addDirectory(first);
		} else {
			unit.addSourceFiles(sources);
		}
		// The result is what compileAll reports. The counts below are only printed, so warnings
		// alone do not fail the command.
		boolean ok = unit.compileAll();

		ModuleScope module = registry.getModule(name);
		int nerrors = module.getErrors().size();
		int nwarnings = module.getWarnings().size();
		System.out.print(module.formatMessages(null, false));
		if (nerrors + nwarnings == 0) {
			System.out.println("Compile: No errors.");
		} else {
			// With 2 errors and no warnings this prints "2 errors"; with 1 error and 3 warnings it
			// prints "1 errors and 3 warnings".
			System.out.println((nerrors > 0 ? nerrors + " errors" : "") + (nerrors > 0 && nwarnings > 0 ? " and " : "")
					+ (nwarnings > 0 ? nwarnings + " warnings" : ""));
		}
		return ok;
	}

	/**
	 * run &lt;folder or files&gt; [--program NAME] [--cycles N] [--cycle-ms MS] [--dump]: compiles as
	 * compile does, then runs the programs (or the one named) in the interpreter, debug off.
	 */
	static boolean run(List<String> arguments) {
		DebugSession settings = new DebugSession();
		settings.maxCycles = 1;
		List<String> sources = new ArrayList<String>();
		// Options with a value consume the next argument, and everything else is a source. For run
		// src --cycles 5 --dump the sources are [src], maxCycles is 5 and the dump is on.
		for (int i = 0; i < arguments.size(); i++) {
			String arg = arguments.get(i);
			if (arg.equals("--program") && i + 1 < arguments.size()) {
				settings.programName = arguments.get(++i);
			} else if (arg.equals("--cycles") && i + 1 < arguments.size()) {
				settings.maxCycles = Integer.parseInt(arguments.get(++i));
			} else if (arg.equals("--cycle-ms") && i + 1 < arguments.size()) {
				settings.cycleTimeMs = Long.parseLong(arguments.get(++i));
			} else if (arg.equals("--dump")) {
				settings.dumpVarsAtEnd = true;
			} else {
				sources.add(arg);
			}
		}
		// The registry filled by compile is the one runProgram reads, so the program runs the code
		// just compiled.
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		if (sources.isEmpty() || !compile(sources, registry)) {
			return false;
		}
		settings.projectName = projectName(sources);
		DebugRunner runner = runProgram(registry, settings);
		// A null runner means the start was refused; a runner that did not end normally also fails
		// the command.
		return runner != null && runner.isEndedNormally();
	}

	/**
	 * gives the programs their task timing (_T_PARAMS), starts them in the interpreter and runs them
	 * on this thread; null when refused
	 */
	static DebugRunner runProgram(SymbolTableRegistry registry, DebugSession settings) {
		// The task timing goes into the project's compiler helper before the session starts, with
		// the cycle time narrowed to int.
		registry.getOrCreateCompiler(settings.projectName).getHelper().setTaskTiming(settings.maxCycles, (int) settings.cycleTimeMs);
		// Debug is off and run is called on this thread, so runProgram returns only after the
		// runner's run returns.
		InterpSession session = new InterpSession(settings.projectName, registry, false);
		String error = session.startProgram(settings);
		if (error != null) {
			System.err.println(error);
			return null;
		}
		DebugRunner runner = session.getInterp();
		runner.run();
		return runner;
	}

	/**
	 * test &lt;folder or files&gt; [--repeat N]: compiles and runs the sources as a test case for N
	 * cycles and prints the count of failed _GEB_ASSERT_ calls.
	 */
	static boolean test(List<String> arguments) {
		// The list is copied so options can be removed. The value at at + 1 is removed before the
		// flag at at, so the index still points at the value. test a.st --repeat 3 leaves [a.st]
		// with a repeat of 3.
		List<String> sources = new ArrayList<String>(arguments);
		int repeat = 1;
		int at = sources.indexOf("--repeat");
		if (at >= 0 && at + 1 < sources.size()) {
			repeat = Integer.parseInt(sources.remove(at + 1));
			sources.remove(at);
		}
		if (sources.isEmpty()) {
			return false;
		}
		// The definition carries the sources, the project id and the repeat count, and compile and
		// the run settings read them back from it.
		TestCase2 definition = new TestCase2(projectName(sources), sources.toArray(new String[0]), "", repeat);
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		if (!compile(Arrays.asList(definition.filenames), registry)) {
			return false;
		}
		DebugSession settings = new DebugSession();
		settings.projectName = definition.testId;
		settings.maxCycles = definition.repeatCount;
		settings.cycleTimeMs = definition.intervalMillis;
		// asserts failed before this run are not this test's
		NativeFunctionRunner.getAssertErrorsAndRest();
		DebugRunner runner = runProgram(registry, settings);
		if (runner == null) {
			return false;
		}
		// The count is read from the runner after the run. Passing needs no failed assert and a
		// normal end.
		int failed = runner.getAssertErrors();
		boolean passed = failed == 0 && runner.isEndedNormally();
		// A second TestCase holds the outcome and builds the report; only passed decides the exit
		// code.
		TestCase result = new TestCase(definition.testId, definition.filenames, definition.description, definition.repeatCount);
		result.putResult("failed asserts", String.valueOf(failed));
		result.putResult("result", passed ? "PASSED" : "FAILED");
		System.out.println(result);
		System.out.print(result.buildReport());
		return passed;
	}

	/** devices: the licence mode, then each device file with its description and whether it may be used */
	static boolean devices() {
		System.out.println(LicenceManager.getInstance().getModeDescription());
		for (DeviceConfig device : DeviceManager.getInstance().getAllDevices()) {
			// An invalid device is shown by its toString and config file instead of its
			// description, and is still checked below.
			System.out.print(device.isValid() ? device.describe() : device + "\nConfig file: " + device.configFile + "\n");
			String refusal = deviceRefusal(device);
			System.out.println(refusal == null ? "usable" : refusal);
			System.out.println();
		}
		return true;
	}

	/** the licence check of a device: null when it may be used, else why not (an exception refuses too) */
	static String deviceRefusal(DeviceConfig device) {
		try {
			// validateDevice gives null when the device is allowed. Any exception becomes a
			// refusal text instead of ending the listing or the build.
			return LicenceManager.getInstance().validateDevice(device);
		} catch (Exception e) {
			return "Device check failed: " + e;
		}
	}

	/** removes the option and its value from the arguments; the value, or the default when not given */
	static String option(List<String> args, String name, String defaultValue) {
		// The value is removed before the name so its index is still right. For [src, --device, D]
		// this returns D and leaves [src]. When the name is last with no value, the default is
		// returned and only the name is removed.
		int at = args.indexOf(name);
		String value = at >= 0 && at + 1 < args.size() ? args.remove(at + 1) : defaultValue;
		args.remove(name);
		return value;
	}

	/**
	 * build / run-binary &lt;folder or files&gt; --device NAME [--debug] [--target ADDRESS] [--server
	 * HOST:PORT] [--debug-ports REQUEST:EVENT]: the licence check of the device first; then
	 * compile, generate the C file into &lt;main dir&gt;/temp and build the binary with the device's
	 * commands; run-binary then transfers and runs it (in debug mode with a StandaloneDebugger
	 * connected to its debug ports, on the server's host or this machine) and waits for its end.
	 * The target address is {GEB_TARGET_ADDRESS}; the server is that of a REMOTE device.
	 */
	static boolean deviceBuild(List<String> args, boolean run) {
		// All options are removed first, so what remains in args is the list of sources. A server
		// without a colon, or a port that is not a number, makes the parsing below throw, and
		// execute reports it.
		String deviceName = option(args, "--device", null);
		String target = option(args, "--target", "");
		String[] server = option(args, "--server", "localhost:0").split(":");
		String[] ports = option(args, "--debug-ports", "0:0").split(":");
		// remove(Object) returns whether the flag was present, and that answer is the debug
		// switch.
		boolean debug = args.remove("--debug");
		DeviceConfig device = DeviceManager.getInstance().getDevice(deviceName);
		// The licence check runs before compiling, so a refused device ends the command without a
		// compile.
		String refusal = deviceRefusal(device);
		if (refusal != null) {
			System.err.println(refusal);
			return false;
		}
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		if (args.isEmpty() || !compile(args, registry)) {
			return false;
		}
		String project = projectName(args);

		ProjectCompiler generator = new ProjectCompiler(registry, project, device);
		File genDir = generator.getTempDir();
		// The C file goes into the generator's temp dir under the name cFileName gives for the
		// project. A failed generation prints the generator's message.
		if (!generator.generate(new File(genDir, ProjectCompiler.cFileName(project)))) {
			System.err.println(generator.getErrorMessage());
			return false;
		}
		BinaryManager binaries = BinaryManager.getInstance();
		// The build command gets the digest of the generated C source and the debug switch. Target
		// address and connection are set on its params before the binary is built.
		CompileCommand command = BinaryManager.createCompiler(registry, device, project, genDir,
				registry.getOrCreateCompiler(project).getCSourceDigest(), debug);
		command.getParams().targetAddress = target;
		command.getParams().connectionParams = new ConnParams(server[0], Integer.parseInt(server[1]),
				Integer.parseInt(ports[0]), Integer.parseInt(ports[1]));
		StatusResult result = binaries.generateBinary(command, true);
		// Build ends here, as does a failed build: the message goes to stderr on error and to
		// stdout otherwise.
		if (!run || result.isError()) {
			(result.isError() ? System.err : System.out).println(result.message);
			return !result.isError();
		}
		result = binaries.runBinary(command);
		if (result.isError()) {
			System.err.println(result.message);
			return false;
		}
		// Polls every 200 ms while the binary's state reports active.
		BinaryServiceStatus state = binaries.getBinaryState(project);
		while (state.isActive()) {
			CommonUtils.sleepMillis(200);
		}
		// A debugger exists only when one was connected for the run, and it is closed before
		// returning.
		if (state.session.getDebugger() != null) {
			state.session.getDebugger().close();
		}
		// Success is return code 0 in the run result's payload.
		return result.payload.getReturnCode() == 0;
	}

	/**
	 * new &lt;folder&gt; &lt;name&gt; &lt;kind&gt; &lt;ST|IL&gt; [return type]: writes the source of a new POU
	 * from its template into &lt;folder&gt;/&lt;name&gt;.st or .il; an existing file is not overwritten.
	 */
	static boolean newPou(List<String> args) {
		PouLangEnum lang = PouLangEnum.valueOf(args.get(3));
		// The extension is the language in lower case, so new src Foo FUNCTION ST INT writes
		// src/Foo.st with return type INT.
		File file = new File(args.get(0), args.get(1) + "." + lang.toString().toLowerCase());
		if (file.exists()) {
			System.err.println("File exists: " + file);
			return false;
		}
		// The return type is passed only when given, and the checks in execute make it present
		// exactly for FUNCTION. An unknown kind makes valueOf throw, which execute reports.
		FileUtil.writeString(file.getPath(), PouSourceTemplate.generate(args.get(1), lang, PouTypeEnum.valueOf(args.get(2)),
				args.size() > 4 ? args.get(4) : null), StringUtils.utf8);
		System.out.println(file);
		return true;
	}

	/**
	 * Converts a PLCopen XML project (TC6 1.0b) into sources in the folder: a .st or .il file per
	 * textual POU, a .fbd file per graphical one, the data types and global variables in globals.st,
	 * the messages of the conversion in plcopen_import.txt. False if the file was refused or had
	 * errors.
	 */
	static boolean importPlcopen(String xmlFile, String folder) {
		POProject project;
		try {
			// A bad path, or a project the loader rejects with a runtime exception, prints
			// "Import:" with the message and gives false; other exceptions reach execute.
			project = POProject.load(new File(xmlFile).toURI().toURL());
		} catch (MalformedURLException | RuntimeException e) {
			System.out.println("Import: " + e.getMessage());
			return false;
		}
		File dir = new File(folder);
		// Creates the folder and its parents when they are missing.
		dir.mkdirs();
		// globals.st and plcopen_import.txt name the shared file and the message file. The files
		// written are returned and listed.
		List<File> files = PlcopenUtils.saveAll(project, dir, "globals.st", "plcopen_import.txt");
		for (File f : files) {
			System.out.println(f);
		}
		System.out.println("Import: " + project.getErrors().size() + " errors, " + project.getWarnings().size()
				+ " warnings (" + new File(dir, "plcopen_import.txt") + ")");
		// Warnings alone still count as success.
		return project.getErrors().isEmpty();
	}

	/**
	 * Compiles the sources and writes their POUs and data types as a PLCopen XML project (TC6 1.0b)
	 * named after the project.
	 */
	static boolean exportPlcopen(List<String> sources, String xmlFile) {
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		if (!compile(sources, registry)) {
			return false;
		}
		// The module is found by the same name compile registered it under.
		ModuleScope module = registry.getModule(projectName(sources));
		PoProjectExporter exporter = new PoProjectExporter(module, module.getModuleName());
		exporter.process();
		exporter.save(new File(xmlFile));
		System.out.print(exporter.getMsg());
		System.out.println("Export: " + xmlFile);
		// Returns true once saved; the exporter's messages are printed but do not change the
		// result.
		return true;
	}
}
