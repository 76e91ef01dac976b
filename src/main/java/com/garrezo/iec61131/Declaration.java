package com.garrezo.iec61131;

import com.garrezo.core.GebException;
import com.garrezo.debug.SourceLocNum;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.dataType.ArrayType;
import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DerivedType2;
import com.garrezo.iec61131.dataType.EnumType;
import com.garrezo.iec61131.dataType.NamedType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.StringType;
import com.garrezo.iec61131.dataType.StructType;
import com.garrezo.iec61131.dataType.SubrangeType;
import com.garrezo.iec61131.dataType.TypeReference;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.PouSymbolTable;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.iec61131.scopes.VariableScope;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.StringUtils;

import org.antlr.runtime.tree.CommonTree;

/**
 * Base class for all declarations. 
 */
public abstract class Declaration extends BaseElement implements Comparable{

  public Declaration(ParseContext context){
    super(context);
  }

  /**
   * The result is cached on the holder, so isComplete runs at most once per expression. The holder
   * must also be a Declaration, because of the cast in the error check.
   */
  public static boolean isResolved(CompileResultHolder expr){
    Boolean isResolved = expr.getResult();
    if (isResolved == null) {
      // Marking the holder unresolved before evaluating means a re-entrant check of the same
      // expression inside isComplete reads false instead of recursing without end.
      expr.setResult(false);
      isResolved = expr.isComplete();
      expr.setResult(isResolved.booleanValue());
      // An unresolved expression is tolerated only once the module has reported an error. With no
      // error recorded it is treated as an internal failure.
      if (!isResolved && ((Declaration)expr).getScope().getModule().getErrors().isEmpty()){
        throw new GebException("ups: " + expr);  // should not happen
      }
    }
    return isResolved.booleanValue();
  }
  
  /**
   * Compares by name
   */
  public int compareByName(Declaration other){
    // A null other sorts after this element. A null name sorts before any non-null name, and two
    // null names compare equal.
    if (other == null) { return -1; }
    if (name == null) { return other.name == null ? 0 : -1; }
    if (other.name == null) { return 1; }
    return name.compareTo(other.name);
  }

  /**
   * @param varExpr - variable name, with optional array index
   * @return the Variable that the name refers to; null by default
   */
  public Variable resolveVariable(String varExpr, CommonTree tree) {
    return null;
  }
  
  public void declareName(String nameExpr, boolean forward, Declaration varDefinition){
    PouSymbolTable moduleTable = getScope().getModule().getSymbolHelper();
    moduleTable.addUse(nameExpr, forward, varDefinition);
  }
  
  public final ParseContext getContext(){
    return ParseContext.forElement(scope, this);
  }
  
  /**
   * This method is called not only for real primitive type references so basic datatypes like INT,
   * but also for other names thereby defining these names as types.
   * For derived types like "ARRAY", "STRUCT", "ENUM" and "SUBRANGE",
   * objects will be created for these types,
   * thereby defining them.
   * @param tree - tree of a type reference, derived type or string type
   * @return the <code>TypeReference</code> instance, or null if the type is not valid
   */
  protected TypeReference parseType(CommonTree tree) {
    DerivedType2 derived = null;
    // Tree types are parser token numbers. Each case below must stay in step with the grammar's
    // token constants.
    int trType = tree.getType();
    boolean valid = true;
    String typeName = null;
    boolean inline = false;
    ParseContext ctx = ParseContext.create(this.scope, tree, this.getUri());
    
    // parser token types
    switch (trType){
      case IecParser.ARRAY:
        derived = new ArrayType(ctx);
        break;
      case IecParser.ENUM:
        derived = new EnumType(ctx);
        break;
      case IecParser.RANGE:
        derived = new SubrangeType(ctx);
        break;
      case IecParser.STRUCT:
        derived = new StructType(ctx);
        break;
        
      case IecParser.STRING_TYPE:
        typeName = parseStringType(tree);
        inline = true;
        break;
        
      case IecParser.BOOL: 
      case IecParser.ELEMTYPE_EB: 
        inline = true;
        break; 
      case IecParser.ID: 
        break;
      default: 
        throw new GebException("Wrong type definition: " + tree.getText());
    }
    // A derived type that fails validation is still registered. Only the returned reference is
    // withheld.
    if (derived != null) {
      if (!derived.validateTree(tree)){ derived.valid = false; valid = false; }
      // The instance returned by the module replaces the newly created one, so later steps use
      // whatever the module keeps.
      derived = scope.getModule().addUserType(derived);
    }
    else {
      if (typeName == null) {
        typeName = tree.getText();
        // Both abbreviations are normalised before declaring, so the short and long spellings
        // declare the same name.
        if (typeName.equalsIgnoreCase("TOD")){ typeName = EnumIecDataTypePrimitive.TIME_OF_DAY.toString();}
        if (typeName.equalsIgnoreCase("DT")){ typeName = EnumIecDataTypePrimitive.DATE_AND_TIME.toString();}
      }
      // Inline types are never declared as names.
      if (!inline) { declareName(typeName, false, this); }
      // The suffix is appended after declaring, so "BOOL" is what gets declared. The reference
      // uses the suffixed form, for example "BOOL_" plus the text of child 0.
      if (typeName.equals("BOOL") && tree.getChild(0) != null) {
        typeName = typeName + "_" + tree.getChild(0).getText();
      }
    }
    TypeReference typeRef = derived != null ? TypeReference.referenceTo(derived, ctx) :
                            TypeReference.namedReference(typeName, ctx);
    // Usage is recorded only for valid, non-inline types. For a named reference, derived is null
    // here.
    if (valid && !inline) { scope.getModule().recordLintSource(derived, this); }
    return !valid ? null : typeRef; 
  }
  
