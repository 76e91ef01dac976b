/*
 * Compiles two resource projects into fresh registries: one from a folder of ST sources, one from
 * two named IL files. Both must compile, with compileAll returning true and the module reporting
 * no messages. The tests then check what the compile resolved: variable types found through the
 * program scope, standard blocks from the stdlib module, user types and function return types,
 * generic calls bound to typed functions, and the statement class built for each IL instruction.
 */
package com.garrezo.iec61131.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.Program;
import com.garrezo.iec61131.expression.FunctionCall;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.iec61131.statement.AssignmentStatement;
import com.garrezo.iec61131.statement.Statement;
import com.garrezo.iec61131.statement.il.ILStatement;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Compiles small projects the way the command line start does (GebMain compile): a registry, a
 * CompilationUnit2 with the sources, compileAll.
 */
class CompileProjectTest {

	@BeforeAll
	static void environment() {
		// Static, as @BeforeAll requires; it runs once, before either compile.
		TestEnvironment.locate();
	}

	static File resource(String name) throws Exception {
		// A resource is turned into a File through its URI, so the test classpath must hold it as
		// a plain file on disk.
		return new File(CompileProjectTest.class.getResource(name).toURI());
	}

	@Test
	void stProjectFolderCompilesAndResolves() throws Exception {
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		CompilationUnit2 unit = new CompilationUnit2(registry, "stproject");
		unit.getUnitCompiler().addDirectory(resource("stproject"));

		assertTrue(unit.compileAll());
		ModuleScope module = registry.getModule("stproject");
		assertEquals("", module.formatMessages(null, false));

		Program main = module.getProgram("Main");
		// The type of t1 is the TON block, which lives in the stdlib module, not in stproject.
		Pou timer = (Pou) main.getScope().findVariable("t1").getDataType();
		assertEquals("TON", timer.getName());
		assertEquals(SymbolTableRegistry.STDLIB_MODULE_NAME, timer.getScope().getModule().getModuleName());
		assertEquals("Point", main.getScope().findVariable("p").getDataType().getName());
		assertEquals("INT", module.getFunction("Twice").getDataType().getName());
		// the generic ADD resolves to the typed function of its arguments
		assertEquals("ADD_INT", calledFunction(main, 0));
		assertEquals("ADD_REAL", calledFunction(main, 1));
		assertEquals("INT_TO_REAL", calledFunction(main, 2));
	}

	private static String calledFunction(Pou pou, int statement) {
		// Expects an assignment whose value is a function call at that index; any other statement
		// throws ClassCastException.
		AssignmentStatement assignment = (AssignmentStatement) pou.getStatements().get(statement);
		return ((FunctionCall) assignment.getValue()).getFunction().getName();
	}

	@Test
	void ilProjectFilesCompileAndResolve() throws Exception {
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		CompilationUnit2 unit = new CompilationUnit2(registry, "ilproject");
		// Files are added one by one instead of as a folder; Main's reference to Counter still
		// resolves across files.
		unit.addSourceFiles(Arrays.asList(resource("ilproject/main.il").getPath(), resource("ilproject/counter.il").getPath()));

		assertTrue(unit.compileAll());
		ModuleScope module = registry.getModule("ilproject");
		assertEquals("", module.formatMessages(null, false));
		Program main = module.getProgram("Main");
		// The variable's type must equal the function block that the module itself holds.
		assertEquals(module.getFunctionBlock("Counter"), main.getScope().findVariable("c").getDataType());
		// each IL operator builds the statement class the interpreter runs for it
		StringBuilder kinds = new StringBuilder();
		for (Statement statement : main.getStatements()) {
			// Every statement must be an ILStatement. Each entry pairs class with operator, so a
			// change in either mapping fails the test, and one class can serve several operators,
			// such as StoreStatement for each ST.
			kinds.append(statement.getClass().getSimpleName()).append(':').append(((ILStatement) statement).getKindName()).append(' ');
		}
		assertEquals("EmptyStatement:LD ValueStatement:ADD StoreStatement:ST GreaterThanOp:GT StoreStatement:ST "
				+ "JumpStatement2:JMPC EmptyStatement:LD StoreStatement:ST UnaryStatement:CAL EmptyStatement:LD "
				+ "DefaultStatement:ANDN StoreStatement:ST ", kinds.toString());
	}
}
