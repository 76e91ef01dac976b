/*
 * Handles a positional call such as f(a, b). validateTree takes the callee name from the first
 * child and decides whether it is a function block instance or a function by looking the name up
 * in scope. It then parses the remaining children into formalArgs in source order; an IL function
 * call gets the accumulator as its first argument. isComplete looks up the POU and copies
 * formalArgs into args.values by position. It then runs the checks in a fixed order: argument
 * count, function-only use, IN_OUT, generic resolution, validateCall, and finally the return type.
 */
package com.garrezo.iec61131.expression;

import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.Pou;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

/**
 * Function call with positional arguments, like c := f( a, b )
 */


public class FormalFunctionCall extends FunctionCall  {

    /**
      Creates a call from a reference to a variable whose type is the called POU.
    */
    public static FormalFunctionCall fromVariable(ParseContext ctx, VariableReference vr ) {

        // The variable's data type must be a Pou, or the cast throws ClassCastException; the call
        // is named after the variable, and function block mode and the instance name are left
        // unset.
        FormalFunctionCall functionCall = new FormalFunctionCall(ctx) ;
        functionCall.function = (Pou) vr.getVariable().getDataType() ;
        functionCall.name  = vr.getVariable().getName() ;
        return functionCall ;
    }

    /**
     * Builds a function call with a generated instance id; its POU stays unset until
     * lookupFunction runs.
     */
    public static FunctionCall createByName(ParseContext ctx,  String name) {
        FormalFunctionCall functionCall = new FormalFunctionCall(ctx) ;
        functionCall.functionBlock = false ;
        functionCall.name = name ;
        functionCall.instanceName  = functionCall.getUniqueId ();

        return functionCall ;
    }

    /**
     * Positional arguments in source order; in an IL function call the first one is the
     * accumulator.
     */
    protected final List<Expression>     formalArgs = new ArrayList<>();

    FormalFunctionCall(ParseContext ctx) {
        super(ctx);
    }

    @Override
    public boolean isComplete()   {
        // The lookup must come first, because paramDefs and the counts are loaded from the
        // resolved POU.
        boolean result = lookupFunction() ;
        if( ! result )
            return false ;

        for (int i = 0; i < formalArgs.size(); i++) {

            // The loop does not stop at the first failure, so every argument gets resolved and
            // reports its own errors.
            result &= isResolved( formalArgs.get(i) );
        }

        // transfer to arg array
        args.values = new ArrayList<>();


        // arguments are matched by position, not by name

        for (int i=0; i< args.paramDefs.size() ;i++){

            // Example: 3 parameters and arguments (a, b) give [a, b, null]; extra arguments are
            // dropped here and then rejected by the next check.
            args.values.add(i < formalArgs.size() ?
                    formalArgs.get(i) : null ) ;
        }

        if (formalArgs.size() > args.paramDefs.size()) {
            return addError("Too many args for call ");
        }

        // Positional arguments are allowed only for POUs passing isFunction(); an FB call
        // with no arguments passes.
        if (!function.isFunction() && formalArgs.size() > 0) {
            // A function block call with no arguments passes this check.
            return addError( "Function blocks must be invoked with formal calls" ) ;
        }

        // checkInOutArgs needs args.values to be filled, so it runs after the copy above.
        if( ! checkInOutArgs() ) {
            // error set in checkInOutArgs()
            return false ;
        }

        // Generic resolution can replace the function and reload paramDefs, so validateCall must
        // come after it.
        if( ! resolveGenericFunction()  )
            return false;


        if ( ! validateCall ())
            return false ;

        updateReturnType(  );

        return true ;
    }

    public List<Expression> getFormalArgs() {
        return formalArgs ;
    }

    @Override
    public String toString(){
        return super.toString() ;
    }

    @Override
    protected boolean validateTree(CommonTree tree){

        // The first child is the callee name, so a tree with no children cannot describe a call.
        if (tree.getChildCount()<1)  {
            return addError("Not enough nodes to define a function call'" + tree.toStringTree() + "'"  );
        }

        boolean result = true;

        // Comparing with the compiler's name catches only direct recursion.
        name = tree.getChild(0).getText() ;

        // reject direct recursion
        if( name.equals( scope.getCompiler().getName() )){

            addError("recursive functions are not allowed") ;
            return false ;
        }

        // A name that is a variable in scope marks an instance call; the callee name becomes that
        // variable's type name.
        if (scope.findVariable(name) != null ){
            instanceName = name;
            name = scope.findVariable(name).getTypeRefName();
            functionBlock = true;
        }else{
            functionBlock = false;
            instanceName = getUniqueId ();

            declareName( name, true, this  );
        }

        // In IL, a function call takes the current accumulator as its first positional argument.
        if( isIlExpression() && ! functionBlock ) {
            AccumulatorReference accumulatorReference = new AccumulatorReference(getContext()) ;
            formalArgs.add( accumulatorReference ) ;
        }

        // Children after the first are the arguments, in order.
        for ( int i=0; i < tree.getChildCount()-1 ; i++ ) {

            final CommonTree funBlockArgValueTree = (CommonTree)tree.getChild(i+1) ;

            Expression expression = create(ParseContext.create(scope, funBlockArgValueTree, getUri() ));
            result &= expression.isValid() ;

            formalArgs.add(expression) ;
        }
        return result;
    }

    /**
     * Returning true here lets validateCall accept reserved "__" names for positional calls.
     */
    @Override
    public boolean isInformalCall() {
        return true ;
    }

}
