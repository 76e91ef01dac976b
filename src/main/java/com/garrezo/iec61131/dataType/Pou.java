package com.garrezo.iec61131.dataType;

import com.garrezo.core.GebEnvironment;
import com.garrezo.core.GebException;
import com.garrezo.graphmodel.ModelUtils;
import com.garrezo.iec61131.Library;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.IlParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.compiler.CompileResultHolder;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.Literal;
import com.garrezo.iec61131.scopes.BlockNameResolver;
import com.garrezo.iec61131.scopes.LocalSymbolTable;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.StandardFunctions;
import com.garrezo.iec61131.scopes.VariableScope;
import com.garrezo.iec61131.statement.Statement;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableAttribute;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.IndexedMap;
import com.garrezo.util.NameList;
import com.garrezo.util.StringUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Program Organization Unit: a function, and the base class of function blocks and
 * programs.
 */

public class Pou extends NamedType implements Iterable<Variable> {

  // all formal parameters
  protected List<Variable> variables = new ArrayList<Variable>();

  // extensible variables (for extensible POUs)
  protected List<Variable> extensibleVariables = null;

  // return type
  protected DataType returnType;

  private NameList<String> variableNames;

  // implementation of the POU
  protected List<Statement> statements = new ArrayList<Statement>();

  // extensible means that the POU accepts additional generated input variables
  protected boolean extensible = false;

  // kind of POU/block
  protected FunctionKind externKind;

  private final PouLanguage language;

  private IndexedMap<String, Variable> variableMap;

  // create a POU by Antlr code and AntlrParseNode
  public static Pou createPouByCode(ParseContext ctx, PouLanguage lang, int code) {

    Pou pou = null;
    boolean success = true;
    switch (code) {
    case IecParser.FUNCTION:
      pou = new Pou(ctx, lang);
      success = pou.validateTree(ctx.tree);
      if (success) {
        success = pou.determineKindAndCheckName();
      }
      ((ModuleScope) ctx.scope).addFunction(pou);
      break;
    case IecParser.FUNCTION_BLOCK:
      pou = new FunctionBlock(ctx, lang);
      success = pou.validateTree(ctx.tree);
      if (success) {
        success = pou.determineKindAndCheckName();
      }
      ((ModuleScope) ctx.scope).addFunctionBlock((FunctionBlock) pou);
      break;
    case IecParser.PROGRAM:
      pou = new Program(ctx, lang);
      success = pou.validateTree(ctx.tree);
      if (success) {
        success = pou.determineKindAndCheckName();
      }
      ((ModuleScope) ctx.scope).addProgram((Program) pou);
      break;
    default:
      throw new TypeMismatchError("Bad pou type");
    }
    pou.valid = success;
    return pou;
  }

  // create a POU by Java code and string
  public static Pou createNamedPou(ParseContext ctx, PouLanguage lang, PouType type,
      String pouName) {
    boolean success = true;
    Pou pou = null;
    ModuleScope moduleScope = (ModuleScope) ctx.scope;
    if (type == PouType.FUNCTION) {
      pou = new Pou(ctx, lang);
    }
    else if (type == PouType.FUNCTION_BLOCK) {
      pou = new FunctionBlock(ctx, lang);
    }
    else if (type == PouType.PROGRAM) {
      pou = new Program(ctx, lang);
    }
    else {
      throw new TypeMismatchError("Bad pou type");
    }
    pou.setName(pouName);
    pou.beginScope(pou);
    try {
      if (!isValidName(pouName)) {
        success = ctx.addError("Bad pou name: '" + pouName + "'");
      }
      if (success) {
        success = pou.determineKindAndCheckName();
      }
      if (success) {
        if (type == PouType.FUNCTION) {
          moduleScope.addFunction(pou);
        }
        else if (type == PouType.FUNCTION_BLOCK) {
          moduleScope.addFunctionBlock((FunctionBlock) pou);
        }
        else if (type == PouType.PROGRAM) {
          moduleScope.addProgram((Program) pou);
        }
      }
      pou.valid = success;
    }
    finally {
      pou.endScope();
    }
    return pou;
  }

