/*
 * A FunctionInstance that never reports itself as waiting.
 */
package com.garrezo.iec61131.run;

public class SimpleFunctionInstance extends FunctionInstance {
    
    @Override
    public boolean isWaiting(){
        return false;
    }
   
}
