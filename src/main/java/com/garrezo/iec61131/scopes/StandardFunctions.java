package com.garrezo.iec61131.scopes;

import com.garrezo.iec61131.dataType.EnumIecDataTypePrimitive;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * bundles information about the standard functions available in the library
 */
public class StandardFunctions
{

   public final static int DEFAULT_DEPTH = 4;

   public static final String ENABLE_PIN = "EN";
   public static final String ENABLE_OUT_PIN = "ENO";

   public static final String INPUT_PIN = "in";
   public static final String OUTPUT_PIN = "out";

   public static final String AVAILABLE_INPUT = "av_in";
   public static final String AVAILABLE_OUTPUT = "av_out";

   /** POU prefix */
   public static final String CT_PREFIX = "ct";

   /**
    * Base names only. Typed names such as ADD_INT are reduced with toBaseOperator before lookup.
    */
   public static final HashSet<String> STANDARD_OPERATORS = new HashSet<String>(
         Arrays.asList("ADD", "SUB", "NEG", "DIV", "MUL", 
               "ABS", "MOD", "SIN", "SQRT", "ACOS",
         "ASIN", "ATAN", "TAN", "COS", "LN", "LOG", "EXP", "EXPT", "SHL", "SHR",
         "ROL", "ROR", "NOT", "AND", "OR", "XOR", 
         "MULTIME", "DIVTIME","MAX", "MIN","MUX","LIMIT","MOVE","SEL",
         "EQ", "GE", "GT", "LE", "LT", "NE",
         "TRUNC", "BCD_TO_INT", "INT_TO_BCD"));
   
   public static final HashSet<String> SELECTOR_OPERATORS = new HashSet<String>(
         Arrays.asList("SEL", "MUX", "EQ", "NE"));

   /** cache for extended names */
   private final static Map<String, Set<String>> extendedNames = new HashMap<String, Set<String>>();

   /** cache for pin names */
   private final static Map<String, String> pinNames = new HashMap<String, String>();

   /**
    * Position of each operator's special pin. getPinIndex gives -1 for operators not listed.
    */
   private final static Map<String, Integer> pinIndex = new HashMap<String, Integer>();

   /**
    * which of the standard operators are commutative
    */
   public static final HashSet<String> COMMUTATIVE_OPERATORS = new HashSet<String>(
         Arrays.asList("ADD", "AND", "CONCAT", "EQ", "GE", "GT", "LE", "LT",
               "MAX", "MIN", "MUL", "MUX", "OR", "XOR"));

   private static final HashSet<String> LADDER_ELEMENTS = new HashSet<String>(
         Arrays.asList("CONTACT_NO", "CONTACT_NC", "CONTACT_PT", "CONTACT_NT",
               "COIL_PTC", "COIL_NEG", "COIL_NO", "COIL_NTC", "COIL_OUT",
               "COIL_RAIL", "COIL_RST", "COIL_SET"));


   private final static HashSet<String> EDGE_AND_TIMER_BLOCKS = new HashSet<String>(
         Arrays.asList("R_TRIG", "F_TRIG", "SR", "RAIL", "TP", "TON", "TOF"));
   static
   {
      //initialize the extensions - empty at the beginning
      for(String operatorName : STANDARD_OPERATORS )
      {
         // Every standard operator gets an empty set up front, so addExtension and getExtensions
         // find one for any standard name.
         extendedNames.put(operatorName, new HashSet<String>());
      }
      
      //initialize std pins.
      //no need to initialize when default happens 
      pinNames.put("SHR", "N");
      pinIndex.put("SHR", 1);
      
      pinNames.put("SHL", "N");
      pinIndex.put("SHL", 1);
      
      pinNames.put("ROR", "N");
      pinIndex.put("ROR", 1);
      
      pinNames.put("ROL", "N");
      pinIndex.put("ROL", 1);
      
      pinNames.put("MUX", "K");
      pinIndex.put("MUX", 0);
      
      pinNames.put("SEL", "G");
      pinIndex.put("SEL", 0);
      
      pinNames.put("MULTIME", "IN1");
      pinIndex.put("MULTIME", 0);
      
      pinNames.put("DIVTIME", "IN1");
      pinIndex.put("DIVTIME", 0);
   }


   /**
    * determine if a coil is enabled
    * @param wantsRail true if we'd like a rail
    * @param isRail name of the coil element
    * @param hasPrevious true if this coil has previous elements
    * @return
    */
   public static boolean isCoilEnabled(boolean wantsRail, String isRail, boolean hasPrevious)
   {
      // Asked for the input (hasPrevious) and the output of the element's variable: a contact
      // (wantsRail) reads its variable and writes none; a coil writes it, and only set / reset
      // coils also read it.
      boolean allowed = true;
      if(wantsRail)
      {
         allowed = hasPrevious;
      }
      else if(hasPrevious)
      {
         //only set / reset coils read their variable (av_in)
         allowed = (isRail.equals("COIL_SET") || isRail.equals("COIL_RST"));
      }
      else
      {
         allowed = true;
      }
      
      return allowed;
   }
   
   public static boolean isCommutative(String functionName)
   {
      //ADD_TIME is not commutative
      if(functionName.equals("ADD_TIME"))
      {
         return false;
      }
      
      //strip away the postfix
      String baseName = toBaseOperator(functionName);
      
      if(baseName != null)
      {         
         return COMMUTATIVE_OPERATORS.contains(baseName);
      }
      
      // Names with no standard base, such as CONCAT, are looked up as given.
      return COMMUTATIVE_OPERATORS.contains(functionName);
   }
   
