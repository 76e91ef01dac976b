/*
 * Runtime instance of a function block variable. Its entries live in a value built from the
 * block's type. Its inclusion rules keep outputs and locals alive between calls, so a per-call
 * re-initialisation resets only TEMP variables and nested function instances.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.dataType.FunctionBlock;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.value.NamedStructValue;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableKind;

public class FunctionBlockInstance extends FunctionInstance {
// Variable Impl for instance of type FB 
     
   public  FunctionBlockInstance(Variable var, IecInstance parent){
     
        super(var, parent);
         
        
    }
    @Override
    protected   void initialize(){
        // Replaces the StructValue3 that the base class would build. The base constructor calls
        // this before it adds any entry.
        NamedStructValue val = new NamedStructValue(getDataType());
        setValue(val);
    }
    @Override
    public Pou getFunctionType(){
        return (Pou)((Variable) getVariable()).getDataType();    
    }
   
  public FunctionBlock getDataType(){    
      return  (FunctionBlock) getVariable().getDataType();     
  }
  @Override
  public Variable getVariable(){ 
      return ((Variable) this.element);     
  }
  
  @Override
   protected boolean isVariableIncluded(Variable v, boolean csir){
       
        if (v.getName().equals("ENO") || v.getName().equals("EN"))return !csir;
        VariableKind kind=v.getKind();              

        if (v. hasLocation() ||
                v.isGlobal(true)  || kind==VariableKind.ACCESS) return false;
        if (kind.isInputLike()) {               
               return !csir;                
        }
        // With csir true (the per-call reset) only TEMP variables pass here, so every other
        // variable keeps its state from one call to the next.
        if(kind== VariableKind.TEMP) return true; 
           
          return !csir;
  }
  
  @Override
   protected boolean isOutputReturn(Variable var){
        if (var.getKind()==VariableKind.OUTPUT && !var.getName().equals("ENO")){
           return true;
       }
      return false;
        
  }

     
    public void runNative(IecRunnerThread ir, Pou func) {
        RunnerHelper.run(func.getName(), getVariables().getEntries(), ir.timeManager); 
  }
          
}
