/*
 * Runtime frame of a POU: its entries sit in the value set by initialize, keyed by variable name.
 * The constructor binds globals and located variables to the shared runners of the root
 * ScopeInstance, creates the remaining children, and builds the body into LabelledStatements.
 * Callers assign arguments with setArgument and reset entries through initEntries or init. They
 * then call execute, which refreshes edge-detecting values and either runs native code or
 * interprets the body label by label. Name lookups fall back to the parent, so a frame's own
 * entries shadow outer ones.
 */
package com.garrezo.iec61131.run;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.SourceLocation;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.FunctionKind;
import com.garrezo.iec61131.dataType.FunctionBlock;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.errorConditions.TypeConversionError;
import com.garrezo.iec61131.statement.il.LabeledStatement;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.value.EdgeBoolValue;
import com.garrezo.iec61131.value.StructValue;
import com.garrezo.iec61131.value.StructValue3;
import com.garrezo.iec61131.value.Value;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.util.StringUtils;

public class FunctionInstance extends IecInstance {
      
     /**
      * Body statements grouped by label; built last in the constructor, because building them
      * creates children of this frame.
      */
     protected LabelledStatements statements;
    
    /**
     * Edge-detecting BOOL values found among this frame's entries; execute calls updateEdge on
     * each of them before every run.
     */
    protected List<EdgeBoolValue> callableValues;
    
    /**
     * Names assigned through setArgument; runNativeFunction passes only these to native code.
     */
    protected HashSet<String> assignedNames;
    private DataType returnType;
    
    private SourceLocation sourceLocation;
    
    
     public FunctionInstance(){ //Empty constructor
         System.err.println("IecInstanceFunction : empty constructor");
     }
    
    public FunctionInstance(Declaration impl, IecInstance parent){
        super(impl, parent);
        // Must come first: getVariables casts the value this sets, and every entry below is stored
        // in it.
        initialize();
         callableValues = new LinkedList<EdgeBoolValue>();
         assignedNames = new  HashSet<String>();
         if (parent!=null)forced=parent.forced;
        for (Variable scopVar : getFunctionType().getScope().getVariables() ){ 
            // Names for which the POU's hasVariableNamed is true are skipped here;
            // setArgumentValue creates them through initEntry when an argument is assigned.
            if (getFunctionType().hasVariableNamed(scopVar.getName()))continue;
            IecInstance child=null;  
            // A global resolves to the entry of the same name in the root ScopeInstance, so frames
            // share that one instance instead of creating their own.
            if ( scopVar.isGlobal(true)  ){  
                IecInstance scope=this;
                
                 while (scope.parent!=null)  scope=scope.parent;                
                IecInstance glob=((ScopeInstance)scope).getParentValue().getEntry(scopVar.getName());               
                 child=   glob;             
           
           }
            else if  (scopVar.hasLocation()) {
                // A located variable resolves through the root's location map by sanitized
                // location name, so all references to one location share a runner.
                IecInstance scope=this;
                 while (scope.parent!=null)  scope=scope.parent;                
                IecInstance glob=((ScopeInstance)scope).getScopeVariable(scopVar.getLocation().sanitizedName);               
                 child=   glob;
            }else{
           
                child = this.<IecInstance>createChild(scopVar);
            }
            // A global or location missing from the root leaves child null, which fails
            // construction instead of storing a null entry.
            if (child ==null)throw new GebException("Instance is null. This should never happen!!!");
            this.<IecInstance>getVariables().putEntry(scopVar.getName(), child);
            if (child.getValue() instanceof EdgeBoolValue) {
                callableValues.add((EdgeBoolValue)child.getValue());
            }
        }
         statements = new LabelledStatements(this); 
    }
    /**
     * Creates a fresh child for a parameter, searching the inputs first and then the outputs, and
     * replaces any existing entry of that name.
     */
    private final void initEntry(String newInputName){
        Variable v= this.getFunctionType().findInputVariable(newInputName);
        if (v== null) v= this.getFunctionType(). findOutputVariable(newInputName); 
            
          IecInstance child = createChild(v);
          this.<IecInstance>getVariables().putEntry(v.getName(), child);   
          if (child.getValue() instanceof EdgeBoolValue) {
              callableValues.add((EdgeBoolValue)child.getValue());
          }

    }
    
    @Override
    public boolean isWaiting() {   
        return  getFunctionType().getExternKind().isCExtern();
    }
  
    /**
     * Has no effect for POUs without enable variables; otherwise EN and ENO, where present, both
     * take the given state.
     */
    public final void setEnabled(boolean en){
        if (getFunctionType().hasEnableVariables()){            
            VariableRunner r=(VariableRunner)getVariables().getEntry("EN");
            if (r!=null) ((BoolValue)r.getValue() ).applyBool(en);
            VariableRunner r2=(VariableRunner)getVariables().getEntry("ENO");
            if (r2!=null) ((BoolValue)r2.getValue() ).applyBool(en);            
        }
    }
    