   public static boolean isStandardOperator(String name)
   {
      return STANDARD_OPERATORS.contains(name);
   }
   
   /**
    * get the name of the underlying function from the extension
    * 
    * @param functionName
    * @return the base name, for example convert ADD_INT to ADD, or null if no standard function is used
    */
   public static String toBaseOperator(String functionName)
   {
      // Examples: ADD_INT gives ADD, ADD gives ADD, and BYTE_BCD_TO_USINT gives BCD_TO_INT.
      // INT_TO_REAL gives null because INT_TO is not standard.
      String baseName = null;
      
      //some functions cannot be resolved
      if (functionName.equals("ADD_TIME") || functionName.equals("SUB_TIME")) 
      {
         return null;
      }
      else if (functionName.contains("_BCD_"))
      {
         // determine type and convert accordingly
         if (functionName.equals("BYTE_BCD_TO_USINT")
               || functionName.equals("WORD_BCD_TO_UINT")
               || functionName.equals("DWORD_BCD_TO_UDINT")
               || functionName.equals("LWORD_BCD_TO_ULINT"))
         {
            baseName = "BCD_TO_INT";
         }

         if (functionName.equals("USINT_TO_BCD_BYTE")
               || functionName.equals("UINT_TO_BCD_WORD")
               || functionName.equals("UDINT_TO_BCD_DWORD")
               || functionName.equals("ULINT_TO_BCD_LWORD"))
         {
            baseName = "INT_TO_BCD";
         }
      }
      else
      {
         // first part is the name
         int index = functionName.lastIndexOf('_');
         // Only the last underscore is cut. A name without an underscore, or with one only at
         // position 0, is used whole.
         baseName =  index > 0 ? functionName.substring(0, index) : functionName;
      }
      
      return STANDARD_OPERATORS.contains(baseName) ? baseName : null;
   }

   /**
    * The reverse of toBaseOperator. BCD operators map to fixed names, and everything else gets an
    * underscore and the type's short name.
    */
   public static String toTypedFunctionName(String baseName, EnumIecDataTypePrimitive type)
   {
      // modify name for data type
      if (baseName.equals("INT_TO_BCD"))
      {
         if (type == EnumIecDataTypePrimitive.USINT)
         {
            return "USINT_TO_BCD_BYTE";
         }
         else if (type == EnumIecDataTypePrimitive.UINT)
         {
            return "UINT_TO_BCD_WORD";
         }
         else if (type == EnumIecDataTypePrimitive.UDINT)
         {
            return "UDINT_TO_BCD_DWORD";
         }
         else if (type == EnumIecDataTypePrimitive.ULINT)
         {
            return "ULINT_TO_BCD_LWORD";
         }
      }
      else if (baseName.equals("BCD_TO_INT"))
      {
         if (type == EnumIecDataTypePrimitive.BYTE)
         {
            return "BYTE_BCD_TO_USINT";
         }
         else if (type == EnumIecDataTypePrimitive.WORD)
         {
            return "WORD_BCD_TO_UINT";
         }
         else if (type == EnumIecDataTypePrimitive.DWORD)
         {
            return "DWORD_BCD_TO_UDINT";
         }
         else if (type == EnumIecDataTypePrimitive.LWORD)
         {
            return "LWORD_BCD_TO_ULINT";
         }
      }
      
      // BCD operators with a type not listed above also end up here.
      return baseName + "_" + type.getShortName();
   }

   /**
    * name must be a standard operator, because only those have an extension set.
    */
   public static void addExtension(String name, String extensions)
   {
      extendedNames.get(name).add(extensions);

      // A typed variant inherits commutativity from its base operator.
      if (COMMUTATIVE_OPERATORS.contains(name))
      {
         COMMUTATIVE_OPERATORS.add(extensions);
      }
   }

   public static Set<String> getExtensions(String functionName)
   {
      // Returns null for names that are not standard operators.
      return extendedNames.get(functionName);
   }

   public static boolean isLadderElement(String name)
   {
      return LADDER_ELEMENTS.contains(name);
   }

   /**
    * determine if the passed pin name requires a connection. it doesn't if it is the enable pin, or if it is the function's special pin
    * @param functionName the unmangled function name
    * @param pinName name of the pin
    * @return true if the passed in pin name requires a connection 
    */
   public static boolean needsPinConnection(String functionName, String pinName)
   {
      // Functions that are not standard need no connection. For standard ones, the special pin and
      // EN are optional, and every other pin is required.
      String baseName = StandardFunctions.toBaseOperator(functionName);

      if(!isStandardOperator(baseName))
      {
         return false;
      }
      
      //special pin
      if (pinName.equals(getPinName(baseName)))
      {
         return false;
      }
      
      //enabled
      if(pinName.equals(ENABLE_PIN))
      {
         return false;
      }
      
      //requires all other pins
      return true;
   }
   
   public static String getPinName(String baseFunctionName)
   {
      return pinNames.get(baseFunctionName);
   }

   public static int getPinIndex(String basePinName)
   {
      Integer index = pinIndex.get(basePinName);
      return index == null ? -1 : index;
   }

   /**
    * determine if a given function name is for an edge or timer block. the name should
    * have been processed already
    * @param baseFunctionName base function name, with the trailing data type indicator removed
    * @return true if this is a edge/timer function block
    */
   public static boolean isEdgeOrTimerBlock(String baseFunctionName)
   {
      return EDGE_AND_TIMER_BLOCKS.contains(baseFunctionName);
   }
   
   /**
    * get all standard library values
    */
   public static StandardLibrary[] getAllValues()
   {
      return StandardLibrary.values();
   }

}
