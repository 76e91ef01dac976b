/*
 * Formal call of a function block; construction and execution come entirely from
 * FunctionCallInstance.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.expression.FormalFunctionCall;

//Formal call of Function block
public class FunctionBlockCallInstance extends FunctionCallInstance {

    public FunctionBlockCallInstance(FormalFunctionCall functionCall, IecInstance parent) {
        super(  functionCall, parent);  
    }
    
}
