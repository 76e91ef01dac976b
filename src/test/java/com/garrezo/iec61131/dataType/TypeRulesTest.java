/*
 * Compiles small Structured Text programs as module "types" and compares every error and warning,
 * as "line: message", with exact expected lists. Unlike the helper in CompileRulesTest, messages()
 * neither requires failure nor leaves out warnings, so a source that compiles with only warnings
 * is checked too. The last test does not use the compiler: it works on Value directly and checks
 * how values are written back as literals of their type.
 */
package com.garrezo.iec61131.dataType;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garrezo.iec61131.compiler.CompilationUnit2;
import com.garrezo.iec61131.compiler.CompilerMessage;
import com.garrezo.iec61131.compiler.TestEnvironment;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.iec61131.value.Value;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The type rules of declarations and expressions, each with the message and line the compiler
 * reports.
 */
class TypeRulesTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void environment() {
		TestEnvironment.locate();
	}

	/** compiles one ST file as a project and gives its errors and warnings as "line: message" */
	private List<String> messages(String source) throws Exception {
		Path file = dir.resolve("prog.st");
		Files.write(file, source.getBytes(StandardCharsets.UTF_8));
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		CompilationUnit2 unit = new CompilationUnit2(registry, "types");
		unit.addSourceFiles(Collections.singletonList(file.toString()));
		// The result is ignored, because a test may expect only warnings, as the WSTRING test
		// does.
		unit.compileAll();
		List<String> messages = new ArrayList<>();
		ModuleScope module = registry.getModule("types");
		for (CompilerMessage message : module.getAllMessages()) {
			messages.add(message.getLine() + ": " + message.getMessage());
		}
		return messages;
	}

	@Test
	void assignmentsWidenButDoNotNarrow() throws Exception {
		assertEquals(List.of("3: Literal 40000 cannot be casted as INT",
				"3: Incorrect initialization assignment (type mismatch?) ",
				"9: Incompatible types (INT <- DINT)", "10: Incompatible types (BOOL <- BYTE)"),
				messages("PROGRAM P\nVAR\n\tbig : INT := 40000;\n\ti : INT;\n\td : DINT;\n\tb : BOOL;\n\tby : BYTE;\nEND_VAR\n"
						+ "\ti := d;\n"
						+ "\tb := by;\n"
						+ "\td := i;\n"
						+ "\tby := b;\n"
						+ "END_PROGRAM\n"));
	}

	@Test
	void writesNeedWritableTargets() throws Exception {
		assertEquals(List.of("13: Cannot make assigment to non writable variable",
				"14: Cannot make assigment to non writable variable",
				"15: Cannot make assigment to non writable variable"),
				messages("FUNCTION_BLOCK Counter\nVAR_INPUT inc : BOOL; END_VAR\nVAR_OUTPUT count : DINT; END_VAR\n"
						+ "\tcount := count + 1;\nEND_FUNCTION_BLOCK\n"
						+ "PROGRAM P\nVAR\n\tcnt : Counter;\n\tin AT %IX0.1 : BOOL;\n\td : DINT;\nEND_VAR\n"
						+ "VAR CONSTANT C : INT := 3; END_VAR\n"
						+ "\tC := 4;\n"
						+ "\tin := TRUE;\n"
						+ "\tcnt.count := 1;\n"
						+ "\tcnt.inc := in;\n"
						+ "\td := cnt.count + C;\n"
						+ "END_PROGRAM\n"));
	}

	@Test
	void selectorsOnEnumsGiveTheEnum() throws Exception {
		assertEquals(List.of("9: DataType of arg 'IN1'  is not ENUM"),
				messages("TYPE\n\tColor : (Red, Green, Blue);\nEND_TYPE\n"
						+ "PROGRAM P\nVAR\n\tc : Color;\n\tb : BOOL;\nEND_VAR\n"
						+ "\tc := SEL(b, Color#Red, 1);\n"
						+ "\tc := SEL(b, Color#Red, Color#Blue);\n"
						+ "\tc := MUX(2, c, Color#Green, Color#Blue);\n"
						+ "\tb := EQ(c, Color#Blue);\n"
						+ "END_PROGRAM\n"));
	}

	@Test
	void indicesAddressesAndTimeOperators() throws Exception {
		assertEquals(List.of("7: AT variable '%QW1' has width 16 but the datatype has width 32",
				"11: Number of dimensions does not match, ' ARRAY (  1 .. 3 ) OF DINT' has 1 dimension(s)",
				"12: Unexpected datatype, expected ANY_INT , found REAL",
				"13: Binary operators that return TIME/DATE data types not supported. Use the relevant function, eg. ADD_TIME() "),
				messages("TYPE\n\tVec : ARRAY [1..3] OF DINT;\nEND_TYPE\n"
						+ "PROGRAM P\nVAR\n\tv : Vec;\n\tq AT %QW1 : DINT;\n\tr : REAL;\n\tt : TIME;\nEND_VAR\n"
						+ "\tv[1, 2] := 1;\n"
						+ "\tv[r] := 1;\n"
						+ "\tt := t + T#1s;\n"
						+ "END_PROGRAM\n"));
	}

	@Test
	void wideStringsBecomeStringsOutsideTheStandardLibrary() throws Exception {
		assertEquals(List.of("3: WSTRING currently not supported, converted to STRING",
				"3: WSTRING not supported, conveted to STRING"),
				messages("PROGRAM P\nVAR\n\tw : WSTRING := \"wide\";\n\ts : STRING;\nEND_VAR\n\ts := w;\nEND_PROGRAM\n"));
	}

	@Test
	void literalsNameTheirType() {
		// DINT and WORD values are written with their type prefix, and WORD keeps the 16# base of
		// its text. The INT value is written without a prefix. 40000 stored in an INT wraps to
		// 40000 - 65536 = -25536, whereas the compiler refuses the same literal in
		// assignmentsWidenButDoNotNarrow.
		Value d = Value.create(ElementaryType.forKind(EnumIecDataTypePrimitive.DINT));
		d.setString("-5");
		Value w = Value.create(ElementaryType.forKind(EnumIecDataTypePrimitive.WORD));
		w.setString("16#1FF");
		Value i = Value.create(ElementaryType.forKind(EnumIecDataTypePrimitive.INT));
		i.setString("40000");
		assertEquals(List.of("DINT#-5", "WORD#16#1FF", "-25536"), List.of(d.toLiteral(), w.toLiteral(), i.toLiteral()));
	}
}