    /**
     * Reads EN when input is true and ENO otherwise; a POU without enable variables, or without
     * that entry, counts as enabled.
     */
    public final boolean isEnabled(boolean input){
        if (getFunctionType().hasEnableVariables()){            
            VariableRunner  r=(VariableRunner)getVariables().getEntry(input?"EN":"ENO");
            if (r!=null) return ((BoolValue)r.getValue() ).toBoolean() ;
                      
        }
        return true;
    }
    
    protected void initialize(){
        StructValue3 val = new StructValue3();        
        val.setStructType(getFunctionType());
        this.setValue(val);
    }
      
   @Override
   public IecInstance getVariable(String varName){    
       IecInstance child =(IecInstance)getVariables().getEntry(varName);
      
       if(child!=null ){         
           return child; 
       }
          
      if (parent!=null) return  parent.getVariable(varName);
      return null;
      
    }
   
   
   public Pou  getFunctionType(){      
      return (Pou)((Variable) getVariable()).getDataType();    
  }
  
  
   public StructValue3  getVariables(){      
      return (StructValue3)value;     
  }
  
   @Override
   public Variable getVariable(){ 
      return ((Variable) this.element);     
  }
   
   public VariableRunner getVariableByName(String varName){ 
       return (VariableRunner)getVariables().getEntry(varName);
  }
   
     
  /**
   * outputs is passed on as csir. With true, only own non-input variables and nested function
   * instances are reset. With false, the reset covers inputs, EN, ENO and the other own variables
   * but skips nested function instances.
   */
  protected final void initEntries(IecRunnerThread ir, boolean outputs){
      
      for(IecInstance si:  getVariables().getEntries().values()){
          
          if( !isEntryIncluded(si,outputs)) continue;
          ((IecInstance)si).init(ir);
      }
      
      // During a full init a natively implemented block gets its pre-step, which does nothing in
      // this class.
      if (!outputs && getFunctionType().getExternKind() == FunctionKind.STDLIB_FB_C && getFunctionType().   isFunctionBlock()){
          runFunctionBlock(ir, (FunctionBlock) getFunctionType(), true);          
      }
        
  }
   
  @Override
  public final void init(IecRunnerThread ir){      
      initEntries(ir,false);
  }
  
  protected final  boolean isEntryIncluded(IecInstance entry, boolean  csir){
      if (entry instanceof VariableRunner ){    
          Variable curVar=((VariableRunner)entry).getVariable(); 
          return isVariableIncluded(curVar,csir) ;           
      }else if(entry instanceof FunctionInstance){
          if( ((FunctionInstance)entry).getFunctionType().isFunction()){
             return csir;

                      
          }
         return isVariableIncluded(((FunctionInstance)entry).getVariable(),csir) ;
      }
      return false;
  }
    protected boolean isVariableIncluded(Variable var, boolean csir){
                  
            if (var.getName().equals("ENO") || var.getName().equals("EN"))return !csir;
           
           VariableKind kind=var.getKind();              
            
            // Globals and located variables are the root scope's shared entries, as bound in the
            // constructor, so they and ACCESS variables are never re-initialised by a frame.
            if (var.hasLocation() ||
                    var.isGlobal(true)  ||  kind==VariableKind.ACCESS) return false;
            if (kind.isInputLike()) {               
                    return !csir;                
            }
            
            return true;
  }
  
   /**
    * Base frames report no variable as an output return; FunctionBlockInstance reports OUTPUT
    * variables other than ENO.
    */
   protected boolean isOutputReturn(Variable var){
      return false;
  }
  
   
    @Override
    public final void  execute(IecRunnerThread ir){
        prepare(ir);
         // Each edge value is updated once per execution, before any native or interpreted code
         // runs.
         for(EdgeBoolValue s :  callableValues){
            s.updateEdge();
         }
         
        if (getFunctionType().getExternKind().isStdlibFunc()){
            runNativeFunction(ir, getFunctionType(),sourceLocation);
        }else if (getFunctionType().getExternKind() != FunctionKind.STDLIB_FB_C){
            // Interpretation starts at the first label; with no labels, gotolbl is null and the
            // loop below never runs.
            String gotolbl = statements.getLabels().isEmpty()? null :statements.getLabels().get(0);
            List<StatementNode> sts=new ArrayList<StatementNode>();
             boolean lastLabelRun=(gotolbl==null);
             int jumpCount=0;       
            while(!lastLabelRun){          
                 // Every label pass is counted; more than 10,000,000 passes aborts with an error
                 // instead of jumping forever.
                 if (++jumpCount>10000000)throw new GebException("too many loops");   
                sts.clear();
                sts.addAll( statements.getStatementsOf(gotolbl)  );
                // By default control falls through to the following label; a jump below overrides
                // gotolbl.
                gotolbl= statements.getNextLabel(gotolbl);             
                for (int is=0; is <sts.size();is++){
                     StatementNode sn =sts.get(is);
                    if (sn==null) continue;
                    ir.execute(sn );
                    // A halt ends this frame. The flag is cleared so the caller keeps running, and
                    // the remaining statements are skipped.
                    if (ir.isHalted() ){                         
                        ir.setHalted(false);
                        return;
                    }
                    // A suspension that reaches the frame body means EXIT had no loop to leave,
                    // and it is reported as an error.
                    if (ir.isSuspended() ) {                        
                        throw new TypeConversionError("EXIT command outside loop environment");
                    }     
                    // a jump leaves the current label and continues at its target
                    if (ir.getCurrentStatement()!=null){
                         gotolbl=ir.getCurrentStatement().getName();
                        ir.setCurrentStatement((LabeledStatement)null);                                   
                        break;
                    }
                }

                // An empty or null next label ends interpretation; a non-empty one starts another
                // pass.
                if  (StringUtils.isEmpty(gotolbl))lastLabelRun=true;
            }
        } else if (getFunctionType().isFunctionBlock()){            
            runFunctionBlock(ir, (FunctionBlock) getFunctionType(), false);            
        }else{
            runPlain(ir, getFunctionType());
        }
    }
    protected  void prepare(IecRunnerThread ir){
        
    }
   
