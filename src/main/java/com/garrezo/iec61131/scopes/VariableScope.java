/*
 * An abstract symbol table that keeps variables in insertion order, keyed by getTypeName().
 * addVariable is the main path. It rejects null or unnamed variables and reports duplicates
 * through the module's addError. A global variable is stored directly when this scope is global.
 * In a local scope, a copy goes to the module scope and the local entry becomes EXTERNAL.
 * Subclasses supply getModule and findVariable, and may override isGlobal, which returns true
 * here.
 */
package com.garrezo.iec61131.scopes;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableAttribute;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** Symbol table of a scope: keeps the variables added to it, in insertion order.
 **/
public abstract class VariableScope {
	
	  protected final Declaration compiler;
	  protected final Map<String, Variable> variables = new LinkedHashMap<String, Variable>();
	  public final String oid; //identifier 
	  protected PouLanguage defaultType = PouLanguage.ST;
	  	  
	  public VariableScope(final Declaration compiler) {
		  this.compiler = compiler;
		  // The int-truncated current time plus the identity hash, printed as hex; toString uses
		  // it to tell scopes apart.
		  this.oid = Integer.toHexString(((int)System.currentTimeMillis())+System.identityHashCode(this));
		  defaultType = PouLanguage.ST;
	  }
	  
	  public boolean addVariable(Variable globalVar) {
		  boolean ret = true;
		  
		  if ((globalVar == null) || StringUtils.isEmpty(globalVar.getName())) {
			  throw new GebException("Cannot add a null variable");
		  }
		  else {
			  if(!globalVar.hasValidName()) {
				  CommonUtils.log("adding invalid variable ("+ globalVar.getName()+")");
			  }
		  }
		  
		  // What counts as a duplicate depends on the subclass's findVariable. A duplicate returns
		  // addError's result instead of throwing.
		  if (findVariable(globalVar.getTypeName()) != null) {
			  return getModule().addError("Variable '" + globalVar.getTypeName()+"' already defined! "
					+(isGlobal() ? "GS": "")+" "+globalVar.getKind(), globalVar);
		  } else {
			  
			  // A global variable declared inside a non-global scope is split into a module-level
			  // copy and a local reference.
			  if(globalVar.isGlobal(false)) {				
				  if(isGlobal()) { //i.e. we are in global Symbol table
					  variables.put(globalVar.getTypeName(), globalVar); 
				  }
				  else {
					  Variable releaseToMain =  new Variable(globalVar); //full copy. when this scope is deleted, the global variable will be still active as an EXTERNAL
					  releaseToMain.setScope(this.getModule());
					  // ret becomes false if the module rejects the copy, yet the local EXTERNAL
					  // entry is still stored.
					  ret &= getModule().addVariable(releaseToMain);

					  // The local entry becomes a plain EXTERNAL reference: its init value is
					  // cleared and a RETAIN attribute is removed.
					  globalVar.setKind(VariableKind.EXTERNAL);
					  globalVar.compareByName(null);
					  globalVar.setInitValue(null); //external vars cant have initvalue
					  if(globalVar.getAttribute() == VariableAttribute.RETAIN) {
						  globalVar.setAttribute(null);
					  }
					 					  
					  variables.put(globalVar.getTypeName(), globalVar);  //put anyway
				  }
				  
			  }
			  else { //local to this pou 
				  // A non-global variable cannot enter a global scope; this throws instead of
				  // reporting an error.
				  if(isGlobal()) {
					  throw new GebException("only global var ca be added to global scope");
				  }
				  variables.put(globalVar.getTypeName(), globalVar);
			  }
		  }

		  return ret;
	  }
	  
	public Declaration getCompiler() {
		return compiler;
	}
	  
	public abstract ModuleScope getModule();
	
	public abstract Variable findVariable(String varName);
	
	public final Collection<Variable> getVariables(){
		// A live view of the map's values in insertion order.
		return variables.values();
	}

	public boolean isGlobal() {
		return true;
	}
	
	public String describeVariables(boolean indentLines) {
		StringBuilder b = new StringBuilder(" Variables: ");
		if(indentLines) {
			b.append("\n");
		}
		for (Variable v: getVariables()) {
			if(indentLines) {
				b.append("  " ).append(v.toString()).append("\n");
			}
			else {
				b.append(v.getName()).append(" ");
			}
		}
		return b.toString();
	}

	public PouLanguage getDefaultType() {
		return defaultType;
	}
	
	@Override 
	public String toString() {
		return  MessageFormat.format("SymbolTable {0} createdBy:{1} nvars={2} oid={3}", isGlobal() ? "(G)" : "(L)", 
					compiler != null ? compiler.getName() : "null",
				variables.size(), oid);	
	}

	public List<Declaration> listVariables() {
		List<Declaration> lista = new LinkedList<>();
		// The copy is a new list, so changing it does not change this scope; it relies on every
		// Variable being a Declaration.
		lista.addAll(this.getVariables());
		return lista;
	}
	
}
