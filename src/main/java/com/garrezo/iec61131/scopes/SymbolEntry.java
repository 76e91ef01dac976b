/*
 * Records one named declaration in a PouSymbolTable, together with the type and function names it
 * uses, each mapped to the declarations that refer to it. As a TreeNode it exposes those
 * dependencies, limited to names that also have entries in the same table, so the table's
 * topological sort can order entries. As a Comparable it orders entries by the declaration
 * position of their PouCategory.
 */
package com.garrezo.iec61131.scopes;

import com.garrezo.iec61131.Declaration;
import com.garrezo.iec61131.dataType.DerivedType;
import com.garrezo.iec61131.dataType.FunctionBlock;
import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.dataType.Program;
import com.garrezo.util.FileUtil;
import com.garrezo.util.TreeNode;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * this is a single entry in the symbol table. it represents one pou, whether
 * pou, data type or enum type
 */
public class SymbolEntry implements TreeNode, Comparable
{
   public final String name;
   final PouCategory kind;
   public final Declaration declaration;
   public final String directory;
   public final URI uri;
   /**
    * Keyed by referenced name; the list keeps every referencing declaration, so repeated uses of
    * one name grow one list instead of adding keys.
    */
   final Map<String, List<Declaration>> typeDependencies;
   final Map<String, List<Declaration>> functionDependencies;

   /**
    * Filled once, on the first getChildren call; later calls return the same set.
    */
   private Collection<TreeNode> dependencies;
   String label;

   final PouSymbolTable table;

   public SymbolEntry(PouSymbolTable table, String name, Declaration declaration)
   {
      this.table = table;
      typeDependencies = new HashMap<String, List<Declaration>>();
      functionDependencies = new HashMap<String, List<Declaration>>();
      label = null;

      this.name = name;
      this.declaration = declaration;
      PouCategory category = null;

      // With a null declaration, uri is null, and kind also stays null because no instanceof check
      // passes.
      uri = declaration != null ? declaration.getUri() : null;
      directory = FileUtil.uriToFileName(uri);

      // The order of these checks matters if the types are subclasses of each other. Pou is the
      // catch-all for functions, so it comes last.
      if (declaration instanceof DerivedType)
      {
         category = PouCategory.DATATYPE;
      }
      else if (declaration instanceof Program)
      {
         category = PouCategory.PROGRAM;
      }
      else if (declaration instanceof FunctionBlock)
      {
         category = PouCategory.FUNCTIONBLOCK;
      }
      else if (declaration instanceof Pou)
      {
         category = PouCategory.FUNCTION;
      }

      // kind stays null when the declaration is none of the four checked types.
      kind = category;
   }

   @Override
   public Collection<TreeNode> getChildren()
   {
      // Only names that have an entry in the same table become children. The LinkedHashSet keeps
      // one copy when two names map to the same entry, as happens with a standard operator alias
      // and its typed name, such as ADD and ADD_INT.
      if (dependencies == null)
      {
         dependencies = new LinkedHashSet<TreeNode>();
         for (String key : typeDependencies.keySet())
         {
            if (table.entries.containsKey(key))
            {
               dependencies.add(table.entries.get(key));
            }
         }
         for (String key : functionDependencies.keySet())
         {
            if (table.entries.containsKey(key))
            {
               dependencies.add(table.entries.get(key));
            }
         }
      }
      return dependencies;
   }

   public void addTypeDependency(String name, Declaration declaration)
   {
      if (!typeDependencies.containsKey(name))
      {
         typeDependencies.put(name, new ArrayList<Declaration>());
      }
      typeDependencies.get(name).add(declaration);
   }

   public void addFunctionDependency(String name, Declaration declaration)
   {
      if (!functionDependencies.containsKey(name))
      {
         functionDependencies.put(name, new ArrayList<Declaration>());
      }
      functionDependencies.get(name).add(declaration);
   }

   /**
    * return < 0 if this is ''smaller'', that is, this should be added before
    * the other element
    */
   public int compareKind(SymbolEntry other)
   {
      // Follows enum declaration order DATATYPE, FUNCTIONBLOCK, FUNCTION, PROGRAM. Comparing a
      // DATATYPE entry with a PROGRAM entry gives a negative result, so sorting puts data types
      // first.
      return kind.compareTo(other.kind);
   }

   @Override
   public String toString()
   {
      return MessageFormat.format("{0} ({1})", name, kind.toString());
   }

   public String describe()
   {
      // Type names are tagged (T) and function names (F), in hash-map key order, for example "FB1
      // (FUNCTIONBLOCK) Needs: MyStruct(T) ADD_INT(F)".
      StringBuilder builder = new StringBuilder(toString());

      builder.append(" Needs: ");
      for (String name : typeDependencies.keySet())
      {
         builder.append(name).append("(T) ");
      }

      for (String name : functionDependencies.keySet())
      {
         builder.append(name).append("(F) ");
      }

      return builder.toString();
   }

   public Set<String> getAllDependencies()
   {
      // A name used both as a type and as a function appears only once.
      HashSet<String> all = new HashSet<String>();
      all.addAll(functionDependencies.keySet());
      all.addAll(typeDependencies.keySet());
      return all;
   }

   @Override
   public int compareTo(Object obj)
   {
      // The cast throws ClassCastException when obj is not a SymbolEntry.
      return this.compareKind((SymbolEntry) obj);
   }
}
