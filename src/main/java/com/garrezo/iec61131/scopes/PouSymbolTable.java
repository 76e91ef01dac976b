package com.garrezo.iec61131.scopes;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.dataType.DataType;
import com.garrezo.iec61131.dataType.DerivedType;
import com.garrezo.iec61131.dataType.DerivedType2;
import com.garrezo.iec61131.dataType.ElementaryType;
import com.garrezo.iec61131.dataType.NamedType;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.ParseContext;
import com.garrezo.util.TopologicalSorter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * this table collects all the type and function dependencies of the pous and
 * calculates the order in which they have to be compiled
 */
public class PouSymbolTable
{
   /**
    * The module that reports errors and resolves names that are not defined in this table.
    */
   private final ModuleScope context;

   /**
    * Case sensitivity follows the stdlib flag: it is only true for the standard library module.
    */
   public final boolean caseSensitive;

   /**
    * Keyed by name. In a stdlib module a second key (the base operator) can point to the same
    * entry, so values() may hold one entry twice.
    */
   final Map<String, SymbolEntry> entries = new HashMap<String, SymbolEntry>();
   private final List<String> dependencyOrder = new ArrayList<String>();

   private final List<String> deferredNames = new ArrayList<String>();

   private Stack<NamedType> frameStack = new Stack<>();

   private List<String> pendingNames = new ArrayList<String>();

   private int depth;

   public PouSymbolTable(ModuleScope moduleScope)
   {
      context = moduleScope;
      caseSensitive = moduleScope.isStdlibModule();
      clear();
   }

   public void clear()
   {
      entries.clear();
      dependencyOrder.clear();
      deferredNames.clear();
      frameStack.clear();
      pendingNames.clear();
      depth = 0;
   }

   /**
    * add the entry. if entry already exists, then this is a compiler error.
    * 
    * @param name
    * @param declaration
    * @return the new entry, or null if the name was already defined
    */
   public SymbolEntry addEntry(String name, Declaration declaration)
   {
      // A duplicate name is reported against the new declaration, and the first entry is kept.
      if (entries.containsKey(name))
      {
         context.addError(
               MessageFormat.format("Identifier already defined: ''{0}''", name),
               declaration);
         return null;
      }

      SymbolEntry entry = new SymbolEntry(this, name, declaration);
      entries.put(name, entry);

      // In the stdlib a typed name such as ADD_INT is also registered as ADD. It is recorded as an
      // extension of ADD, so ADD resolves to a local entry.
      if (context.isStdlibModule())
      {
         String alias = StandardFunctions.toBaseOperator(name);
         if (alias != null && StandardFunctions.isStandardOperator(alias))
         {
            entries.put(alias, entry);
            StandardFunctions.addExtension(alias, name);
         }
      }

      return entry;
   }

   /**
    * check if all entries have resolved dependencies. if done,calculate the
    * required compilation order
    * 
    * @return true if there were no errors
    */
   public boolean checkDependencies()
   {
      boolean error = false;

      // first check that all the referenced symbols are known
      for (SymbolEntry entry : entries.values())
      {
         for (String name : entry.typeDependencies.keySet())
         {

            // A local entry satisfies a type use only if it is a data type or a function block.
            // Any other use goes to the module.
            SymbolEntry dependency = entries.get(name);
            if (dependency != null && dependency.kind.isInstantiable())
            {
               continue;
            }

            if (context.resolveType(name, (ParseContext) null) == null)
            {
               context.addErrors(
                     MessageFormat.format("Unknown data type: ''{0}''", name),
                     entry.typeDependencies.get(name), entry.uri);
               error = true;
            }
         }

         // check if functions exist
         for (String name : entry.functionDependencies.keySet())
         {
            // The same rule applies to calls. A local entry counts only if it is a function, and
            // otherwise the module must know the name.
            SymbolEntry dependency = entries.get(name);
            if (dependency != null && dependency.kind.isFunction())
            {
               continue;
            }
            if (context.getFunction(name, false) == null)
            {
               context.addErrors(
                     MessageFormat.format("Unknown function ''{0}''", name),
                     entry.functionDependencies.get(name), entry.declaration
                           .getUri());
               error = true;
            }
         }
      }

      // Unknown names stop here, before sorting, and the previous dependency order is left in
      // place.
      if (error)
      {
         return false;
      }

      // now check transitive dependencies

      // first get all the entries. this will be used by sorter
      List<SymbolEntry> list = new ArrayList<SymbolEntry>();
      list.addAll(entries.values());

      // we can sort
      Collections.sort(list);

      TopologicalSorter<SymbolEntry> sorter = new TopologicalSorter<SymbolEntry>(
            list, false);
      sorter.sort();
      // Each loop member is reported. The order is still rebuilt below, so callers see whatever
      // the sorter could place.
      if (sorter.hasLoops())
      {
         error = true;

         for (SymbolEntry entry : sorter.getLoopNodes())
         {
            context.addError(MessageFormat.format(
                  "Circular dependency detected, involving ''{0}''", entry.name),
                  entry.declaration);
         }

      }

      dependencyOrder.clear();

      for (SymbolEntry entry : sorter.getSorted())
      {
         dependencyOrder.add(entry.name);
      }

      if (error)
      {
         return false;
      }
      return true;
   }

