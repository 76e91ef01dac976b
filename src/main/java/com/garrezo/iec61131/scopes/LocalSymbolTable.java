package com.garrezo.iec61131.scopes;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.iec61131.expression.AccumulatorReference;
import com.garrezo.iec61131.statement.il.LabeledStatement;
import com.garrezo.iec61131.variable.Variable;
import com.garrezo.iec61131.variable.VariableKind;
import com.garrezo.util.StringUtils;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * a local symbol table. each pou has one of these symbol tables - its used as
 * the context for resolving names within a pou.
 * 
 * this class provides the local scope of the symbol tables for base data types,
 * arrays, subranges, structures, function blocks, programs
 */
public class LocalSymbolTable extends VariableScope
{
   private final Map<String, LabeledStatement> labels = new LinkedHashMap<String, LabeledStatement>();

   // owner module
   private final ModuleScope parent;

   /**
    * Instantiates a new local symbol table.
    * 
    * @param createdBy
    *           the created by
    * @param uri
    *           the uri
    * @param lang
    *           the lang
    */
   LocalSymbolTable(ModuleScope parent, Declaration createdBy, URI uri,
         PouLanguage lang)
   {
      super(createdBy);
      // Both the module and the creating declaration are required.
      if (parent == null || createdBy == null)
      {
         throw new GebException(
               "LocalSymbolTable requires parent and createdby");
      }
      this.parent = parent;

      this.defaultType = lang;

      // make sure we have the accumulator reference if we are dealing with IL
      // POUs

      if (defaultType == PouLanguage.IL)
      {
         // IL POUs start with the accumulator variable, so it resolves by name like any
         // variable.
         addVariable(AccumulatorReference.createAccumulatorVariable(ParseContext
               .create(this, null, uri)));
      }

      SymbolTableRegistry.isCompilingGlobally();
   }

   /**
    * local symbol tables are not global
    */
   @Override
   public boolean isGlobal()
   {
      return false;
   }

   @Override
   public ModuleScope getModule()
   {
      return parent;
   }

   /**
    * Adds the Label
    * 
    * @param label
    *           the label
    */
   public void addLabel(LabeledStatement label)
   {
      // A null label or one without a name is rejected. A repeated name replaces the earlier
      // label.
      if (label == null || StringUtils.isEmpty(label.getName()))
      {
         throw new GebException("Cannot add a null IecIlLabel");
      }

      labels.put(label.getName(), label);
   }

   /**
    * Gets the iec label.
    * 
    * @param labelName
    *           the label name
    * @return the a label
    */
   public LabeledStatement getLabel(String labelName)
   {
      // Returns null for an unknown label.
      LabeledStatement label = labels.get(labelName);
      return label;
   }

   /**
    * Returns the list of local variables. This excludes external and globals
    * 
    * @return the variables
    */
   public Collection<Variable> getLocalVariables()
   {
      // Builds a new list on each call. EXTERNAL and GLOBAL variables are left out.
      List<Variable> list = new ArrayList<Variable>();
      for (Variable var : this.getVariables())
      {
         if (var.getKind() != VariableKind.EXTERNAL
               && var.getKind() != VariableKind.GLOBAL)
         {
            list.add(var);
         }
      }
      return list;
   }

   @Override
   public Variable findVariable(String name)
   {
      // Looks only in this table's own variables.
      return variables.get(name);
   }

   public boolean removeVariable(String name)
   {
      // Returns false when the name is absent, and nothing changes.
      if (!variables.containsKey(name))
      {
         return false;
      }

      variables.remove(name);
      return true;
   }

   /**
    * describe this symbol table, optionally including the module
    * 
    * @return the description
    */
   public String dump( boolean onlyLocals, boolean dumpParents)
   {
      StringBuilder builder = new StringBuilder(super.toString()).append("\n");
      builder.append(MessageFormat.format(
            "LocalST  filename:{0} (oid={1}) definingPou: [{2}] ",
            compiler.getFileName(false), oid, getDefiningPou().getName()));

      builder.append(super.describeVariables(onlyLocals));

      if (dumpParents)
      {
         // Passes false for dumpParents, so the module dump does not recurse further.
         builder.append(this.getModule().dump(onlyLocals, false));
      }

      return builder.append("\n").toString();
   }

   public List<Declaration> getSymbols()
   {
      // A copy, so changing it does not touch the table.
      List<Declaration> list = new LinkedList<Declaration>();
      list.addAll(this.getVariables());
      return list;
   }

   /**
    * get the defining pou
    * 
    * @return
    */
   public Pou getDefiningPou()
   {
      // The creating object must be a Pou, or this cast throws ClassCastException.
      return (Pou) this.compiler ;
   }
   

   /**
    * export the variable declarations
    * @return
    */
   public Map<String,Variable> getVariableMap()
   {
      // The live map is returned, so changes to it change this table.
      return this.variables;
   }
}
