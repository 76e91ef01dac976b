/*
 * Parses one source file into an ANTLR tree with either the IL or the IEC lexer and parser, checks
 * it, and compiles its top-level frames into POUs and derived types in the module scope. process
 * is the only entry point and may run once per instance. It calls parseAndCheck, which parses,
 * then looks for error nodes and bad identifiers, and then calls compileFrames, which sorts frames
 * with TreeTypeComparator before compiling each one. Problems are recorded as scope messages, and
 * a job fails whenever the scope's error count grew while it ran. The static dump helpers print
 * trees, naming token types by reflection.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecLexer;
import com.garrezo.iec61131.antlr.IecParseResult;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.IlLexer;
import com.garrezo.iec61131.antlr.IlParseResult;
import com.garrezo.iec61131.antlr.IlParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.antlr.UriCharStream;
import com.garrezo.iec61131.dataType.DerivedType;
import com.garrezo.iec61131.dataType.NamedType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

public class ParsingCompiler extends CompileStage {
	
	/**
	 * Set by the first process call; a second call throws, so each file needs a fresh instance.
	 */
	protected CompilationUnit job;
	
	/* root of the parsed source tree */
	private CommonTree rootTree;
	
	public ParsingCompiler(ModuleScope scope) {
		super(scope);
	}	
		
	@Override
	public boolean process(CompilationUnit job) {
		if(this.job!=null) throw new RuntimeException("This should not be reused");
		this.job = job;
		job.status=CompileStatus.PENDING;
		
		boolean stat = true;
		// Baseline count, so that errors already present from other files do not fail this job.
		final int errorCount = scope.getErrors().size();
		
		stat = parseAndCheck();
		
		if (stat) {
			stat = compileFrames();
		} else {
			job.status=CompileStatus.FAILED_PARSE;
		}
		
		if (stat) {
			//errors added during compileFrames() also make the compilation fail
			if(scope.getErrors().size() > errorCount) stat = false;
		}
		
		if (stat) {
			job.status=CompileStatus.OK;
		} else {
			job.status=CompileStatus.FAILED_COMPILE;
			// A generic error is added only when nothing else explains the failure, so every
			// failed job leaves at least one error in the scope.
			if(scope.getErrors().size()==errorCount) {
				scope.addError("Parsing errors: Compilation stopped (before type checking). " +job.uri, null);
			}
		}
		
		return stat;
	}
	
	/**
	 * The frames are the root's children when the root is a COMPILATION_UNIT, otherwise the root
	 * itself, plus TYPE children found inside PROGRAM frames. Ranks are TYPE 10, FUNCTION 20,
	 * FUNCTION_BLOCK 30 and PROGRAM 40, and unranked types sort last. Results are combined with
	 * &=, so every frame is attempted even after one fails.
	 */
	protected boolean compileFrames() {
		boolean stat = true;

		final HashMap<Integer, Integer> typeOrder;
		typeOrder = new HashMap<Integer, Integer>();
		typeOrder.put(IecParser.TYPE, 10);
		typeOrder.put(IecParser.FUNCTION, 20);
		typeOrder.put(IecParser.FUNCTION_BLOCK, 30);
		typeOrder.put(IecParser.PROGRAM, 40);

		TreeTypeComparator ttc = new TreeTypeComparator(this, typeOrder);

		List<CommonTree> frameNodes = new ArrayList<CommonTree>();
		List<CommonTree> childTreeList = new ArrayList<CommonTree>();
		
		if (rootTree.getType()==IecParser.COMPILATION_UNIT) {
			if (rootTree.getChildCount() > 0) frameNodes.addAll(TreeUtils.childrenOf(rootTree));
		} else {
			frameNodes.add(rootTree);
		}
		
		//collect the nested type-140 frames of all type-112 nodes
		for (CommonTree t : frameNodes) {
			if (t.getType() == IecParser.PROGRAM) {
				for (CommonTree ct : (List<CommonTree>) t.getChildren()) {
					if (ct.getType() == IecParser.TYPE) {
						childTreeList.add(ct);
					}
				}
			}
		}
		
		frameNodes.addAll(childTreeList);
		// Collections.sort is stable, so equal ranks keep source order; e.g. [PROGRAM P, FUNCTION
		// F, TYPE T] becomes [T, F, P].
		Collections.sort(frameNodes, ttc);
		
		for (CommonTree t : frameNodes) {
			if (t.getType() == IecParser.EOF) {
				//end of input: nothing to compile
			} else if (t.getType() == IecParser.TYPE) {
				if(t.getChildCount() > 0) {
					for(CommonTree tx: (List<CommonTree>)t.getChildren()) {
						stat &= compileFrame(tx);
					}
				}
			} else {
				stat &= compileFrame(t);
			}
		}		

		return stat;
	}
	
	/**
	 * Each created POU or type name is appended to the helper's deferred-name list, even when
	 * isValid is false. CONFIGURATION only warns and returns true. An unknown token type adds an
	 * error but leaves stat true, and process still fails the job through the error-count check.
	 */
	protected boolean compileFrame(CommonTree t) {
		NamedType stp = null;
		boolean stat = true;
		List<String> declaredTypes = this.scope.getSymbolHelper().getDeferredNames();
		int tokenType = t.getType();
		
		ParseContext pc = ParseContext.create(this.scope, t, job.uri);
		PouLanguage defaultLang = job.fileType; 		
		
		switch(tokenType) {
		case IecParser.CONFIGURATION:
			scope.addWarning("CONFIGURATION blocks are currently ignored", t, job.uri);
			break;
		case IecParser.FUNCTION:
		case IecParser.FUNCTION_BLOCK:
		case IecParser.PROGRAM:
			stp = Pou.createPouByCode(pc, defaultLang, tokenType);
			stat &= stp.isValid();			
			declaredTypes.add(stp.getName());
			break;
		case IecParser.TYPE_DEF: //single type def.
			try {
				// A RuntimeException from building the type becomes a scope error, so one bad
				// TYPE_DEF does not abort the other frames.
				stp = DerivedType.create(pc);
				stat &= stp.isValid();
				declaredTypes.add(stp.getName());
			} catch(RuntimeException e) {
				scope.addError("Bad type spec: "+ e.getMessage(), t, job.uri);
				stat = false;
			}
			break;
		default:
			scope.addError("Do not know how to compile frame/block '"
						+ t.toString() + "' (tokenType:'"
						+ tokenType + "')", t, job.uri);
			
		}
		
		return stat;
	}
	
	/**
	 * Reads the URI with the charset registered for that source file, and picks the IL lexer and
	 * parser for IL files and the IEC ones otherwise. Recognition exceptions become one positioned
	 * message and a null result. Lexer and parser messages are then copied into the scope. The
	 * reader is closed in every case, and a failure to close is only logged.
	 */
	protected CommonTree parseSource() {
		Reader reader = null;

		CommonTree ci0 = null;
		URI suri = this.job.uri;
		try {
			reader = new InputStreamReader(job.uri.toURL().openStream(), scope.getSourceFile(suri).getCharset());

			Lexer lexer;
			
			if (job.fileType == PouLanguage.IL) {
				lexer = new IlLexer(new UriCharStream(reader, suri));
				((IlLexer)lexer).setSourceUri(suri);
			} else {
				lexer = new IecLexer(new UriCharStream(reader, suri));
				((IecLexer)lexer).setSourceUri(suri);
			}

			CommonTokenStream tokenStream = new CommonTokenStream(lexer);

			IecParseResult rs1 = null;
			IlParseResult rs42i = null;
			
			Parser iecParser = null;
			try {
				if(job.fileType == PouLanguage.IL) {				
					iecParser = new IlParser(tokenStream);
					rs42i = ((IlParser)iecParser).parseIlRoot();					
					((IlParser)iecParser).setSourceUri(suri);
				} else {
					iecParser = new IecParser(tokenStream);
					rs1 = ((IecParser)iecParser).parseIecRoot();					
					((IecParser)iecParser).setSourceUri(suri);
				}
				
			} catch (MismatchedTokenException ex) {
				scope.addMessage("Unexpected symbol '" + ex.token.getText()
								+ "' (missmatched token)", suri, ex.line, ex.charPositionInLine, true);
				return null;
			} catch (NoViableAltException ex) {
				scope.addMessage("Syntax error at token '" + ex.token.getText()
								+ "' (no viable alternative)", suri, ex.line, ex.charPositionInLine, true);			
				return null;
			} catch (EarlyExitException ex) {
				scope.addMessage("Expecting something at token '" + ex.token.getText()
								+ "' (early exit)", suri, ex.line,
								ex.charPositionInLine, true);
				return null;
			} catch (FailedPredicateException ex) {
				scope.addMessage("Invalid semantic at token '" + ex.token.getText()
						+ "' (failed predicate: '"+ex.predicateText+"')", suri, ex.line,
						ex.charPositionInLine, true);
				return null;				
			} catch (RecognitionException ex) {
				scope.addMessage("Recognition error ("
						+ ex.getClass().getSimpleName() + ")", suri, ex.line,
						ex.charPositionInLine, true);
				return null;
			}
			
			List<CompilerMessage> msl = null;
			if (job.fileType == PouLanguage.IL) {
				msl = ((IlLexer)lexer).getMessages();
			} else {
				msl = ((IecLexer)lexer).getMessages();
			}

			if (msl != null && msl.size() > 0) {
				for (CompilerMessage pm : msl) {
					// Messages without a file are given this source's URI, so every copied message
					// points to the file that produced it.
					if (pm.getFile() == null)		pm.setFile(suri);
					this.scope.addMessage(pm);					
				}
			}
			
			List<CompilerMessage> msp = null;
			if (job.fileType == PouLanguage.IL) {
				msp = ((IlParser)iecParser).getMessages();
			} else {
				msp = ((IecParser)iecParser).getMessages();
			}
			if (msp != null && msp.size() > 0) {
				for (CompilerMessage pm : msp) {
					if (pm.getFile() == null) pm.setFile(suri);
					this.scope.addMessage(pm);					
				}
			}
						
			CommonTree fillerNode = null;
			
			if(job.fileType==PouLanguage.IL) {				
				fillerNode = (CommonTree)rs42i.getTree();
			} else {
				fillerNode = (CommonTree)rs1.getTree();
			}
			
			ci0 = fillerNode;
			containsEofToken(fillerNode);

		} catch (IOException e) {
			// A null result leads parseAndCheck to add a fatal error when the scope has none yet.
			scope.addError("I/O exception reading " + suri + " :" + e, null);
			return null;
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e1) {
				CommonUtils.log(e1);
			}
		}

		return ci0;
	}
	
	/**
	 * Depth-first search that stops at the first descendant of token type 0; the node passed in is
	 * not tested itself.
	 */
	protected boolean containsEofToken(CommonTree ci0) {
		boolean stat = false;
		
		if(ci0.getChildren()!=null) {
			for(CommonTree ct: (List<CommonTree>)ci0.getChildren()) {
				int nodeType = ct.getType();
				if(nodeType==0) {
					return true;
				}
				
				stat |= containsEofToken(ct);
				if(stat) return true;
			}
		}
		
		return stat;
	}
	
	/**
	 * The fallback messages are added only when the scope has no errors at all, not relative to
	 * preErrorCount. Errors that checkIdentifiers adds also make the final comparison fail.
	 */
	protected boolean parseAndCheck() {
		final int preErrorCount = scope.getErrors().size();

		rootTree = parseSource();
		
		if (rootTree == null) {
			if(scope.getErrors().isEmpty())
				scope.addError("Fatal error parsing. Compilation aborted.", null, this.job.uri);			
			
			return false;
		}
		
		if(containsEofToken(rootTree)) {
			if(scope.getErrors().isEmpty())
				scope.addError("Errors in parsing (bad syntax). Compilation aborted", null, this.job.uri);			
			
			return false;
		}

		if (checkIdentifiers(rootTree, job.uri)) {
			if (scope.getErrors().isEmpty())
				scope.addError("Parsing errors. Compilation aborted.", null, this.job.uri);			
		
			return false;
		}

		if (scope.getErrors().size() == preErrorCount) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Walks every descendant. An ID ending in "_" is rejected unless it starts with "_GEB", and
	 * any ID containing "__" is rejected; "x__" gets both errors, while "_GEB_" gets none.
	 */
	protected boolean checkIdentifiers(CommonTree
								t, URI suri) {
		boolean stat = false;

		if (t.getChildren() != null) {
			for (CommonTree child : (List<CommonTree>) t.getChildren()) {
				//identifier node
				if (child.getType() == IecParser.ID) {
					String id = child.getText();

					if (id.endsWith("_") && !id.startsWith("_GEB")) {
						scope.addError("Invalid ID '"
								+ id
								+ "': Trailing underscores are not allowed", child, suri);
					}

					if (id.indexOf("__") >= 0) {
						scope.addError("Invalid ID '"
								+ id
								+ "': Double underscores are not allowed", child, suri);
					}
				}

				stat |= checkIdentifiers(child, suri);
				
				if (stat) {
					return true;
				}

			}
		}

		return stat;
	}
	
	public static void dumpTree(CommonTree t, int depth) {
		// A depth of zero or less means no limit. Levels are counted along each path, so depth 1
		// prints the root and its direct children.
		int depthw = depth <= 0 ? Integer.MAX_VALUE : depth;
		dumpNode(t, depthw, 0, 0);
	}	
	
	/**
	 * Static cache shared by all instances, filled lazily by tokenName, mapping token type to
	 * field names.
	 */
	protected static HashMap<Integer, String> tokenNameCache = new HashMap<Integer, String>();
	
	/**
	 * Collects the public int fields declared directly on IecParser whose value equals the type,
	 * and tries IlParser only if none match. Several matches are joined with spaces. An
	 * exception's message is appended, and with no match the result is the number followed by
	 * "??". Inherited fields are excluded by the declaring-class test.
	 */
	protected static String tokenName(Integer tokenType) {
		if(!tokenNameCache.containsKey(tokenType)) {
			String sz = "";
			try {
				Class iecParser = IecParser.class;
				Field flds[] = iecParser.getFields();				
				for(Field f: flds) {
					if(f.getType()!=Integer.TYPE) continue;
					if( f.getInt(null)==tokenType && (f.getDeclaringClass()==iecParser)) {
						sz += f.getName()+" " ;
					}
				}
				if(sz.length()==0) {
					iecParser = IlParser.class;
					flds = iecParser.getFields();
					for(Field f: flds) {
						if(f.getType()!=Integer.TYPE) continue;
						if( f.getInt(null)==tokenType &&  (f.getDeclaringClass()==iecParser)) {
							sz += f.getName()+" " ;
						}
					}
				}
			} catch (Exception e) {			
				sz += " ERROR"+e.getMessage();
			}
			sz = sz.trim();
			if(sz.length()==0) sz = "" + tokenType + "??";
			tokenNameCache.put(tokenType, sz);
		}
		return tokenNameCache.get(tokenType);
	}
	
	protected static void dumpNode(CommonTree t, int depth, int level, int nodes) {
		String s0 = StringUtils.indent(level);
		String sz = t.getText();

		if(sz == null) sz = "NULL!";		
		// Line breaks become "N" so that each node prints on a single line.
		sz = sz.replaceAll("[\n\r]", "N");		
		String sz3 = tokenName(t.getType());
		// The token index, or "-" for a node without a token; the line reads: indent, text, (token
		// names), [index ; child count].
		String sz2 = t.getToken()==null ? "-" : String.valueOf(t.getToken().getTokenIndex());  
		sz = s0 + sz + " (" + sz3 + ")" + " [" +sz2+ " ; " + t.getChildCount() + "]";
		
		System.out.println(sz);
		
		nodes++;
		level++;

		if(nodes > depth) {
			return;
		}
		
		if (t.getChildren() != null) {
			for (int i = 0; i < t.getChildCount(); i++) {
				dumpNode((CommonTree) t.getChild(i), depth, level, nodes);
			}
		} 
	}
	
	/**
	 * One line per node, with its source line and depth-plus-one tabs, and no depth limit.
	 */
	protected String describeTree(CommonTree ci0, int depth) {
		StringBuilder psb = new StringBuilder();
		String pslvl = "\t", pslvl0 = "\t";

		for (int i = 0; i < depth; i++) {
			pslvl0 += "\t";
		}

		pslvl = pslvl0 + ci0;

		psb.append("Line: " + ci0.getLine() + pslvl + "\n");

		if (ci0.getChildren() != null) {
			for (CommonTree ci : (List<CommonTree>) ci0.getChildren()) {
				psb.append(describeTree(ci, depth + 1));
			}
		}

		return psb.toString();
	}
	
}
