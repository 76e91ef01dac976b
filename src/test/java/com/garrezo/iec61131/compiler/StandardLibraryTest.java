package com.garrezo.iec61131.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.iec61131.run.NativeFunctionRunner;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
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
 * The standard library sources compile, declare what the interpreter runs natively, and serve
 * the calls of user programs.
 */
class StandardLibraryTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void environment() {
		TestEnvironment.locate();
	}

	@Test
	void compilesCleanAndDeclaresEveryNativeFunction() {
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		// No source files are added before compileAll, yet it must succeed for the module named
		// STDLIB_MODULE_NAME.
		assertTrue(new CompilationUnit2(registry, SymbolTableRegistry.STDLIB_MODULE_NAME).compileAll());
		ModuleScope stdlib = registry.getModule(SymbolTableRegistry.STDLIB_MODULE_NAME);
		assertEquals("", stdlib.formatMessages(null, false));

		List<String> undeclared = new ArrayList<>();
		for (Method method : NativeFunctionRunner.class.getDeclaredMethods()) {
			// A method name is collected only when stdlib has no function of that name, and the
			// list must end up empty.
			if (Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers())
					&& method.getParameterCount() == 0 && stdlib.getFunction(method.getName()) == null) {
				undeclared.add(method.getName());
			}
		}
		assertEquals(List.of(), undeclared);
		// ADD must map to typed versions such as ADD_REAL. ADD_INT must be extensible, and the
		// user test below calls ADD with three inputs.
		assertTrue(stdlib.getAliases().get("ADD").contains("ADD_REAL"));
		assertTrue(stdlib.getFunction("ADD_INT").isExtensible());
	}

	/** compiles one ST program as a project and gives its formatted messages */
	private String compile(String body, boolean ok) throws Exception {
		Path file = dir.resolve("prog.st");
		Files.write(file, ("PROGRAM P\nVAR\n\ti : INT;\n\tr : REAL;\n\ts : STRING;\n\tt : TON;\nEND_VAR\n" + body
				+ "END_PROGRAM\n").getBytes(StandardCharsets.UTF_8));
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		CompilationUnit2 unit = new CompilationUnit2(registry, "user");
		unit.addSourceFiles(Collections.singletonList(file.toString()));
		// ok states whether compileAll should succeed. A mismatch fails the test before the
		// messages are compared.
		assertEquals(ok, unit.compileAll());
		return registry.getModule("user").formatMessages(null, false);
	}

	@Test
	void userCallsOfLibraryFunctionsAndBlocks() throws Exception {
		assertEquals("", compile("\ti := ADD(i, 2, 3);\n\tr := ADD(r, 1.5);\n\tr := INT_TO_REAL(i);\n"
				+ "\ts := CONCAT(s, 'x');\n\ti := LEN(s);\n\tt(IN := TRUE, PT := T#2s);\n\tr := TIME_TO_REAL(t.ET);\n", true));
		assertEquals("Error (file: 'prog.st', line: 8, char: 6): Incompatible types (INT <- STRING)\n",
				compile("\tr := INT_TO_REAL(s);\n", false));
	}
}