  // Constructor
  Pou(ParseContext ctx, PouLanguage lang) {
    super(ctx);
    ModuleScope moduleScope = (ModuleScope) ctx.scope;
    this.language = (lang != null) ? lang : PouLanguage.fromUri(ctx.uri);
    this.scope = moduleScope.addChild(this, ctx.uri, this.language);
    CommonTree tree = ctx.tree;
    if (tree == null) {
      return;
    }
    int type = tree.getType();
    // FUNCTION, FUNCTION_BLOCK or PROGRAM node
    if (type == IecParser.FUNCTION || type == IecParser.FUNCTION_BLOCK || type == IecParser.PROGRAM) {
      return;
    }
    throw new TypeMismatchError("Node type does not match: " + tree);
  }

  Pou(ParseContext ctx) {
    this(ctx, null);
  }

  public PouType getPouType() {
    return PouType.FUNCTION;
  }

  // add a statement
  public boolean addStatement(Statement statement) {
    return statements.add(statement);
  }

  // NOTE: the pseudo-variables EN and ENO are added at the end of the formal parameters list
  public final void addEnoVariables() {
    ParseContext ctx = ParseContext.forElement(this.scope, this);
    Variable enVar = Variable.create(ctx, "EN", ElementaryType.forKind(EnumIecDataTypePrimitive.BOOL),
        VariableKind.INPUT);
    enVar.setNoStorage(true);
    Literal enValue = enVar.getDataType().toExpression();
    ((BoolValue) enValue.getValue()).applyBool(true);
    enVar.setInitValue(enValue);
    this.getScope().addVariable(enVar);
    //
    Variable enoVar = Variable.create(ctx, "ENO", ElementaryType.forKind(EnumIecDataTypePrimitive.BOOL),
        VariableKind.OUTPUT);
    enoVar.setNoStorage(true);
    Literal enoValue = enoVar.getDataType().toExpression();
    ((BoolValue) enoValue.getValue()).applyBool(true);
    enoVar.setInitValue(enoValue);
    this.getScope().addVariable(enoVar);
  }

  /**
   * Get the return type (note: only valid after isComplete)
   */

  @Override
  public DataType getDataType() {
    if (typeChecked == null) {
      CommonUtils.log("calling getReturnType before typeCheck?");
    }
    return this.returnType;
  }

  public Map<String, EnumIecDataTypePrimitive> getTypedVariables(boolean paramsOnly) {
    Map<String, EnumIecDataTypePrimitive> map = new HashMap<String, EnumIecDataTypePrimitive>();
    for (Variable variable : this.getScope().getVariables()) {
      if (paramsOnly && !variable.getKind().isInputLike()) {
        continue;
      }
      if (ElementaryType.isAnyType(variable.getDataType().getTypeInfo(false))) {
        map.put(variable.getName(), variable.getDataType().getTypeInfo(false).getKind());
      }
    }
    return map;
  }

  public boolean isStdlibName() {
    return StandardFunctions.isLadderElement(name);
  }

  // find variables

  public Variable findInputVariable(String name) {
    if (name.equals("EN")) {
      return this.scope.findVariable("EN");
    }
    for (Variable variable : this.variables) {
      if (variable.getName().equals(name) && variable.getKind().isInputLike()) {
        return variable;
      }
    }
    if (this.extensible) {
      List<Variable> variables = this.getVariableList(0);
      for (Variable candidate : variables) {
        if (candidate.getName().equals(name)) {
          return candidate;
        }
      }
    }
    return null;
  }

  public int getExtensibleCount() {
    return this.isExtensible() ? 4 : 0;
  }

  public Variable findOutputVariable(String name) {
    if (name == null) {
      return null;
    }
    if (name.equals("ENO")) {
      if (this.isFunctionBlock()) {
        return this.scope.findVariable(name);
      }
    }
    for (Variable variable : this.variables) {
      if (variable.getName().equals(name) && variable.getKind().isOutputLike()) {
        return variable;
      }
    }
    return null;
  }

  // return the formal variables filtered by direction, optionally with the extensible ones
  public LinkedHashMap<String, Variable> getVariablesByDirection(boolean input, boolean inout,
      boolean output, boolean extensible) {
    LinkedHashMap<String, Variable> map = new LinkedHashMap<String, Variable>();
    for (Variable variable : variables) {
      if (variable.getKind() == VariableKind.IN_OUT && !inout) {
        continue;
      }
      if (variable.getKind() == VariableKind.INPUT && !input) {
        continue;
      }
      if (variable.getKind() == VariableKind.OUTPUT && !output) {
        continue;
      }
      map.put(variable.getName(), variable);
    }
    if (extensible && this.isExtensible()) {
      for (Variable variable : this.getVariableList(0)) {
        map.put(variable.getName(), variable);
      }
    }
    return map;
  }

