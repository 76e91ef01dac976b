/*
 * Evaluates a formal call of a function or function block inside an expression. The constructor
 * binds the callee, reusing an instance already found under the call's instance name so its state
 * persists. Each argument becomes a child: input-like ones become expressions, and the rest become
 * references that receive results. execute resets the callee's per-call entries, settles
 * enablement from EN, passes the inputs and runs the callee. It then writes ENO and copies the
 * return value and the bound outputs back; the success it records also drives isEnabled.
 */
package com.garrezo.iec61131.run;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.expression.Expression;
import com.garrezo.iec61131.expression.FunctionCall;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.value.Value;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.util.CommonUtils;

public class FunctionCallInstance extends  ExpressionInstance  { 
     
    /**
     * Callee instance: shared with the enclosing scope when found by name, otherwise created by
     * this constructor.
     */
    protected FunctionInstance function;
    
     
    /**
     * Input expressions keyed by parameter name, in argument order; execute evaluates them in that
     * order and stops at the first disabled one.
     */
    protected final Map< String, ExpressionInstance>inputs;
      
    /**
     * Targets for non-input arguments, filled from the callee's variables of the same name after a
     * successful run.
     */
    protected final Map< String, VariableRef>outputs;
    
    protected final ExpressionInstance enableInput;
    
    protected final ExpressionInstance enableOutput;
    
    /**
     * True when the nearest enclosing FunctionInstance is an instruction-list POU; a function
     * result is then also written to __ACCUMULATOR__.
     */
    protected final boolean accumulates;
    
    /**
     * enabled2 is the EN state used by the current execution. success becomes false when the call
     * is disabled, when an input is disabled, or when the callee leaves ENO false.
     */
    protected boolean enabled2,success;    
    final protected FunctionCall expression;

    
    public FunctionCallInstance(FunctionCall functionCall, IecInstance parent){
        
        super(functionCall, parent);        
        String functionName = functionCall.getInstanceName();
        this.expression= functionCall;
        IecInstance var = getVariable(functionName );
        
        if (var instanceof FunctionInstance){
            function=(FunctionInstance)var;
        }else{
            function=(FunctionInstance)create(functionCall.getFunction(), parent);
            
        }
        if (function==null)throw new GebException (MessageFormat.format("CANT RUN FUNCTION CALL: NULL functionInst varName:{0} : {1}", functionName, functionCall));
        value=Value.create( functionCall.getDataType());
        if (value==null) com.garrezo.util.CommonUtils.log("Value=null  iec="+functionCall);
        inputs=new LinkedHashMap<String, ExpressionInstance>();
     
        outputs=new LinkedHashMap<String, VariableRef>(); 
        
         for (int i=0;i<functionCall.getArguments().values.size() ; i++){                   
             boolean iOrO= functionCall.getArguments().getParamDirection(i).isInputLike();    
              String  argName =functionCall.getArguments(). getParamName(i);  
               Expression exp=(functionCall. getArguments().values.get(i));
              // Arguments without an expression are skipped and never passed to the callee.
              if (exp==null)continue;
              if (iOrO)inputs.put(argName,(ExpressionInstance) this.<ExpressionInstance>createChild(exp   ));
              else outputs.put(argName,(VariableRef) this.<VariableRef>createChild(exp      ));               
               
         }
         enableInput= functionCall. getArguments().enInput!=null ? (ExpressionInstance) createChild(functionCall. getArguments().enInput ) : null;      
         enableOutput= functionCall. getArguments().enoOutput!=null ? (ExpressionInstance) createChild(functionCall. getArguments().enoOutput ) : null;     
         // the nearest enclosing function decides whether results go to the accumulator
         boolean  accum =false; 
         // Starts at this instance and climbs the parent chain; the first FunctionInstance reached
         // decides, and if none is found accumulation stays off.
         IecInstance iCheck= (IecInstance)this;
         do{
             if (iCheck instanceof FunctionInstance){
                accum = ((FunctionInstance)iCheck).getFunctionType().isInstructionList();
                break;
             }
            
            iCheck=iCheck.parent;
         }while (iCheck!=null);
         accumulates=accum;
    }
    public void putInput( String name, ExpressionInstance ex){
        inputs.put(name, ex);
    }
    