  /**
   * Constructs the name from the 2 parts STRING/WSTRING and length.
   */
  public String parseStringType(CommonTree tree) {
    // Precondition: the tree must be a string-type token with the type keyword as child 0.
    if (tree.getType() != IecParser.STRING_TYPE){ throw new RuntimeException("?"); }
    String stringType = tree.getChild(0).getText();
    // WSTRING is downgraded once the standard library of this module's registry is compiled, so
    // only the standard library itself keeps it.
    if (stringType.equals("WSTRING") && scope.getModule().getRegistry().isCompiled()){ 
      addWarning("WSTRING currently not supported, converted to STRING"); 
      stringType = "STRING"; 
    }
    // An explicit length comes from child 1, and non-numeric text throws NumberFormatException.
    // Without it, the default maximum depends on whether this is the stdlib module.
    int length = tree.getChildCount() > 1 ? Integer.parseInt(tree.getChild(1).getText()) :
                 StringType.maxLength(scope.getModule().isStdlibModule());
    return StringType.withLength(stringType, length);
  }
  
  /**
   * Call is passed to the module's symbol helper
   * @param dataType
   */
  public final void beginScope(NamedType dataType){
    PouSymbolTable moduleTable = getScope().getModule().getSymbolHelper();
    moduleTable.pushFrame(dataType);
  }

  /**
   * Call is passed to the module's symbol helper
   */
  public final void endScope(){
    PouSymbolTable moduleTable = getScope().getModule().getSymbolHelper();
    moduleTable.popFrame();
  }

  public final void setScope(VariableScope scope){
    this.scope = scope;
  }
  
  /**
   * By default the name of the element.
   */
  public String getTypeName(){
    return name;
  }
  
  protected String formatIndex(int i) {
    return StringUtils.indent(i);
  }
  
  public String buildUniqueId(){
    return "";
  }
  
  protected boolean validateTree(CommonTree tree) {
    // Every subclass that validates parse trees must override this. The base version always
    // throws.
    throw new RuntimeException("This should be overriden");
  }
  
  @Override
  public int compareTo(Object o) {
    // Throws ClassCastException if o is not a Declaration.
    return compareByName((Declaration)o);
  }

  public SourceLocNum getSourceInfo() {
    final ModuleScope module = getScope().getModule();
    final int stringId = module.indexOfFile(getUri());
    final Declaration compiler = getScope().getCompiler();
    // Only a Pou compiler has a POU key. Otherwise the index is looked up for a null key.
    final String pouKey = compiler instanceof Pou ? ((Pou)compiler).getName() : null;
    final int pouId = module.indexOfString(pouKey);
    return new SourceLocNum(getLine(), stringId, module.moduleId, pouId);
  }
}