  /**
   * Get the list of formal parameters/variables.
   * 
   * @param options 0=extensions only 1=last formal and extensions 2=all formals and
   *          extensions
   */

  public List<Variable> getVariableList(int options) {
    if (this.extensible && this.extensibleVariables == null) {
      this.extensibleVariables = new ArrayList<Variable>();
      Variable last = this.variables.get(this.variables.size() - 1);
      String name = last.getName();
      Matcher matcher = Pattern.compile("^(.*)(\\d)$").matcher(name);
      if (!matcher.matches()) {
        throw new RuntimeException("should not happen");
      }
      name = matcher.group(1);
      if (!matcher.matches()) {
        throw new GebException("Bad definition for extensible variables: " + this);
      }
      int num = Integer.parseInt(matcher.group(2));
      for (int ii = this.getExtensibleCount() - 1; ii > 0; ii--) {
        num++;
        Variable nv = new Variable(last);
        nv.setName(name + num);
        this.extensibleVariables.add(nv);
      }
    }
    List<Variable> list = new ArrayList<Variable>();
    if (options == 2) {
      list.addAll(this.variables);
    }
    else if (options == 1 && this.extensible) {
      list.add(this.variables.get(this.variables.size() - 1));
    }
    if (this.extensible) {
      list.addAll(extensibleVariables);
    }
    return list;
  }

  public List<Statement> getStatements() {
    return statements;
  }

  protected String getGeneratedHeader() {
    StringBuilder b = new StringBuilder();
    b.append("(* Generated by GEB IDE. Version: ")
        .append(GebEnvironment.getVersion2())
        .append(" --- DO NOT EDIT THIS FILE *)")
        .append(StringUtils.lineSeparator);
    return b.toString();
  }

  // true if the name belongs to the last formal or the extensible variables
  public boolean hasVariableNamed(String name) {
    if (!this.extensible) {
      return false;
    }
    for (Variable variable : this.getVariableList(1)) {
      if (variable.getName().equals(name)) {
        return true;
      }
    }
    return false;
  }

  public boolean isExtensible() {
    return this.extensible;
  }

  public boolean isExtensibleNonMux() {
    return (this.extensible && !this.name.startsWith("MUX"));
  }

  @Override
  public boolean isFunction() {
    if (this instanceof FunctionBlock) {
      return false;
    }
    return (this instanceof Pou);
  }

  @Override
  public boolean isFunctionBlock() {
    if (this.isProgram()) {
      return false;
    }
    return (this instanceof FunctionBlock);
  }

  public boolean isInstructionList() {
    return (this.language == PouLanguage.IL);
  }

  public boolean hasLanguageFlag() {
    return this.language.isGraphical();
  }

  public boolean isStdlib() {
    return this.scope.getModule().isStdlibModule();
  }

  @Override
  public boolean isProgram() {
    return (this instanceof Program);
  }

  @Override
  public Iterator<Variable> iterator() {
    return this.scope.getVariables().iterator();
  }

  public void removeStatement(Statement statement) {
    this.statements.remove(statement);
  }

  public void setReturnType(DataType returnType) {
    this.returnType = returnType;
  }

  public void setStatements(List<Statement> statements) {
    this.statements = statements;
  }

  @Override
  public String buildUniqueId() {
    StringBuilder b = new StringBuilder();
    LinkedList<Variable> list = new LinkedList<Variable>();
    list.addAll(this.scope.getVariables());
    // note: sort gives a deterministic order
    Collections.sort(list);
    for (Variable variable : list) {
      b.append(MessageFormat.format("\t{0}\t{1}\t{2}{3}", variable.getName(),
          variable.getKind(), variable.getDataType(), StringUtils.lineSeparator));
    }
    return b.toString();
  }

