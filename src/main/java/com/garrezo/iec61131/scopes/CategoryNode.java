package com.garrezo.iec61131.scopes;

import com.garrezo.util.StringUtils;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * this class represents an element in the catalog hierarchy. each element can
 * contain other elements and the names of pous defined in the category.
 */
public class CategoryNode
{
   //only the last part of the name, after the . separator
   public final String name;
   
   //the full name of the category. level of nesting is separated by .
   public final String fullName;
   
   //the parent category, or null if we're the root
   public final CategoryNode parent;
   
   /**
    * Keeps insertion order, so children are listed in the order they were added.
    */
   final LinkedHashMap<String, CategoryNode> children;
   
   //an alphabetically ordered set of pous/dts/enums within this category (without nesting category)
   final TreeSet<String> pouNames; 
   
   final BlockNameResolver registry;

   public CategoryNode(BlockNameResolver registry, String name,
         CategoryNode parent)
   {
      this.registry = registry;
      pouNames = new TreeSet<String>();
      children = new LinkedHashMap<String, CategoryNode>();
      this.parent = parent;
      
      this.name = name;      
      // '.' is the level separator in fullName, so it cannot appear in a single level.
      if(name.indexOf('.') >= 0)
      {
         throw new RuntimeException(MessageFormat.format("Bad category - should not countain separator ''{0}'' : {1}", '.', name));
      }
      
      //get the full name including '.' separators
      this.fullName = parent == null ? name
            : parent.isRoot() ? name
                  : parent.fullName + '.' + name;
      
      //root has the empty name, while the top level categories don't
      if(isRoot() && !name.equals(""))
      {
         throw new RuntimeException("root element should have empty category");
      }
      
      if(StringUtils.isEmpty(name) && !isRoot())
      {
         throw new RuntimeException("only root element should have empty category");
      }
   }

   public boolean isRoot()
   {
      return parent == null;
   }

   public boolean isEmpty()
   {
      return children.isEmpty() && pouNames.isEmpty();
   }

   //return any children
   public Collection<CategoryNode> getChildren()
   {
      return children.values();
   }

   public Collection<String> getPouNames()
   {
      return pouNames;
   }

   /**
    * Looks the name up in the whole registry, not just this category.
    */
   public CatalogEntry findPou(String name)
   {
      return registry.catalogEntries.get(name);
   }

   @Override
   public String toString() 
   {
      return fullName;
   }

   public String describe()
   {
      return appendTree("").toString();
   }

   private StringBuilder appendTree(String indent)
   {
      StringBuilder builder = new StringBuilder(indent);
      if (isRoot())
      {
         builder.append("<ROOT>");
      } else
      {
         builder.append(MessageFormat.format("{0} ({1}) ", name, fullName));
      }
      builder.append(" pous: ").append(pouNames).append("\n");

      for (CategoryNode child : children.values())
      {
         builder.append(child.appendTree(indent + "  "));
      }

      return builder;
   }

   /**
    * remove empty elements from the tree
    */
   boolean prune()
   {
      boolean used = false;

      // Keys are collected first and removed after the loop. Removing while iterating keySet would
      // throw ConcurrentModificationException.
      Set<String> toRemove = new HashSet<String>();
      // check if there are any children that should be removed
      for (String key : children.keySet())
      {
         CategoryNode child = children.get(key);
         used = child.prune() || used;
         if (child.isEmpty())
         {
            toRemove.add(key);
         }
      }

      used = used || !toRemove.isEmpty();

      // now remove any empty children
      for (String key : toRemove)
      {
         children.remove(key);
      }

      return used;
   }

   public BlockNameResolver getRegistry()
   {
      return registry;
   }
}
