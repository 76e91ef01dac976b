/*
 * Holds per-project compilation state: the helper unit, the generated C file and its digest, the
 * target device, a compiled flag and a lazily built symbol table. Replacing the helper clears the
 * generated-file data and the symbol table, while the device and compiled flag are kept.
 */
package com.garrezo.iec61131.compiler;

import java.io.File;
import java.text.MessageFormat;

import com.garrezo.util.StringUtils;

public class CompilerData {

	public final String projectName;

	private File cSourceFile;
	private String cSourceDigest = "";

	private boolean compiled;
	CompilationUnit2 helper;
	private DeviceConfig device;
	private CompilerSymbols symbolTable = null;

	public CompilerData(String projectName) {
		this.projectName = projectName;
		reset();
	}

	public void setHelper(CompilationUnit2 helper) {
		// reset runs before the assignment because it also sets helper to null.
		reset();
		this.helper = helper;
	}

	public void reset() {
		symbolTable = null;
		cSourceFile = null;
		cSourceDigest = "";
		helper = null;
	}

	public CompilationUnit2 getHelper() {
		return helper;
	}

	public boolean hasCSourceFile() {
		// All three must hold: a file reference, that file existing on disk, and a non-empty
		// digest. After reset this is false.
		return cSourceFile != null && cSourceFile.isFile() && StringUtils.isNotEmpty(cSourceDigest);
	}

	public File getCSourceFile() {
		return cSourceFile;
	}

	public void setCSourceFile(File cSourceFile) {
		this.cSourceFile = cSourceFile;
	}

	public String getCSourceDigest() {
		return cSourceDigest;
	}

	public void setCSourceDigest(String cSourceDigest) {
		this.cSourceDigest = cSourceDigest;
	}

	public void setDevice(DeviceConfig device) {
		this.device = device;
	}

	public DeviceConfig getDevice() {
		return device;
	}

	public boolean isCompiled() {
		return compiled;
	}

	public void setCompiled(boolean compiled) {
		this.compiled = compiled;
	}

	@Override
	public String toString() {
		String msg = "CompilerData [projectName={0}, cSourceDigest={1}, cSourceFile={2}, device={3}]";
		return MessageFormat.format(msg, projectName, cSourceDigest, cSourceFile, device);
	}

	public CompilerSymbols getSymbolTable() {
		// Built and initialized on first use, then cached until reset. The table is given this
		// object.
		if (symbolTable == null) {
			symbolTable = new CompilerSymbols(this);
			symbolTable.initialize();
		}
		return symbolTable;
	}

}
