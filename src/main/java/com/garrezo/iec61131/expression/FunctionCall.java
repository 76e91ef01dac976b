/*
 * Handles a named call such as f(IN1 := a, OUT => b) and acts as the base for positional calls.
 * validateTree reads the callee name and each name/value pair, handing them to
 * CallArguments.addArg. isComplete first looks up the POU and resolves every argument. It then
 * orders the arguments into args.values by the parameter list and rejects names that match no
 * parameter. After that come the IN_OUT and count checks, generic operator resolution,
 * validateCall and updateReturnType. Order matters because the fields are shared:
 * resolveGenericFunction can swap function and name, and enumType is set by checkEnumArgs and read
 * by both checkArgTypes and updateReturnType.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.FunctionBlock;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.TypeChecker;
import com.garrezo.iec61131.errorConditions.TypeMismatchError;
import com.garrezo.iec61131.scopes.StandardFunctions;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.iec61131.antlr.IecParser;
import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.util.CommonUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public class FunctionCall extends Expression {
    /**
     * Called POU: null until lookupFunction, and replaced by the concretely typed POU when a
     * generic operator is resolved.
     */
    protected Pou        function;
    protected final CallArguments args     = new CallArguments(this);
    /**
     * For a function block call this is the instance variable name; for a function call parsed
     * from the tree it is a generated unique id; create leaves it null for function calls.
     */
    protected String      instanceName = null;
    protected boolean     functionBlock= false;
	/**
	 * Concrete elementary type chosen for a standard operator in resolveGenericFunction.
	 */
	EnumIecDataTypePrimitive genericType                = null;
	/**
	 * Common enum type of a selector operator's data arguments, set by checkEnumArgs.
	 */
	private DataType     enumType;

    // -------------------------------------------------
	public static FunctionCall create(ParseContext ctx,  String text, String instance , boolean isFbCall  ){
	    FunctionCall functionCall = new FunctionCall(ctx) ;
        functionCall.name = text ;

	    if(! isFbCall ) {
	        functionCall.functionBlock = false;
            functionCall.instanceName = null ;
            functionCall.declareName(text, true, functionCall);
        }else{
	        functionCall.functionBlock = true;
	        functionCall.instanceName = instance ;
	        // the instance variable is not declared here
        }
        return functionCall ;
    }
    FunctionCall(ParseContext ctx) {
        super(ctx);
    }


    // -------------------------------------------------
    protected boolean lookupFunction(){

        // When several POUs match, the first one is used.
        List<Pou> items =  scope.getModule().findFunctions(name, true) ;
        if( items.isEmpty() ){

            return addError(  ( functionBlock ? "FunctionBlock " : "Function ")  + name + " not found "   );

        } else {
            function = items.get(0) ;
        }
        // An FB call needs isFunctionBlock() on the found POU and a function call needs
        // isFunction(); otherwise the lookup ends with an error.
        if( functionBlock ) {
            if ( !function.isFunctionBlock() )
                return addError("'" + name + "' is not a FunctionBlock");
        }else{
            if( function == null )
                throw new RuntimeException("this shoul not happen!");
            if( !function.isFunction())
                return addError("'" + name + "' is not a Function");
        }

        // load the parameter definitions of the called POU
        args.initFromFunction();

        return true ;
    }

   /**
    * Only non-function-block calls to a standard operator go through generic resolution. The
    * common type of the arguments is found first: null means incompatible and an "any" type means
    * ambiguous. The typed function name is then looked up, with the cast targets of that type as
    * fallbacks. Other calls only need their POU to be resolved.
    */
   protected boolean resolveGenericFunction(){
        if(! functionBlock )
        if( StandardFunctions.isStandardOperator( name )) {
            genericType = TypeChecker.findCommonType(name, args.values );

            if(  genericType == null ){
                return addError( "Incompatible types for arguments of generic function " + name );

            } else if ( genericType.isAnyType() ){
                return addError("Ambiguous call - cast literals with the concrete type");
            }

            // name of the function for the resolved type
            String newFunctionNameWithType = StandardFunctions.toTypedFunctionName(name, genericType );
            List<Pou> funcList = scope.getModule().findFunctions(newFunctionNameWithType, true) ;
            if( funcList.isEmpty() ){

                // try the cast targets of the resolved type
                EnumIecDataTypePrimitive[] types = genericType.getCastTargets();
                // The cast targets are tried in their listed order, and the first one with a
                // matching function wins and becomes genericType.
                for (EnumIecDataTypePrimitive t : types) {
                    String castName = StandardFunctions.toTypedFunctionName(name, t);
                    funcList = scope.getModule().findFunctions(castName, true);
                    if (!funcList.isEmpty()) {
                        genericType = t;
                        newFunctionNameWithType = castName;
                        break;
                    }
                }
            }

            if( funcList.isEmpty() ) {
                function = null ;
                return addError("Generic function " + newFunctionNameWithType + " not found");
            }

            // The call is switched to the concrete POU and its typed name; when several functions
            // match, the first is kept and the rest are only logged.
            function = (Pou) funcList.get(0) ;
            name = newFunctionNameWithType ;

            if( !function.isFunction()) {
                return addError("Not a function? " + newFunctionNameWithType);
            } else if( funcList.size() > 1 ){
                CommonUtils.log( "More than one function? " + newFunctionNameWithType );
            }
            // Later checks index values through paramDefs, so the parameter list has to follow the
            // concrete POU.
            args.initFromFunction(); // reload with the concrete Pou signature/interface

        } // end of generic function

        if (! isResolved(function) )
            return false;

        return true;
    }

    // =================================================
    protected final boolean checkInOutArgs(){
        // Every IN_OUT parameter without an argument is reported before returning, rather than
        // only the first.
        boolean passCheck = true;

        // every IN_OUT parameter needs an argument
        for (int i = 0; i < args.paramDefs.size(); i++) {
            Variable v = args.paramDefs.getValueAt(i);
            switch (v.getKind()) {
                case IN_OUT:
                    if (args.getArg(v.getName()) == null) {
                        passCheck &= addError("Argument '" + v.getName() + "' is mandatory (IN_OUT)");
                    }
            }
        }
        if( ! passCheck  )
            return false;

        // argument count checks apply to functions only
        if( function.isFunction() ) {

            // Count checks apply only to POUs passing isFunction(); each of the first
            // formalCount slots must hold an argument.
            if( args.values.size()< args.formalCount) {
                return addError("Bad arguments for call, too few arguments"  );
            }
            for (int i = 0; i < args.formalCount; i++) {
                if (args.values.get(i) == null)
                    return addError("Missing argument in call: " + args.getParamName(i));
            }

            if (function.isExtensible()) {
                // Reset before counting so the number reflects only the current values.
                args.extraArgCount = 0;
                for (int i = args.formalCount; i < args.values.size(); i++) {
                    if( args.values.get(i)!= null )
                        args.extraArgCount++;
                }
                if (args.extraArgCount < 2)
                    return addError("At least 2 arguments required ");
            }
        }
        return passCheck;
    }

    /**
     * checkEnumArgs runs first because it sets enumType, which checkArgTypes uses to skip the enum
     * pins of selector operators. Reserved "__" names are accepted only when isInformalCall is
     * true.
     */
    protected final boolean validateCall() {
        boolean result =checkEnumArgs() ;
        if( !result )
            return false;

        // check input/outs and data types
        result &= checkArgTypes();
        if (!result) {
            return false ;

        }
        if( function.isReservedName() ){
            if(!isInformalCall()) {
                /*
                        all objects beginning with "__" ( two underline symbols) are reserved
                */
                result &= addError("Functions starting with __ are predefined macros. only usable as informal calls");
            }
        }

        return result ;
    }

    /**
     * Applies only to selector operators, identified by their base operator name. The first filled
     * slot after the special pin decides the rule: if it is an enum, every later filled slot must
     * have that same enum type, and if it is not, any later enum is rejected. Example: slots [G,
     * Color, Color] set enumType to Color, while [G, INT, Color] is rejected.
     */
    private boolean     checkEnumArgs() {
        if(! StandardFunctions.SELECTOR_OPERATORS.contains( StandardFunctions.toBaseOperator(name)) ) {
        }
        else {
            int enumCount=0;
            // The slots after the operator's special pin (G of SEL, K of MUX) are examined; the pin
            // is not part of the enum rule.
            for(int i=StandardFunctions.getPinIndex(StandardFunctions.toBaseOperator(name))+1;i<args.values.size();i++){
                Expression actualArgument = args.values.get(i) ;
                String param = args.paramDefs.keyAt(i) ;
                if( actualArgument == null )  continue;
                enumCount++;
                //argument with value
                DataType dt = actualArgument.getDataType() ;
                if ( dt != null ) {
                    // Derived types are compared by what they unwrap to, so an alias of an enum
                    // counts as that enum.
                    dt = dt.unwrapDerived();
                }
                if( dt != null && dt.isEnum() ){
                    if( enumCount==1 ){
                        enumType = dt ;
                    }else if( enumType == null ) {
                        return addError("DataType of arg '" + param + "'  is ENUM, previous args are not" );
                    }else if(! dt.equals( enumType)  ) {
                        return addError("DataType of arg '" + param + "'  incompatible with enum " + enumType.getName()  );
                    }
                }else{
                    // datatype of arg => enum
                    if( enumType != null ){
                        return addError("DataType of arg '" + param + "'  is not ENUM" );
                    }
                }

            }
        }
        return true;
    }
    /*
     *   check types of IO sections for functions
     */
    private final boolean checkArgTypes(){
        boolean  resultAndOptionsValid = true;

        for ( int i=0; i < args.values.size() ; i++ ) {
            Expression actualArgument = args.values.get( i ) ;
            if( actualArgument == null )  continue;
            // takes in order of declaration
            resultAndOptionsValid &= isResolved(actualArgument );
            // After the first failed resolution the flag stays false, so each later slot is still
            // resolved but its type checks are skipped.
            if (! resultAndOptionsValid) {
                continue;
            }

            String param  =  args.paramDefs.keyAt(i) ;
            VariableKind dir    =  args.getParamDirection( i );

            // For a selector operator with enum arguments, pins for which needsPinConnection holds
            // were already checked by the enum rule.
            if ( dir.isInputLike() && enumType!=null && ( StandardFunctions.needsPinConnection(name, param ) ) ) {
                continue ;  // exclude ENUM arguments for selector operators
            }


            DataType type =  args.getParamDataType( i );

            boolean inputLike = dir.isInputLike( );
            boolean outputLike = dir.isOutputLike(  ) ;

            if (inputLike){
                //   validate data type
                resultAndOptionsValid = TypeChecker.checkAssignment(this, type, actualArgument);
                if( ! resultAndOptionsValid  )
                    return false   ;
            }

            if( !  outputLike  )
                continue   ;

            VariableReference variableReference = null ;

            if (actualArgument instanceof VariableReference){
                variableReference = (VariableReference)actualArgument ;
            }
            if( variableReference==null || variableReference.getVariable()==null  ) {
                String msg = "Argument '" + param + "' in function call should be a valid variable reference";
                return addError( msg );
            }

            // is expression  variableReference writable ?
            if(! variableReference.isWritable()) {
                String msg = "Output '" + param + "' is assigned to a non writable variable: " + variableReference  ;
                return addError( msg );
            }

            //   validate data type
            DataType exprDataType = actualArgument.getDataType();

            if (exprDataType == null) {
                return addError("Cannot calculate data type for expression '" + actualArgument + "'");
            }

			// check if assignable
            if (! TypeChecker.checkAssignment(this,  exprDataType, type ) ){
                // An output type mismatch does not stop the loop; it is reported through the
                // result flag.
                resultAndOptionsValid = false   ;
            }

            if (dir  == VariableKind.IN_OUT )  {
                // Binding an IN_OUT parameter to a located (AT) variable only raises a warning.
                if(   variableReference.getVariable().hasLocation()  ) {
                    String msg = "Using AT var for IN_OUT argument (" +  param  + "), lvalue required";
                    addWarning(msg ) ;
                }
            }
        }

        // check EN and ENO
        if ( args.enInput != null   ||   args.enoOutput != null   )   {
            // EN and ENO are allowed only when the POU requires an enable. EN must be assignable
            // to BOOL, and ENO must be a writable variable reference that BOOL can be assigned to.
            if(! function.requiresEnable() ){
                return addError(  "EN not available for POU "+ function.getName() ) ;
            }

            ElementaryType result = ElementaryType.forKind( EnumIecDataTypePrimitive.BOOL );
            // check EN
            if ( args.enInput != null ){
                resultAndOptionsValid  &= isResolved( args.enInput );
                if( ! TypeChecker.checkAssignment(this, result, args.enInput ) ){
                    resultAndOptionsValid = false;
                }
            }
            // check ENO
            if ( args.enoOutput != null ){
                resultAndOptionsValid  &= isResolved( args.enoOutput );

                VariableReference variableReference = null ;
                if (args.enoOutput instanceof VariableReference ){
                    variableReference = (VariableReference)args.enoOutput ;
                }
                if( variableReference == null || variableReference.getVariable()==null  ) {
                    return addError ( "Argument 'ENO' should be a valid variable reference" );
                }

                // is expression variableReference writable ?
                if(! variableReference.isWritable()) {
                    return addError("Output 'ENO' is assigned to a non writable variable: " + variableReference.getVariable().getName()  );
                }

                if( ! TypeChecker.checkAssignment(this,  args.enoOutput.getDataType(), result ) ){
                    resultAndOptionsValid = false;
                }
            }

        }
        return resultAndOptionsValid ;
    }

    // --------------------------------------------------

    /**
     * Creates a reference to a variable of the named instance.
     * @param instanceName
     * @param variableName
     * @return
     */
    public VariableReference getVariable(String instanceName, String variableName  ){

        // Looks the instance up in scope and builds a reference to the named member of it.
        Variable var = scope.findVariable(instanceName) ;
        return VariableReference.create(var ,  variableName  );
    }

    /** Get the underlying pou signature for the called function
     * @return   Pou.
     */
    public Pou getFunction() {
        return function ;
    }
    /** Get the underlying pou signature as a typed FB for the called function
     * @return   FunctionBlock.
     */
    public FunctionBlock getAsFunctionBlock() {
        // The cast throws ClassCastException unless the resolved POU is a FunctionBlock.
        return (FunctionBlock)function ;
    }

    /** Returns true if pou is a Function Block call or not
     * @return   True or false.
     */
    public boolean isFunctionBlock() {
        return functionBlock ;
    }
    /** Sets the called pou
     * @param pou
     */
    public void setScope(Pou pou) {
        // Despite its name, this sets the called POU and not a scope.
        this.function = pou ;
    }


    /**
     * The first child names the callee. Each later child holds a parameter name, sometimes wrapped
     * in VAR_REF, and a value. An ASSIGN node becomes an input argument, ASSIGN_OUT becomes an
     * output argument, and any other node type throws TypeMismatchError.
     */
    @Override
    protected boolean validateTree(CommonTree tree) {


        if (tree.getChildCount()<1) {
            addError("Not enough nodes to define a function block call'" + tree.toStringTree() + "'"  );
            return false;
        }

        boolean result = true;

        int current = 0 ;
        // call with parameters

        List<CommonTree> args = TreeUtils.childrenOf(tree) ;

        final CommonTree funBlockTree =args.get(current++);

        name = funBlockTree.getText() ;

        // reject direct recursion
        if( name.equals( scope.getCompiler().getName() )){
            addError( "recursive functions are not allowed" );
            return false ;
        } if (scope.findVariable(name) != null ){
            instanceName = name;
            name = scope.findVariable(name).getTypeRefName();
            functionBlock = true;
        }else{
            functionBlock = false;
            instanceName = getUniqueId () ;
            declareName(  name, true, this  );

        }

        for (; args.size()>current ; ) {

            final CommonTree funBlockArgValueTree = args.get(current++) ;

            // grab the argument name
            String param = null ;
            // A VAR_REF node holds the parameter name one level further down.
            if ( funBlockArgValueTree.getChild(0).getType() == IecParser.VAR_REF ) {
                param = funBlockArgValueTree.getChild(0).getChild(0).getText();
            }else{
                param = funBlockArgValueTree.getChild(0).getText();
            }

            // grab the argument value
            final CommonTree treeArgValue = (CommonTree)funBlockArgValueTree.getChild(1) ;

            Expression expression = create(ParseContext.create(scope, treeArgValue, getUri() ));
            // The argument is filed even when it is invalid, so repeated names are still reported.
            result &= expression.isValid() ;



            if ( funBlockArgValueTree.getType() == IecParser.ASSIGN) {

                result &= this.args.addArg(param, expression, true);

            }else if ( funBlockArgValueTree.getType() == IecParser.ASSIGN_OUT){

                result &= this.args.addArg(param, expression, false);

            }else{
                throw new TypeMismatchError("Unrecognized leaf type! " + funBlockArgValueTree.toStringTree() ) ;
            }

        }
        return result;
    }

    @Override
    public boolean isComplete(){

        // The POU must be found first, since its parameter list drives the ordering below.
        boolean result = lookupFunction() ;
        if(! result  )
            return false ;

        // check each argument expression
        for (Expression cpr : args.inputArgs.values()) {
            result &= isResolved(cpr);
        }
        for (VariableReference cpr : args.outputArgs.values()) {
            result &= isResolved(cpr);
        }
        if (args.enInput != null ){
            result  &= isResolved( args.enInput );
        }
        if (args.enoOutput != null ){
            result  &= isResolved( args.enoOutput );
        }


        // order the arguments by the formal parameter list
        args.values =new ArrayList<>() ;
        // Each argument is taken out of its map, so whatever remains afterwards matches no
        // parameter. Example: parameters IN1, IN2, Q with IN2 := x, Q => y, FOO := z give values
        // [null, x, y] and the error "Unexpected input arg: FOO". An input parameter passed with
        // => also stays behind in outputArgs and is reported.
        for (String name : args.paramDefs.getKeys()){
            if ( args.paramDefs.get(name).getKind().isInputLike() ){
                args.values.add(args.inputArgs.remove(name)) ;
            }else{
                args.values.add( args.outputArgs.remove(name) );
            }
        }


        if (! args.inputArgs.isEmpty()){
            return addError("Unexpected input arg: " + CommonUtils.firstOrNull( args.inputArgs.keySet()));
        }
        if (! args.outputArgs.isEmpty()){
            return addError("Unexpected output arg: " + CommonUtils.firstOrNull( args.outputArgs.keySet() ));
        }

        // checkInOutArgs reads args.values, so it must run after the ordering above.
        if( ! checkInOutArgs()  ){
            return false ;
        }

        if( ! resolveGenericFunction()  )
            return false;

        // this will test that EN ENO has legal references and exact data types
        if ( ! validateCall ()){
            return false;
        }
        updateReturnType(  );

        return true ;

    }

    /**
     * The return type is taken from the POU. For a selector operator with enum arguments, a return
     * type that is not BOOL-like becomes the enum type, so SEL on colours yields the colour type
     * while a comparison stays BOOL.
     */
    protected final void updateReturnType() {
        // the return type is known only once the function is resolved
        if( function != null ) {

            this.returnType = function.getDataType() ;

            // enumType is set only for selector operators with enum arguments; a non-BOOL return
            // type (SEL, MUX) then becomes that enum, while EQ and NE keep BOOL.
            if( enumType != null ) {
                // The type is resolved to its elementary form before the BOOL test, so a derived
                // BOOL also counts as BOOL-like.
                ElementaryType elementary = returnType.resolveTypeInfo(true, false, true);
                if( !ElementaryType.isBoolLikeType( elementary )) {
                    // return the enum type of the arguments
                    returnType = enumType;

                }
            }
        }
    }
    public boolean isInformalCall(){
        return false ;
    }
    
     public boolean isBuiltIn(){
        return false ;
    }
     
    public String getInstanceName() {
        return instanceName ;
    }

    @Override
    public void setName(String s) {
        // Renaming is allowed but logged.
        CommonUtils.log( "suspicious..." );
        this.name =s;
    }

    public EnumIecDataTypePrimitive getGenericType() {
        return genericType ;
    }

    public boolean hasEnArg(){
        if(  args.enInput != null  )
            return true;
        return false ;
    }
    public boolean hasEnoArg(){
        if(  args.enoOutput != null  )
            return true;
        return false ;
    }
    public CallArguments getArguments() {
        return args;
    }

    @Override
    public String toString( ){
        // Builds "name(P:value ,P2[code]:value ,EN:x ,", then drops the last character and adds
        // ")". Example: one INPUT argument a for IN1 gives "f(IN1:a )". Parameters that are not
        // INPUT show their kind's short code in brackets.
        StringBuilder sb = new StringBuilder() ;
        if( function == null )
            return "not type checked call: " + name;

        // A function block call prints its instance name, and a function call prints the POU name.
        sb.append( function.isFunctionBlock() ? instanceName : function.getName() );

        sb.append( "(") ;
        if (args != null && args.values != null  ){
            for (int i = 0; i < args.values.size(); i++) {
                if( args.values.get(i) == null ){
                    continue ;
                }
                // mark value with name
                sb.append( args.getParamName(i) ) ;
                Variable pd = args.paramDefs.getValueAt(i);
                if( pd.getKind() != VariableKind.INPUT )
                    sb.append( "[").append(pd.getKind().getShortCode()).append( "]");
                sb.append( ":");
                // assigned value
                sb.append(  args.values.get(i) ).append(" ," );
            }

            // optional args
            if (args.enInput != null )
                sb.append( MessageFormat.format("EN:{0} ," , args.enInput ) );

            if (args.enoOutput != null )
                sb.append( MessageFormat.format("ENO[O]:{0} ," , args.enoOutput ) );

            // replace the last comma by a )
            sb.setLength(sb.length()-1 - 0 ) ;
            sb.append(")");

            return sb.toString() ;
        }else{
            return sb.append("no call args done =" ).toString();
        }
    }

}
