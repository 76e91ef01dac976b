/*
 * Compiles small Structured Text or Instruction List sources, written into a per-test temporary
 * directory, and compares the compiler's errors as "line: message" strings with exact expected
 * lists. Every test goes through errors(), which builds a fresh SymbolTableRegistry and a unit
 * named "rules", so no symbols carry over between tests. The environment is located once before
 * any compile. Because whole lists are compared, the message text (spacing included) and the order
 * of errors both matter.
 */
package com.garrezo.iec61131.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;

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
 * The rules the compile rests on, each with the message and line the compiler reports.
 */
class CompileRulesTest {

	/**
	 * JUnit makes a new instance and an empty directory for each test method, so the fixed name
	 * prog.st never meets a file left by another test.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void environment() {
		// Installs the main dir and the dir locator before anything compiles. Calls from other
		// test classes reuse the first setup.
		TestEnvironment.locate();
	}

	/** compiles one ST file as a project and gives its errors as "line: message" */
	private List<String> errors(String source) throws Exception {
		return errors("prog.st", source);
	}

	/**
	 * fileName lets a test give an .il source instead of prog.st. The file is the only source of
	 * module "rules".
	 */
	private List<String> errors(String fileName, String source) throws Exception {
		Path file = dir.resolve(fileName);
		Files.write(file, source.getBytes(StandardCharsets.UTF_8));
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		CompilationUnit2 unit = new CompilationUnit2(registry, "rules");
		unit.addSourceFiles(Collections.singletonList(file.toString()));
		// Every source given here must fail. If compileAll returns true, the test stops before any
		// message is read.
		assertFalse(unit.compileAll());
		List<String> errors = new ArrayList<>();
		// Only getErrors is read here, whereas TypeRulesTest reads getAllMessages.
		ModuleScope module = registry.getModule("rules");
		for (CompilerMessage message : module.getErrors()) {
			errors.add(message.getLine() + ": " + message.getMessage());
		}
		return errors;
	}

	@Test
	void statementsAreTypeChecked() throws Exception {
		assertEquals(List.of("11: Variable 'c' not found", "12: Incompatible types (INT <- REAL)", "13: Too many args for call ",
				"14: Generic function EXPT_INT not found", "15: For input string: \"1.5\"(Error parsing integer 1.5)",
				"16: DataType of arg 'IN1'  is ENUM, previous args are not"),
				errors("TYPE\n\tColor : (Red, Green);\nEND_TYPE\n"
						+ "PROGRAM P\nVAR\n\tb : INT;\n\tr : REAL;\n\tg : BOOL;\n\tcol : Color;\nEND_VAR\n"
						+ "\tb := c;\n"
						+ "\tb := r;\n"
						+ "\tb := LEN('a', 'b');\n"
						+ "\tb := b * 2 ** 2;\n"
						+ "\tb := INT#1.5;\n"
						+ "\tcol := SEL(g, b, col);\n"
						+ "END_PROGRAM\n"));
	}

	@Test
	void nestedInstructionListNeedsAResult() throws Exception {
		assertEquals(List.of("7: Cannot calculate expression return type for operator 'AND'"),
				errors("prog.il", "PROGRAM P\nVAR\n\ta : BOOL;\n\tc : BOOL;\nEND_VAR\n"
						+ "\tLD a\n\tAND( a\n\tST c\n\t)\n\tST c\n"
						+ "\tLD a\n\tAND( a\n\tOR c\n\t)\n\tST c\n"
						+ "END_PROGRAM\n"));
	}

	@Test
	void duplicateDeclaration() throws Exception {
		assertEquals(List.of("4: Variable 'a' already defined!  VAR"),
				errors("PROGRAM P\nVAR\n\ta : INT;\n\ta : BOOL;\nEND_VAR\n\ta := 1;\nEND_PROGRAM\n"));
	}

	@Test
	void identifiersWithTrailingOrDoubleUnderscore() throws Exception {
		assertEquals(List.of("3: Invalid ID 'x_': Trailing underscores are not allowed",
				"4: Invalid ID 'a__b': Double underscores are not allowed"),
				errors("PROGRAM P\nVAR\n\tx_ : INT;\n\ta__b : INT;\nEND_VAR\nEND_PROGRAM\n"));
	}

	@Test
	void atAddressOnlyOnElementaryVariables() throws Exception {
		assertEquals(List.of("5: AT variables must be of a single elementary type (ANY_INT ANY_BIT)"),
				errors("TYPE\n\tPoint : STRUCT x : INT; y : INT; END_STRUCT;\nEND_TYPE\nPROGRAM P\nVAR\tp AT %QW1 : Point;\n"
						+ "\tq AT %QX0.1 : BOOL;\nEND_VAR\n\tq := TRUE;\nEND_PROGRAM\n"));
	}
}
