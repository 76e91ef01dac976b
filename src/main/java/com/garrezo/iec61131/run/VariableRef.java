/*
 * Resolves a variable reference at run time, following array indexes and field accesses to the
 * addressed value. The constructor builds index expression children for each fragment. execute
 * looks the variable up by name, walks the fragments in order and stores the final value. Callers
 * such as FunctionCallInstance write results into the value it holds.
 */
package com.garrezo.iec61131.run;

import java.text.MessageFormat;
import java.util.ArrayList;

import com.garrezo.core.GebException;
import com.garrezo.core.GebFatalException;
import com.garrezo.iec61131.errorConditions.TypeConversionError;
import com.garrezo.iec61131.expression.VariableReference;
import com.garrezo.iec61131.value.ArrayValue;
import com.garrezo.iec61131.value.DelegatingValue;
import com.garrezo.iec61131.value.NamedStructValue;
import com.garrezo.iec61131.value.StructValue2;
import com.garrezo.iec61131.value.StructValue3;
import com.garrezo.iec61131.value.Value;
import com.garrezo.iec61131.variable.Variable;

public class VariableRef extends ExpressionInstance {
    
    /**
     * Runtime instance resolved by the latest execute; null until then unless setVariable has set
     * it.
     */
    private IecInstance variable;
          
    // index expressions per fragment; null entries for field accesses
    private ArrayList<ExpressionInstance[]>indexes =null;
    
    public VariableRef(VariableReference expression, IecInstance parent){
        super(expression,  parent);
        variable=null ;      
        // Without fragments, indexes stays null, and execute then never reads it.
        if (expression.getFragments()==null)return;
        indexes =new  ArrayList<ExpressionInstance[]>();
        
        for (com.garrezo.iec61131.variable.VariableReference frag : expression.getFragments()){
            
            if( !frag.isIndexed() ) { 
                indexes.add(null);
                continue;
            }
          com.garrezo.iec61131.expression.Expression[] ids=(((com.garrezo.iec61131.variable.ArrayReference)frag).getIndices());
           
           ExpressionInstance arr[]= new ExpressionInstance[ids.length];
           for (int i=0;i<ids.length; i++){
              arr[i]= (ExpressionInstance)createChild(ids[i]);
           }
           indexes.add(arr);
        }
       
        
    }
    
     public IecInstance getVariable2() {
        return variable;
    }
    
    public VariableReference getExpression() {
        return (VariableReference) element;
    }
    
    @Override
    public void execute(IecRunnerThread runner) {
         
            // The instance is looked up again on every execution rather than cached.
            variable=getVariable(  ((VariableReference) element).getVariable().getName());        
            if (variable==null){                
                throw new TypeConversionError("Variable '"+element+"' not found");
            }
            
      Value value_ =variable.getValue();
        // A plain reference yields the variable's own value object.
        if (  ((VariableReference) element).getFragments()==null  || 
                ((VariableReference) element).getFragments().size()<=0  ) {
            value=value_;
            return;
        }
               
      int i=0;
        // i counts fragments, so it also advances for field accesses and stays aligned with
        // indexes, which holds a null slot for each field access.
        for (com.garrezo.iec61131.variable.VariableReference frag : ((VariableReference) element).getFragments()){      
          
           // IN_OUT parameters hold a DelegatingValue; it is unwrapped before each step so
           // indexing and field access act on the caller's value.
           if(value_ instanceof DelegatingValue){
                value_=
                        ((DelegatingValue)value_).getDelegate();
            }
            
          if( frag.isIndexed()  ) { 
           ExpressionInstance[] inxss =indexes.get(i++) ;
           int inx[]= new int[inxss.length];
           // Each index is evaluated and converted with toInt: for a[i,j] with i=2 and j=3,
           // elementAt receives {2,3}.
           for (int j=0;j<inxss.length;j++){
              inxss[j].execute(runner);
                inx[j]=   inxss[j].getValue().toInt();
           }
           
           // A bound failure is rethrown with the reference name and source line added.
           try{ 
                value_=((ArrayValue)value_).elementAt(inx);
           }catch(GebFatalException   e){
                 throw  new GebFatalException (MessageFormat.format("Bound checking of array indexed failed, index:{0} var:{1} line:{2}", e.getMessage(),((VariableReference) element).getName(),getElement().getLine()));
                 
           }         
         continue ;         
             
          } 
          
         
           
           String fieldName=((com.garrezo.iec61131.variable.FieldAccess)frag).getFieldName();         
           
           // Field access handles three struct value kinds; any other value is an error.
           if (value_ instanceof StructValue2 ) {
                value_ =((StructValue2 )value_).getMember(fieldName  );
              
            }else if (value_ instanceof NamedStructValue ) {
                value_ =((NamedStructValue )value_).getEntry(fieldName  ).getValue();
            }else if (value_ instanceof StructValue3  ){
                value_ =((StructValue3) value_).getEntry(fieldName  ).getValue();
            }else{
                throw new GebException (MessageFormat.format("invalid value for index access: {0}", value_.getClass())) ;
            }
            i++;
            
        }
      value=value_;
}
   
    
  public void setVariable(IecInstance  var ) {
         variable=var; 
    }
  
  
  @Override
  public String toString(){
      String out ="" ;
      // Falls back to an empty name when the instance or its declaration is unavailable.
      try{
        out =variable.getVariable().getName();
      }catch(Exception e){
          
      }
      return MessageFormat.format("varRef: {0}({1})", variable, out);
  }
      
  @Override
  public Value getValue(){
       Value v =super.getValue();      
       // Callers see the referenced value, not the delegating wrapper.
       return (v instanceof DelegatingValue) ? ((DelegatingValue)v).getDelegate() : v;  
  }
  public DelegatingValue getReferenceValue(){
      Value v =super.getValue();      
       // The wrapper itself, or null when the value is not delegating.
       return  (v instanceof DelegatingValue) ? ((DelegatingValue)v):null;      
  }
  
  @Override
  public Variable getVariable(){
      
      
     // The declared variable of the reference, unlike getVariable2, which returns the runtime
     // instance.
     return ((VariableReference) element).getVariable();      
  }
  
  
}
