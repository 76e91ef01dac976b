/*
 * Compiles the graphproject resource folder into a fresh registry, then runs one of its ST driver
 * programs in the interpreter and returns the number of failed asserts. Another test renames one
 * node of a ladder file and saves a copy to a temp folder. It then checks that the compile marks
 * only that node in error. The last test writes generated ST and IL templates for every POU kind
 * and checks that they compile with no messages. Every compile uses the same steps: a new unit,
 * add the folder, compileAll, then read the module back from the registry by name.
 */
package com.garrezo.graphmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garrezo.debug.DebugRunner;
import com.garrezo.debug.DebugSession;
import com.garrezo.debug.InterpSession;
import com.garrezo.graphmodel.ladder.Pou;
import com.garrezo.graphmodel.ladder.PouLangEnum;
import com.garrezo.graphmodel.ladder.PouTypeEnum;
import com.garrezo.iec61131.PouSourceTemplate;
import com.garrezo.iec61131.compiler.CompilationUnit2;
import com.garrezo.iec61131.compiler.TestEnvironment;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;

/**
 * graphproject: the ladder POUs RUNGS (rungs.ld) and PLAIN (plain.ld, a contact and a coil
 * without cType) and the FBD POU CALC (calc.fbd), each driven by a PROGRAM in ST that checks the
 * outputs cycle by cycle with _GEB_ASSERT_.
 */
class GraphPouCompileTest
{
	@TempDir
	Path dir;

	@BeforeAll
	static void environment()
	{
		TestEnvironment.locate();
	}

	private static ModuleScope compile(SymbolTableRegistry registry, String name, File folder)
	{
		// The module is read from the registry under the same name the unit was given, so the two
		// must match. The boolean that compileAll returns is ignored here; callers check
		// formatMessages instead.
		CompilationUnit2 unit = new CompilationUnit2(registry, name);
		unit.getUnitCompiler().addDirectory(folder);
		unit.compileAll();
		return registry.getModule(name);
	}

	/**
	 * Runs the program as the run command does and returns the number of failed asserts.
	 */
	private static int run(String program, int cycles) throws Exception
	{
		SymbolTableRegistry registry = SymbolTableRegistry.newRegistry();
		ModuleScope module = compile(registry, "graphproject", new File(GraphPouCompileTest.class.getResource("graphproject").toURI()));
		// No messages is required before running, so a compile fault is not taken for a failed
		// run.
		assertEquals("", module.formatMessages(null, false));
		InterpSession session = new InterpSession("graphproject", registry, false);
		// The settings pick project and program and limit the run to cycles scan cycles of 50 ms
		// each.
		DebugSession settings = new DebugSession();
		settings.projectName = "graphproject";
		settings.programName = program;
		settings.maxCycles = cycles;
		settings.cycleTimeMs = 50;
		assertEquals(null, session.startProgram(settings));
		DebugRunner runner = session.getInterp();
		runner.run();
		// The run must end normally before the assert count is taken.
		assertTrue(runner.isEndedNormally());
		return runner.getAssertErrors();
	}

	@Test
	void ladderPouRunsAsLadderLogicSays() throws Exception
	{
		// Six cycles of MainLd; zero means every assert held in every cycle.
		assertEquals(0, run("MainLd", 6));
	}

	@Test
	void fbdPouAddsAndCompares() throws Exception
	{
		assertEquals(0, run("MainFbd", 6));
	}

	@Test
	void unknownVariableIsMarkedOnItsNode() throws Exception
	{
		// Node 111 is one of the parallel contacts; the renamed copy is the only file in the temp
		// folder, so the compile sees just that POU.
		Pou pou = ModelUtils.loadPouFromXmlFilePlain(getClass().getResource("graphproject/rungs.ld"), true);
		ModelUtils.getGnodeFromLocalId(pou, 111).setName("nosuch");
		ModelUtils.save(pou, URI.createFileURI(dir.resolve("rungs.ld").toString()));

		ModuleScope module = compile(SymbolTableRegistry.newRegistry(), "marks", dir.toFile());
		String messages = module.formatMessages(null, false);
		// Graph sources have no text lines, so the message gives the node's local id where a line
		// number would be.
		assertTrue(messages.contains("line: 111"), messages);
		// The compiled model of the file carries a status per node: 111 is ERROR, while contact
		// 110 beside it stays OK.
		Pou compiled = module.getTopology(dir.resolve("rungs.ld").toUri()).pou;
		assertEquals(ECompStatus.ERROR.getVal(), ModelUtils.getGnodeFromLocalId(compiled, 111).getCompStatus());
		assertEquals(ECompStatus.OK.getVal(), ModelUtils.getGnodeFromLocalId(compiled, 110).getCompStatus());
	}

	@Test
	void sourceTemplatesCompileForEachLanguageAndKind() throws Exception
	{
		// Only ST and IL get text templates; each language writes one file per POU kind.
		for (PouLangEnum lang : new PouLangEnum[] { PouLangEnum.ST, PouLangEnum.IL })
		{
			for (PouTypeEnum type : PouTypeEnum.values())
			{
				// The name is the kind without underscores followed by the language, so a kind X_Y
				// in ST gives XYST, saved as XYST.st.
				String name = type.toString().replace("_", "") + lang;
				String text = PouSourceTemplate.generate(name, lang, type, "INT");
				Files.writeString(dir.resolve(name + "." + lang.toString().toLowerCase()), text);
			}
		}
		ModuleScope module = compile(SymbolTableRegistry.newRegistry(), "templates", dir.toFile());
		assertEquals("", module.formatMessages(null, false));
		// Six POUs means two languages times the three values of PouTypeEnum, one POU per file.
		assertEquals(6, module.listPous().size());
	}
}