   @Override
   public boolean isWaiting() {
         return ((FunctionInstance)getFunction()).isWaiting();        
   }
   public  FunctionInstance getFunction(){
       return function;
   
   }
  
    @Override  
   public final void execute(IecRunnerThread runner) {
     
              
       function.setSourceLocation(element.location);  
       // Resets the callee entries that its isVariableIncluded selects with csir true, before EN
       // is read as the default enablement.
       function.initEntries(runner, true);         
       enabled2=function.isEnabled(true);        

       success=true;         
       
       if (enableInput!=null) {
           runner.execute(enableInput) ;
            enabled2= ((BoolValue)enableInput.getValue()).toBoolean();   
       }
       // The chosen state goes into both EN and ENO of the callee, so ENO starts equal to EN
       // before the body runs.
       function.setEnabled(enabled2);     
       boolean runned=false;
       if (enabled2){
        for (String key: inputs.keySet()){
             ExpressionInstance sii=inputs.get(key);
            runner.execute(sii );      
            // A disabled input aborts the call: the callee is not run and success stays false, so
            // ENO reports failure.
            if (!sii.isEnabled()) {
                success=false;            
                break;
            }
            
            function.setArgument(key, sii.getValue());           
        }        
        if (success) {
            runner.execute(function );
            runned=true;
        }
        
         
        // After a run the callee's ENO decides success, since the body may have cleared it.
        if (runned) success=function.isEnabled(false);
       }else{
           success=false;
       }
       // ENO is written whether or not the callee ran, giving the caller's ENO target the value of
       // success.
       if (enableOutput!=null) {
           runner.execute(enableOutput) ;  
           ((BoolValue)enableOutput.getValue()).applyBool(success);      
    }
        if (runned){
        
       // For a function, the result sits in the POU variable named by getName2 and is converted
       // into this expression's value; a block call yields FALSE as its expression value.
       if(expression.getFunction().isFunction()){
            String chartName1 = function.getFunctionType().getName2();
              
           Variable c1=
                function.getFunctionType()     
               .getScope().findVariable(chartName1);
           
           VariableRunner   vtmp       = (VariableRunner)function.getVariable(c1.getName());
                         
            value.convertFrom(vtmp.getValue());
            if ( accumulates) {
               
                // Only simple-typed results go to the accumulator; structured results just log a
                // warning.
                if (vtmp.getValue().isSimpleType()) {
                    IecInstance acc  = this.getVariable("__ACCUMULATOR__");
                    acc.assignValue(vtmp.getValue());
                }else{                        
                    CommonUtils.log(MessageFormat.format("WARNING: Cannor set ACCUMULATOR to type ''{0}''",
                        vtmp.getValue().getTypeName()));
                   
                }
            } 

        }else {
            if (value!=null) {
                value.convertFrom(BoolValue.of(false)); 
            }else {
                CommonUtils.log("null val "+this);
            }
        }
        
        if (success){            
        
            // Outputs are copied only after a successful run; the LinkedHashSet keeps the order
            // returned by the POU and drops repeated names.
            HashSet<String> outParams = new  LinkedHashSet<String>();
          
            for ( Variable v : function.getFunctionType().getVariablesByDirection(false, false, true, false).values()){
                outParams.add(v.getName());
            }
          
            for( String key: outParams ){
                VariableRunner k2=function.getVariableByName(key);
               
                if (k2==null) continue ;
                // Outputs the call did not bind are skipped. Each bound one is evaluated as a
                // reference and then receives a converted copy of the callee's value.
                if (!outputs.containsKey(key))continue ;
                VariableRef vv2 = outputs.get(key);
                 runner.execute(vv2);
                vv2.getValue().convertFrom( k2.getValue());                 
            }    
        
        }
     }
       
   }  
    @Override
    public String toString(){
        return MessageFormat.format("IecInstanceFormalCall id={0} func={1}"+"value={2}"
                , System.identityHashCode(this), expression.getFunction().getName() , value);
    }
  @Override
  public boolean  isEnabled(){
      if (success &&  super.isEnabled()) return true;
      return false;
  }
        
       
       
}