  @Override
  protected boolean validateTree(CommonTree tree) {
    boolean success = true;
    List<CommonTree> children = new LinkedList<CommonTree>();
    children.addAll(TreeUtils.childrenOf(tree));
    if (StringUtils.isEmpty(this.name)) {
      this.name = children.get(0).getText();
    }
    this.beginScope(this);
    try {
      if (this.scope.getModule().getSymbolHelper().addEntry(this.name, this) == null) {
        success = false;
      }
      children.remove(0);
      if (this.hasEnableVariables()) {
        addEnoVariables();
      }
      // token types of the IEC 61131 grammar
      for (CommonTree node : children) {
        Token token = node.getToken();
        if (token == null) {
          continue;
        }
        switch (token.getType()) {
        case IecParser.TYPE:
          break;
        case IecParser.VAR_INPUT:
          success &= declareVariables(node, VariableKind.INPUT, this.scope, this);
          break;
        case IecParser.VAR_OUTPUT:
          success &= declareVariables(node, VariableKind.OUTPUT, this.scope, this);
          break;
        case IecParser.VAR_IN_OUT:
          success &= declareVariables(node, VariableKind.IN_OUT, this.scope, this);
          break;
        case IecParser.VAR:
          success &= declareVariables(node, VariableKind.VAR, this.scope, this);
          break;
        case IecParser.VAR_EXTERNAL:
          success &= declareVariables(node, VariableKind.EXTERNAL, this.scope, this);
          break;
        case IecParser.VAR_GLOBAL:
          this.scope
              .getModule()
              .addError("VAR_GLOBAL cannot be declared inside a function.",
                  tree, this.getUri());
          success &= false;
          break;
        case IecParser.VAR_TEMP:
          this.scope
              .getModule()
              .addError("VAR_TEMP cannot be declared inside a function.", tree,
                  this.getUri());
          success &= false;
          break;
        case IecParser.VAR_ACCESS:
          this.scope
              .getModule()
              .addError("VAR_ACCESS cannot be declared inside a function.",
                  tree, this.getUri());
          success &= false;
          break;
        case IecParser.FUNCTION_RETURN:
          // return type: declared as a variable named like the POU
          Variable result = Variable.create(ParseContext.create(this.scope, null, this.getUri()),
              this.name, (DataType) null, VariableKind.RET_FUNCTION);
          result.setTypeRef(parseType((CommonTree) tree.getChild(1).getChild(0)));
          success &= addVariable(result, false);
          break;
        case IecParser.STATEMENT:
          Statement body = Statement.create(ParseContext.create(this.scope, node,
              this.getUri()));
          success &= body.isValid();
          this.addStatement(body);
          break;
        case IlParser.IL_STATEMENT:
          Statement stmt = Statement.create(ParseContext.create(this.scope, node, this.getUri()));
          success &= stmt.isValid();
          this.addStatement(stmt);
          break;
        default:
          throw new TypeMismatchError("Unhandled token: " + token);
        }
      }
    }
    finally {
      this.endScope();
    }
    return success;
  }

  // check POU: determine kind name valid, get extensible variables
  private final boolean determineKindAndCheckName() {
    boolean success = true;
    if (this.isStdlib()) {
      if (this.isFunction()) {
        this.externKind = FunctionKind.STDLIB_FUNC;
      }
      else {
        this.externKind = StandardFunctions.isEdgeOrTimerBlock(this.name) ? FunctionKind.STDLIB_FB_C
            : FunctionKind.STDLIB_FB;
      }
    }
    else {
      Library library = this.scope.getModule().getLibrary();
      if (library != null) {
        this.externKind = FunctionKind.NORMAL_EXTERN;
        if (library.getNativeType() == FunctionKind.C_EXTERN) {
          this.externKind = FunctionKind.C_EXTERN;
        }
      }
      else {
        this.externKind = FunctionKind.NORMAL;
      }
    }
    // check name against other blocks/functions
    if (this.scope.getModule().getSymbolKind(this.name, true) != null) {
      this.addError("A POU or identifier with that name ('" + this.name + "') already exists");
      success = false;
    }
    this.checkExtensibleStdlib();
    return success;
  }

  // make must-be StdlibBlock/Function extensible in conversion, if necessary
  private final void checkExtensibleStdlib() {
    if (!this.scope.getModule().isStdlibModule() || !StandardFunctions.isCommutative(this.name)) {
      return;
    }
    // ADD on TIME operands is not extensible
    if (this.name.equals("ADD")) {
      Variable variable = this.variables.get(0);
      DataType dataType = variable.getDataType();
      String typeName = dataType.toString();
      if (typeName.contains("TIME")) {
        return;
      }
    }
    this.extensible = true;
    for (Variable variable : this.getVariableList(0)) {
      this.addVariable(variable, true);
    }
  }

