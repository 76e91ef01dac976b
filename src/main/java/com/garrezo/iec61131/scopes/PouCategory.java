/*
 * Kinds of declaration a symbol entry holds; declaration order sets SymbolEntry sort order.
 */
package com.garrezo.iec61131.scopes;

public enum PouCategory
{

   DATATYPE, FUNCTIONBLOCK, FUNCTION, PROGRAM;

   public boolean isInstantiable()
   {
      return (this == DATATYPE || this == FUNCTIONBLOCK);
   }

   public boolean isFunction()
   {
      return this == FUNCTION;
   }

}