    public void setArgument(String name, Value vl){
       setArgumentValue(name, vl, null);   
    } 
    
     public void setArgument(String name, String str){
       setArgumentValue(name, null, str);   
    }
     
   private void setArgumentValue(String name, Value vl, String str){
        VariableRunner vv=(VariableRunner)getVariables().getEntry(name);
        // An entry whose name the POU reports through hasVariableNamed is rebuilt on every
        // assignment, and a missing entry is created; both go through initEntry.
        if (vv==null  || getFunctionType().   hasVariableNamed(name) ) {
           initEntry(name);
          vv=(VariableRunner)getVariables().getEntry(name);
        }
        if (vv==null)throw new TypeConversionError("Variable '"+name+"' not found");
        // A null Value means the string overload was used, so the text is applied through the
        // entry's setString.
        if (vl==null) {
            vv.getValue().setString(str);
        }else{
             // IN_OUT parameters get the caller's value as their delegate; other kinds receive a
             // converted copy.
             if (vv.getVariable().getKind()==VariableKind.IN_OUT){
                ( vv).getPointerValue().setDelegate(vl);
            }else{
                ( vv).getValue().convertFrom(vl);
            }
        }
        assignedNames.add(name);
    }
   
    public  boolean   isAssigned(String name){
        return assignedNames.contains(name);
    }
    
    
    public void runNativeFunction(IecRunnerThread ir, Pou func, SourceLocation sourceLocation ) {
        String  name = func.getName();
        if (!func.isFunction()){
            throw new GebException("only functions are supported for native execution");
        }
        int count =0;
        
        
        LinkedHashMap<String, Object> values2 =new LinkedHashMap<String, Object>();
        // Only assigned variables of the selected directions are passed, and count leaves out EN.
        // A call assigning EN, IN1 and IN2 therefore passes three values with count 2.
        for( Variable v : func.getVariablesByDirection(true, true, false, true).values()){
            String argName =v.getName();
            if (!isAssigned( argName))continue;
            if (!argName.equals("EN")) count++;
            Object res=((VariableRunner)getVariable(argName)).getValue().toObject();
            values2.put(argName, res);
            
        }
        // POUs with a reserved name also receive the call's source line, as a string, under
        // __LINE__; FunctionCallInstance sets sourceLocation before execution.
        if (func.isReservedName()){
            values2.put("__LINE__", String.valueOf(sourceLocation.line));
        }
        Object res=NativeFunctionRunner.run(name,count,values2, ir.timeManager);
        // A null result leaves the return variable, named by getName2, unchanged.
        if  (res!=null){
            ((VariableRunner)getVariable(func.getName2())).getValue().assignObject( res);
        }
    }
    
    
    public void runPlain(IecRunnerThread ir, Pou func){
    }
     
    /**
     * Runs a block the target implements natively. Its pre-step has nothing to do beyond the
     * initialisation of its variables.
     */
    public  void runFunctionBlock(IecRunnerThread ir, FunctionBlock dt, boolean runPreOnly ){       
            // Only the real run calls RunnerHelper with the block name and all entries; the
            // pre-step from initEntries does nothing.
            if (!runPreOnly) {
                RunnerHelper.run(dt.getName(), getVariables().getEntries(), ir.timeManager);
            }
    }
     
     
    
    protected boolean isArgumentTrue(String name){
       return  ((BoolValue)((VariableRunner)getVariable(name)).getValue()).toBoolean();
    }
     
    protected  void setArgumentFlag(String name, boolean yesno){
       ((BoolValue)((VariableRunner)getVariable(name)).getValue()).applyBool(yesno);
     
    }

    /**
     * @return the returnType
     */
    public DataType getReturnType() {
        return returnType;
    }

    /**
     * @param returnType the returnType to set
     */
    public void setReturnType(DataType returnType) {
        this.returnType = returnType;
    }

    /**
     * @param sourceLocation the sourceLocation to set
     */
    public void setSourceLocation(SourceLocation sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    public void printState() {        
        System.out.println("POU :"+getFunctionType().getName()+":");        
        System.out.println(getValue().formatIndented(0));        
    }

    @Override
    public StructValue getParentValue() {
        return getVariables();
    }
}
