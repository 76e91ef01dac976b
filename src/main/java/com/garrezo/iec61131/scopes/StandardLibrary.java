/*
 * Lists the sections of the standard library, and pairs each section's resource file with a
 * display name. A section finds its file as a classpath resource next to this enum's class.
 * Sections can be looked up by display name through a map that is built on first use. A section
 * picks its functions out of a registry's compiled stdlib module by matching each POU's file name
 * against its own library file.
 */
package com.garrezo.iec61131.scopes;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.dataType.Pou;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** identifiers of files in resources for the different sections of the standard library.
   *  These are the sourcefile-Names found in the pou definitions
   * */ 
  public enum StandardLibrary {
	  LibNumerical("libNumerical.st", "Numerical"),
	  LibBit("libBit.st","Bit"),
	  LibCompare("libCompare.st", "Compare"),
      LibSelection("libSelection.st", "Selection"),
      LibTypeConversion("libTypeConversion.st", "Type_Conversion"),
      LibString("libString.st", "String"),
      LibBistablesAndEdge("libBistablesAndEdge.st","Bistables_Edge"),
      LibTime("libTime.st", "Time"),
      LibCounters("libCounters.st", "Counters"),
      LibCustom("libCustom.st", "Custom"),
      LibLadder("libLadder.st", "Ladder"); 
      
      /**
       * Maps each display name to its constant. It stays null until the first fromDisplayName
       * call, which fills it with every constant.
       */
      private static HashMap<String, StandardLibrary> byDisplayName = null;
      
      public final String libraryFile;
      public final String displayName;
      /**
       * Equals ordinal(), so it runs from 0 for LibNumerical to 10 for LibLadder in declaration
       * order.
       */
      public final int index;
      
      StandardLibrary(String libraryFile, String displayName){
    	  this.libraryFile = libraryFile;
    	  this.displayName = displayName;
    	  this.index = ordinal();
      }
      
      public URI getResourceUri() {
    	  // A relative name passed to Class.getResource resolves against this enum's package, so
    	  // the .st files must sit beside this class in resources.
    	  URL url = getClass().getResource(libraryFile);
    	  if(url == null) {
    		  throw new GebException("Not found? "+ libraryFile);
    	  }
    	  
    	  try {
			return url.toURI();
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
      }
      
      public static StandardLibrary fromDisplayName(String displayName) {
    	  if(byDisplayName == null) {
    		  byDisplayName = new HashMap<>();
    		  for (StandardLibrary slib : StandardLibrary.values()) {
    			  byDisplayName.put(slib.displayName, slib);
    		  }
    	  }
    	  
    	  // An unknown display name returns null, not an exception.
    	  return byDisplayName.get(displayName);
      }

	public List<Pou> getFunctions(SymbolTableRegistry reg, boolean filterProtectedStdlibBlocks) {
	    List<Pou> result = new ArrayList<>();
		
		ModuleScope stdlib = reg.getModule(SymbolTableRegistry.STDLIB_MODULE_NAME);
		if(stdlib == null) {
			throw new GebException("stdlib not compiled?");
		}
		
		for (Pou pou : stdlib.listPous()) {
			// With the flag set, POUs whose names start with "GEB_" are dropped before the file
			// comparison.
			if(filterProtectedStdlibBlocks && pou.getName().startsWith("GEB_")) {
				continue;
			}
			
			String libFileName = pou.getFileName(false);
			// Keeps only POUs from this constant's file; for example, LibTime keeps those whose
			// file name is "libTime.st".
			if(this.libraryFile.equals(libFileName)) {
				result.add(pou);
			}
		}
		
		return result;
		
	} 
    
  }