   @Override
   public String toString()
   {
      StringBuilder builder = new StringBuilder("DEPENDENCY TABLE:\n");

      for (SymbolEntry entry : entries.values())
      {
         builder.append(entry.describe()).append("\n");
      }
      return builder.toString();
   }

   /**
    * add a new frame to the table
    * 
    * @param frame
    */
   public void pushFrame(NamedType frame)
   {
      frameStack.push(frame);
   }

   /**
    * remove the current frame
    */
   public NamedType popFrame()
   {
      return frameStack.pop();
   }

   public NamedType currentFrame()
   {
      // An empty stack gives null instead of throwing.
      return frameStack.size() == 0 ? null : frameStack.peek();
   }

   public String currentFrameName()
   {
      NamedType frame = currentFrame();
      return frame == null ? "[NO FRAME]" : frame.requireName();
   }

   /**
    * Records a use by the current frame, which must have an entry in this table. Elementary types
    * are never recorded as dependencies.
    */
   public void addUse(String postfixedName, boolean isFunction,
         Declaration variable)
   {
      if (isFunction)
      {
         entries.get(currentFrameName()).addFunctionDependency(postfixedName, variable);
      } else
      {
         if (!ElementaryType.isRegistered(postfixedName))
         {
            entries.get(currentFrameName()).addTypeDependency(postfixedName, variable);
         }
      }
   }

   /**
    * @return true if the current traversal depth is greater than one, thus we
    *         are traversing a nested tree
    */
   public boolean isNested()
   {
      // Depth 0 or 1 is top level, and anything deeper is nested.
      if (this.depth > 1)
      {
         return true;
      }
      return false;
   }

   /**
    * 
    * @param depth
    *           the current depth of traversal
    */
   public void setDepth(int depth)
   {
      this.depth = depth;
   }

   public List<String> getDependencyOrder()
   {
      // The live list is returned. It stays empty until checkDependencies has succeeded.
      return dependencyOrder;
   }

   public List<String> getDeferredNames()
   {
      return deferredNames;
   }

   public SymbolEntry getEntry(String name)
   {
      return entries.get(name);
   }

   public List<DataType> collectVariables(boolean collectDUTs,
         boolean collectPOUs, boolean collectStructs)
   {
      return collectVariables(collectDUTs, collectPOUs, collectStructs, false);
   }

   /**
    * Walks dependencyOrder, so every type comes after what it depends on. An unknown name or a
    * FUNCTION_ALIAS throws GebException.
    */
   public List<DataType> collectVariables(boolean collectDUTs,
         boolean collectPOUs, boolean collectStructs, boolean stdSkipVarying)
   {

      List<DataType> result = new ArrayList<DataType>();

      // we will iterate through all variables in an order that corresponds
      // to dependencies

      for (String name : dependencyOrder)
      {

         SymbolKind kind = context.getSymbolKind(name, false);
         if (kind == null || kind == SymbolKind.FUNCTION_ALIAS)
         {
            throw new GebException("error getting frame: " + name);
         }

         DataType dataType = context.getDataType(name);
         if (dataType == null)
         {
            // The name is not a data type, so it is looked up as a POU.
            dataType = context.getFunction(name, false);
         }

         // A stdlib POU is kept only when stdSkipVarying is true and it is not a character type.
         if (dataType instanceof Pou && ((Pou) dataType).isStdlib())
         {
            if (dataType.isFunction() || !stdSkipVarying)
            {
               continue;
            }
         }

         // Owned user types are added before their owner. The one generated as the owner's
         // underlying type comes last among them.
         if (collectStructs)
         {
            // collect the user types owned by this data type
            DerivedType2 uDerivedTypem = null;
            for (DerivedType2 uDerivedType : context.getUserTypes())
            {
               if (uDerivedType.getOwner() == dataType)
               {
                  // the type was generated if the underlying type is the same
                  // instance

                  boolean isGenerated = dataType instanceof DerivedType
                        && ((DerivedType) dataType).getUnderlyingType() == uDerivedType;

                  if (isGenerated)
                  {
                     uDerivedTypem = uDerivedType;
                  }
                  else
                  {
                     result.add(uDerivedType);
                  }
               }
            }

            // the generated type goes after the other types
            if (uDerivedTypem != null)
            {
               result.add(uDerivedTypem);
            }
         }

         // A type matches at most one branch. String-like types (pous) count as POUs, and all
         // others count as DUTs.
         if (collectDUTs && !dataType.isPou())
         {
            result.add(dataType);
         }

         else if (collectPOUs && dataType.isPou())
         {
            result.add(dataType);
         }

      }
      return result;
   }

}