  public static final boolean declareVariables(CommonTree tree, VariableKind kind,
      VariableScope scope, Pou pou) {
    boolean success = true;
    VariableAttribute attribute = null;
    int child = 0;
    //
    int count = tree.getChildCount();
    if (count < 1) {
      return success;
    }
    // an optional leading attribute node (RETAIN, CONSTANT, NON_RETAIN)
    int type = tree.getChild(0).getType();
    switch (type) {
    case IecParser.RETAIN:
      attribute = VariableAttribute.RETAIN;
      child++;
      break;
    case IecParser.CONSTANT:
      attribute = VariableAttribute.CONSTANT;
      child++;
      break;
    case IecParser.NON_RETAIN:
      attribute = VariableAttribute.NON_RETAIN;
      child++;
      break;
    default:
      attribute = null;
    }
    while (true) {
      if (child >= count) {
        break;
      }
      Variable variable = Variable.create(
          ParseContext.create(scope, (CommonTree) tree.getChild(child), pou.getUri()), kind,
          attribute);
      success &= variable.isValid();
      if (variable != null) {
        success &= pou.addVariable(variable, false);
      }
      child++;
    }
    return success;
  }

  /**
   * Check & initialize this POU.
   */

  @Override
  public final boolean isComplete() {
    boolean success = true;
    this.beginScope(this);
    for (Variable variable : this.scope.getVariables()) {
      if (variable.hasTypeFlag()) {
        continue;
      }
      boolean resolved = this.isResolved((CompileResultHolder) variable);
      success &= resolved;
      if (!resolved) {
        continue;
      }
      ElementaryType t1 = variable.getDataType().getTypeInfo(false);
      if (ElementaryType.isAnyType(t1)) {
        if (!ElementaryType.isAccumulatorType(t1) && !this.isStdlib()) {
          success &= variable.addError(
              "Generic types are allowed only in standard libraries " + this.getName());
        }
      }
      if (variable.hasLocation() && this.isFunction()) {
        success &= variable
            .addError("Directly represented (AT) variables  are only allowed in programs and function blocks ");
      }
      // EXTERNAL must correspond to a CONSTANT GLOBAL
      if (success && this.isFunction()
          && variable.isGlobal(true) && !(this
              .getScope()
              .getModule()
              .findVariable(variable.getName())
              .getAttribute() == VariableAttribute.CONSTANT)) {
        success &= variable.addError("EXTERNAL variable in a FUNCTION must correspond to a CONSTANT GLOBAL");
      }
    }
    for (Statement statement : this.statements) {
      success &= this.isResolved((CompileResultHolder) statement);
    }
    TopologyContext top = this.getTopology();
    if (top != null) {
      for (Expression exp : top.getExpressions().values()) {
        success &= this.isResolved((CompileResultHolder) exp);
      }
    }
    this.endScope();
    if (!success) {
      return false;
    }
    if (this.isFunction()) {
      this.returnType = this.scope.findVariable(this.name).getDataType();
    }
    else {
      this.returnType = this.scope.getModule().resolveType(EnumIecDataTypePrimitive.NULL.toString(),
          (ParseContext) null);
    }
    if (this.returnType == null) {
      return this.addError("could not get return type from funtion");
    }
    //
    if (this.externKind != null && (!this.externKind.isStdlib() || this.isStdlib())) {
      if (this.externKind.isSpecial()) {
        return addError("bad native type (JNA no longer supported):  " + this.externKind);
      }
      if (this.externKind.isCExtern()) {
        // external C functions allow only numeric/bit/string, non-AT, non-IN_OUT/EXTERNAL variables
        for (Variable variable : this.scope.getVariables()) {
          ElementaryType type = variable.getDataType().getTypeInfo(false);
          if (type == null
              || !(ElementaryType.isNumericType(type) || ElementaryType.isBitType(type) || type.getKind() == EnumIecDataTypePrimitive.STRING)) {
            return this.addError("External functions must use only numeric/bit/string variables");
          }
          if (variable.getLocation() != null) {
            return this.addError("Directly represented (AT) variables not allowed in external functions");
          }
          if (variable.getKind() == VariableKind.IN_OUT
              || variable.getKind() == VariableKind.EXTERNAL) {
            return this.addError("External functions must only declare in, out and plain variables");
          }
        }
      }
      // check variables
      int inputs = 0;
      for (Variable variable : this.variables) {
        if (variable.getKind() == VariableKind.IN_OUT) {
        }
        if (variable.getKind() == VariableKind.INPUT) {
          inputs++;
        }
        if (variable.getKind() == VariableKind.OUTPUT) {
        }
        if (variable.getKind() == VariableKind.RET_FUNCTION) {
        }
      }
      if (this.isFunction() && inputs == 0) {
        return this.addError("Functions require at least an input variable");
      }
    }
    else {
      return this.addError("bad native type: " + this.externKind);
    }
    return true;
  }

