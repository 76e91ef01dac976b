package com.garrezo.iec61131;

import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.util.FileUtil;
import com.garrezo.util.StringUtils;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * A name from a library whose kind (POU, type or variable) is not known yet.
 * The members are looked up in the library's module when requested.
 */
public class ExternalReference extends Declaration {

  private String libraryName;
  private String shortName;
  
  public ExternalReference(String name, String libName){
    // Created without a context, so scope stays null until getMembers resolves it, and the unique
    // id comes from the global counter.
    super(null);
    this.name = name;
    shortName = FileUtil.baseName(this.name);
    this.libraryName = libName;
  }

  /**
   * Any lookup failure is swallowed and yields an empty list. The resolved scope is stored, and it
   * is kept when the module is not found.
   */
  public List<Declaration> getMembers(){
    if (StringUtils.isNotEmpty(libraryName)) {
      try {
        ModuleScope module = SymbolTableRegistry.getInstance().getModule(libraryName);
        if (module != null) { scope = module.findChildScope(shortName); }
      }
      catch(Exception ignored){}
    }
    if (scope == null) { return new LinkedList<>(); }
    return scope.listVariables();
  }
  
  @Override
  public String toString(){
    // The doubled quotes give literal single quotes, for example lib: 'name'.
    return MessageFormat.format("{0}: ''{1}''", libraryName, name);
  }

  public String getShortName(){
    return shortName;
  }

}
