/*
 * Loads compiler data for a project and, recursively, for every library it names, checks the
 * project against the target device, and writes C code through RealFormatter. The constructor
 * throws on a bad name, a missing symbol table or an unusable device. Loading failures are only
 * stored in errorMessage, which validate later reports as an error. After construction, call
 * validate or generate; generate validates first, then records the output file, digest and device
 * in the registry.
 */
package com.garrezo.iec61131.compiler;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;

import com.garrezo.core.GebEnvironment;
import com.garrezo.core.GebException;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.run.TestCase2;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.FileUtil;
import com.garrezo.util.StringUtils;
import com.garrezo.util.TextFileWriter;

/**
 * combines the symbol tables of a project and its libraries in one compilation unit which is translated to C code.
 * 
 * the compiler is not reset after compilation.
 */
public class ProjectCompiler {

	private File outputFile;
	private final DeviceConfig device;

	private boolean generateC = true;
	private int maxLines = -1;

	private final String projectName;

	/**
	 * Compiler data for the project and for each loaded library, keyed by project name.
	 */
	private final HashMap<String, CompilerData> projects = new HashMap<String, CompilerData>();
	private String errorMessage = "";
	private long generatedSize = 0;
	private final ModuleScope symbolTable;
	private final SymbolTableRegistry registry;
	private File tempDir;
	private TestCase2 runner;

	public ProjectCompiler(SymbolTableRegistry registry, String projectName, DeviceConfig device) {

		this.registry = registry;
		this.projectName = projectName;

		// Checked after projectName is assigned but before loading, so an unsafe name never
		// reaches the registry.
		if (StringUtils.isEmpty(projectName) || !FileUtil.isSafeFileName(projectName))
			throw new GebException("Project name must be specified, and contain only ascii alphanumeric characters");

		loadProject(projectName);

		symbolTable = registry.getModule(projectName);
		if (symbolTable == null)
			throw new RuntimeException("SymbolTable not found (not compiled?)");

		this.device = device;
		if (!DeviceConfig.isUsable(device)) {
			throw new RuntimeException("Device must be set");
		}
		tempDir = GebEnvironment.getTempDir();
	}

	private boolean loadProject(String projectName) {

		CompilerData cd = registry.getOrCreateCompiler(projectName);

		if (cd == null) {
			errorMessage = MessageFormat
					.format("Project ''{0}'' not found in compiled registry", projectName);
			return false;
		}
		CompilationUnit2 c = cd.getHelper();
		if (c == null) {
			errorMessage = MessageFormat
					.format("Project ''{0}'' didnt add compiler helper to registry", projectName);
			return false;
		}
		projects.put(projectName, cd);

		// Depth-first over the library names. The first failing library stops the walk, and its
		// message stays in errorMessage.
		for (String projectName2 : c.getLibraryNames()) {
			if (loadProject(projectName2)) {

			} else {
				return false;
			}

		}

		return true;

	}

	private boolean reportError(String msg, Declaration source) {
		symbolTable.addError(msg, source);
		errorMessage = msg;
		return false;
	}

	/*
	 * checks if all i/o addresses are part of the device configuration
	 */
	private boolean checkAddresses() {

		boolean ok = true;
		// Every located variable is checked instead of stopping at the first, so each unmapped
		// address gets its own error.
		for (Variable v : symbolTable.collectLocatedVariables(true)) {
			if (!device.isMapped(v.getLocation())) {
				ok = false;
				reportError("Adress " + v.getLocation().text + " not mapped in device '" + device
						.getDeviceName() + "'", v);

			}
		}

		return ok;

	}

	private boolean checkLongIntegers() {

		// When lintSource is set, the error is attached to that declaration.
		if (device.isDisallowInt64() && getSymbolTable().lintSource != null)
			return reportError("Long integers (64 bits) are not allowed in this device", getSymbolTable().lintSource);
		return true;
	}

	private boolean checkOptions() {
		return true;
	}

	// use this to check only, dont generate code
	public boolean validate() {
		if (symbolTable.hasErrors())
			return false;

		// A message left by a failed library load is reported here as a symbol-table error.
		if (StringUtils.isNotEmpty(errorMessage))
			return reportError(errorMessage, null);

		if (!checkAddresses())
			return false;

		if (!checkLongIntegers())
			return false;

		if (!checkOptions())
			return false;

		return true;
	}

	public boolean generate(File outputFile) {

		this.outputFile = outputFile;
		boolean isOk = true;

		if (!validate())
			return false;

		if (!isOk)
			return false;

		RealFormatter cg = new RealFormatter();
		if (generateC) {

			if (runner != null)
				cg.setRunner(runner);

			// a line limit of 0 means C generation is not allowed
			if (maxLines == 0) {
				return reportError("Not allowed to generate C code", null);
			}

			// The writer is closed in finally, so the file is released even if generation throws.
			// The byte count and limit flag are read after closing.
			TextFileWriter tfw = TextFileWriter.open(this.outputFile, device.getCharset());
			tfw.getDigestStream().setMaxLines(maxLines);

			try {
				cg.setOutput(tfw);

				cg.setSource(registry, projectName);
			} finally {
				tfw.close();
			}

			generatedSize = tfw.getByteCount();
			// Reaching the limit fails generation and skips the registry update below, though the
			// trimmed file has already been written.
			if (tfw.getDigestStream().isLimitReached()) {
				return reportError("Number of C lines generated exceeded, trimmed to " + maxLines, null);
			}

			// Storing the file, digest and device lets CompilerData.hasCSourceFile report a usable
			// C source for this project.
			CompilerData c = registry.getOrCreateCompiler(projectName);
			if (c != null) {
				c.setCSourceFile(this.outputFile);
				c.setCSourceDigest(cg.getDigest());
				c.setDevice(device);
			}
		}
		return isOk;
	}

	public File getTempDir() {
		return tempDir;
	}

	public String getProjectName() {
		return projectName;
	}

	public ModuleScope getSymbolTable() {
		return symbolTable;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public long getGeneratedSize() {
		return generatedSize;
	}

	public boolean isGenerateC() {
		return generateC;
	}

	public void setMaxLines(int i) {
		maxLines = i;

	}

	public int getMaxLines() {
		return maxLines;
	}

	public static String cFileName(String projectName) {
		// Empty or null names fall back to "P" before sanitizing, and then ".c" is appended.
		if (StringUtils.isEmpty(projectName))
			projectName = "P";
		return StringUtils.sanitizeIdentifier(projectName) + ".c";
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setRunner(TestCase2 r) {
		runner = r;

	}

}