  public boolean hasUserStatements() {
    if (!this.isStdlib() && this.statements.size() > 0) {
      return true;
    }
    return false;
  }

  public LocalSymbolTable getPouScope() {
    return (LocalSymbolTable) this.scope;
  }

  public static boolean isValidName(String name) {
    return ModelUtils.isValidPouName(name);
  }

  @Override
  public boolean checkInitExpression(Expression exp, boolean check) {
    return this.addError("POUs cannot have init expressions");
  }

  public PouLanguage getLanguage() {
    return this.language;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 0;
    result = prime * result + ((this.getName() == null) ? 0 : this.getName().hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || this.getClass() != obj.getClass()) {
      return false;
    }
    Pou other = (Pou) obj;
    String thisName = this.getName();
    String otherName = other.getName();
    if (thisName == null) {
      if (otherName == null) {
        return true;
      }
      else {
        return false;
      }
    }
    return thisName.equals(otherName);
  }

  @Override
  public String getTypeName2() {
    return "FN";
  }

  public String notUsed() {
    throw new GebException("not used any more");
  }

  public boolean hasEnableVariables() {
    return false;
  }

  public boolean requiresEnable() {
    return (this.hasEnableVariables() || this.isFunction());
  }

  public FunctionKind getExternKind() {
    return this.externKind;
  }

  @Override
  public boolean isArray() {
    return true;
  }

  public NameList<String> getVariableNames() {
    if (this.variableNames == null) {
      ArrayList<Variable> variables = new ArrayList<Variable>(this.getScope().getVariables());
      Collections.sort(variables);
      this.variableNames = new NameList<String>(0);
      for (Variable variable : variables) {
        if (variable.isNoStorage() || variable.isAggregate() || variable.isReference()) {
          continue;
        }
        this.variableNames.add(variable.getName());
      }
    }
    return this.variableNames;
  }

  public int getPouIndex() {
    return this.getPouScope().getModule().indexOfString(this.getName());
  }

  public boolean isReservedName() {
    return BlockNameResolver.isReservedWord(this.getName());
  }

  public String getName2() {
    return this.getName();
  }

  public IndexedMap<String, Variable> getVariableMap() {
    if (this.variableMap == null) {
      this.variableMap = new IndexedMap<String, Variable>();
      Map<String, Variable> variables = this.getVariablesByDirection(true, true, true, true);
      for (Variable variable : variables.values()) {
        this.variableMap.put(variable.getName(), variable);
      }
    }
    return this.variableMap;
  }

  public TopologyContext getTopology() {
    return this.getScope().getModule().getTopology(this.getUri());
  }

  /**
   * Add a variable. The POU appends the variable to the list of formals, if it is a
   * formal.
   * 
   * @param params if true, the variable is not appended to the list of formals
   */

  public final boolean addVariable(Variable variable, boolean params) {
    if (!params) {
      VariableKind kind = variable.getKind();
      if (kind == VariableKind.INPUT || kind == VariableKind.OUTPUT || kind == VariableKind.IN_OUT) {
        variables.add(variable);
      }
    }
    return this.getScope().addVariable(variable);
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder(this.name);
    buffer.append(MessageFormat.format(" ({0})\n", this.getPouType()));
    for (Statement statement : this.statements) {
      buffer.append(statement).append("\n");
    }
    buffer.append("\n");
    return buffer.toString();
  }

}
