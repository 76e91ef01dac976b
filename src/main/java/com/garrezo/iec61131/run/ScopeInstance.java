/*
 * Root instance for a module scope, with no declaration and no parent. It creates a runner for
 * every scope variable, keyed by name, and also indexes located variables by their sanitized
 * location name. FunctionInstance uses both to bind POU-level globals and located variables to
 * these shared runners. setVariable and getVariableValue read and write located variables by
 * location name as strings.
 */
package com.garrezo.iec61131.run;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.value.ArrayValue2;
import com.garrezo.iec61131.value.StructValue;
import com.garrezo.iec61131.variable.Variable;

public class  ScopeInstance extends IecInstance{
    ModuleScope scope; 
    String scopeName;
    
    // variables reachable by their location name
    private Map<String,VariableRunner>variables = new LinkedHashMap<String,VariableRunner>();
    
     public ScopeInstance ( ModuleScope scope, String scopeName){      
        super(null, null);
        this.scope=scope;
        initialize();     
        
        for(Variable v : scope.getAllVariables(true)){    
            IecInstance  scopeChild = this.<IecInstance>createChild(v   );
            getParentValue().putEntry(v.getName(), scopeChild);  
            if (v.hasLocation() ){               
                variables.put(v.getLocation().sanitizedName,(VariableRunner) scopeChild);   
            }
        } 
        // Each located variable declared elsewhere and not yet mapped gets one runner per
        // location, built from a copy renamed to the location name; these runners live only in the
        // location map.
        for(Variable v : scope.collectLocatedVariables(false)){  
            String use = v.getLocation().sanitizedName;
            // A location already mapped keeps its first runner, so every later declaration of it
            // shares that runner.
            if (variables.containsKey(use)) continue;
            Variable save = new Variable(v);
            save.setName(save.getLocation().sanitizedName);

            VariableRunner  scopeChild  =   (VariableRunner)  createChild(save);
            variables.put(save.getName() ,scopeChild);   
             
        }    
        
       
    }
    
    @Override
    public boolean isWaiting(){
        return false;
    }
    protected   void initialize(){
        this.setValue(new  ArrayValue2());
    }
      
   @Override
   public IecInstance  getVariable(String varName  ){
      
       IecInstance child = (IecInstance)getParentValue().getEntry(varName);
      
       if (child !=null){         
           return child; 
      }
          
      
      // Lookup stops here: the root has no parent to delegate to.
      return null;
      
    }
   @Override
   public StructValue getParentValue(){       
      return (StructValue)value;    
  }
   @Override
    public Variable getVariable(){ 
      return ((Variable) this.element);     
  }
   
   public VariableRunner  getVariableByName(String varName){   
       return (VariableRunner) getParentValue().getEntry(varName);
  }
   
   public VariableRunner  getScopeVariable(String varName){   
       return  variables.get(varName);
  }
   
   @Override
    public void  execute(IecRunnerThread ir){
        this.init(ir);            
    }
  
  @Override
  public  void init(IecRunnerThread ir){      
      for(IecInstance si:  getParentValue().getEntries().values()){          
           si.init(ir);          
      }
     // Location-only runners are not entries, so they are initialised in this second loop.
     for(IecInstance si: variables.values() ){
           si.init(ir);          
      }
      
  }

   public String setVariable(String varName, String val) {
        VariableRunner  var = this.variables.get(varName);
        // Returns an error message when the location is unknown and null on success.
        if (var==null) return     MessageFormat.format("Not found ''{0}''", varName);
        var.getValue().setString(val);
        
        return null;
        
    }
   
   public String  getVariableValue(String varName) {
        VariableRunner  var = this.variables.get(varName);
         // Unknown locations and null values read as an empty string.
         if (var==null || var.getValue()==null) return "";
        return var.getValue().toString();
        
        
    }
          
}
