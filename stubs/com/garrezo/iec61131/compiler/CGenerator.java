package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.Program;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.run.TestCase2;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.StringUtils;
import com.garrezo.util.TextFileWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * STAND-IN (stubs/, not product code). The C generator that ProjectCompiler drives under the name
 * RealFormatter (which extends this class) is not in the first commit. This plain stand-in writes
 * only the project's declarations as C: the globals (with their initial values) and one struct per
 * program, ordered and formatted by the existing helpers (VariableComparator, ValueFormatter,
 * CodeWriter), and computes the digest from that text. It translates no program code, so its output
 * is not a device program.
 */
public class CGenerator {

	/** an address-of text "&(x)"; dereferencing it gives x (group 1) */
	public static final Pattern DEREF_PATTERN = Pattern.compile("&\\(([^()]*)\\)");
	/** a dereference text "*(p)"; taking its address gives p (group 1) */
	public static final Pattern ADDRESS_PATTERN = Pattern.compile("\\*\\(([^()]*)\\)");

	/** C for the elementary IEC types without a stdint name, and the constructors ValueFormatter writes */
	private static final String PRELUDE = "#include <stdint.h>\n"
			+ "typedef int64_t TIME;\ntypedef int64_t DATE;\ntypedef int64_t TOD;\ntypedef struct { int32_t days; int32_t tod; } DT;\n"
			+ "typedef char STRING[256];\ntypedef uint16_t WSTRING[256];\n"
			+ "#define TIME_fromVal(v) (v)\n#define DATE_fromVal(v) (v)\n#define TOD_fromVal(v) (v)\n#define DT_fromVal(days, tod) { (days), (tod) }\n\n";

	private TestCase2 runner;
	private TextFileWriter output;
	private String digest = "";

	public void setRunner(TestCase2 runner) {
		this.runner = runner;
	}

	/** the writer is open; this generator leaves closing it to the caller */
	public void setOutput(TextFileWriter output) {
		this.output = output;
	}

	/** writes the whole C file of the compiled project and computes its digest */
	public void setSource(SymbolTableRegistry registry, String projectName) {
		ModuleScope scope = registry.getModule(projectName);
		ValueFormatter values = new ValueFormatter((RealFormatter) this);
		CodeWriter code = new CodeWriter(0);

		code.appendHead("/* " + projectName + ": declarations only (stand-in C generator, no program code) */\n");
		if (runner != null) {
			code.appendHead("/* test " + runner.testId + ": " + runner.repeatCount + " runs, " + runner.intervalMillis + " ms apart */\n");
		}
		code.appendHead(PRELUDE);

		declare(code, scope.getVariables(), values);
		List<Program> programs = new ArrayList<>(scope.getPrograms());
		Collections.sort(programs);
		for (Program p : programs) {
			code.sbMain.append("\nstruct ").append(p.getName()).append(" {\n");
			code.indentMore();
			List<Variable> members = new ArrayList<>(p.getPouScope().getVariables());
			members.removeIf(v -> v.isGlobal(true));
			declare(code, members, null);
			code.dedent();
			code.sbMain.append("} ").append(p.getName()).append(";\n");
		}

		// the time stamp stays out of the digest, so the same project gives the same digest
		output.append("/* generated " + new Date() + " */\n");
		output.setHashing(true);
		output.append(code.finish());
		digest = StringUtils.toBase36(output.getDigest());
	}

	/**
	 * one C declaration per variable, initial values only where values is given; variables of other
	 * than elementary types (this stand-in declares no user types) are left as comments
	 */
	private void declare(CodeWriter code, Collection<Variable> variables, ValueFormatter values) {
		List<Variable> sorted = filterVariables(new ArrayList<>(variables), true);
		Collections.sort(sorted, new VariableComparator(true));
		for (Variable v : sorted) {
			boolean elementary = v.getDataType().getTypeInfo(true) != null;
			code.sbMain.append(code.getIndent()).append(elementary ? "" : "/* ").append(v.getDataType().format((RealFormatter) this)).append(' ').append(v.getName());
			if (values != null && v.isSimpleType() && !v.getDataType().isStringKind() && v.getInitValue() instanceof Literal) {
				code.sbMain.append(" = ").append(values.format(((Literal) v.getInitValue()).getValue()));
			}
			code.sbMain.append(';').append(elementary ? "" : " */").append(v.hasLocation() ? " /* " + v.getLocationText() + " */" : "").append('\n');
		}
	}

	public String getDigest() {
		return digest;
	}

	/** C type name of an elementary type; flags are not used */
	public String format(ElementaryType type, int flags) {
		EnumIecDataTypePrimitive kind = type.getKind();
		if (kind == EnumIecDataTypePrimitive.REAL)
			return "float";
		if (kind == EnumIecDataTypePrimitive.LREAL)
			return "double";
		if (kind.bitWidth == 1)
			return "uint8_t";
		if (kind.bitWidth > 0)
			return (kind.isUnsignedOrBit() ? "uint" : "int") + kind.bitWidth + "_t";
		return type.getTypeName2();
	}

	public String formatElementaryType(ElementaryType type) {
		return format(type, 0);
	}

	public String formatType(DataType type) {
		ElementaryType et = type.getTypeInfo(true);
		return et != null ? formatElementaryType(et) : StringUtils.sanitizeIdentifier(type.getTypeName2());
	}

	/** the bit width of the elementary type, 0 for the others (VariableComparator puts larger first) */
	public static int typeRank(DataType type) {
		ElementaryType et = type == null ? null : type.getTypeInfo(true);
		return et == null ? 0 : et.getKind().bitWidth;
	}

	/** with storedOnly, leaves out the variables without storage (helper variables of LD) */
	public static List<Variable> filterVariables(List<Variable> variables, boolean storedOnly) {
		List<Variable> result = new ArrayList<>();
		for (Variable v : variables) {
			if (!storedOnly || !v.isNoStorage())
				result.add(v);
		}
		return result;
	}
}
