/*
 * Adds resolved names to a numeric source location: the project name, file URI and POU are looked
 * up in the registry at construction. create goes the other way, turning a project name, file URI
 * and program name into indexes.
 */
package com.garrezo.debug;

import java.net.URI;
import java.text.MessageFormat;

import com.garrezo.iec61131.dataType.Pou;
import com.garrezo.iec61131.scopes.ModuleScope;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.util.StringUtils;

/**
 * project/fileURI, program, line/offset
 *
 */
public class SourceLoc extends SourceLocNum {
    
  public final SymbolTableRegistry project;
  public final String projectName;
  public URI uri;
  
  protected Pou dataType;


  /**
   * If the project number has no name, uri and dataType stay null; a negative pouId skips the POU
   * lookup, and getTypeName then gives "?".
   */
  public SourceLoc(SymbolTableRegistry project, int lineNum, int fileNum, int projectNum, int pouId) {
    super(lineNum, fileNum, projectNum, pouId);
    this.project = project;
    this.projectName = this.project.getModuleName(projectNum);
    if (this.projectName != null) {
      this.uri = project.getModule(this.projectName).getFileById(fileNum).uri;
      if(pouId >= 0) {
        String pouName = project.getModule(this.projectName).getStringAt(pouId);
        this.dataType = project.getModule(this.projectName).getFunction(pouName, false);
      }
    }
  }
  public static SourceLoc fromLocation(final SymbolTableRegistry project, SourceLocNum loc) {
    // An existing SourceLoc is returned as is, avoiding a second registry lookup.
    if(loc instanceof SourceLoc) return (SourceLoc)loc;
    return new SourceLoc(project, loc.lineNum, loc.fileNum, loc.projectNum, loc.pouId);
  }
  
  public static SourceLoc create(SymbolTableRegistry project, int line, URI fileURI, String project1, String program) {
    ModuleScope scope = project.getModule(project1);
    // Stays -1 without a program, which the constructor takes as no POU.
    int pouId = -1;
    if(StringUtils.isNotEmpty(program)) {
      pouId = scope.indexOfString(program);
    }
    return new SourceLoc(project, line, scope.indexOfFile(fileURI),scope.moduleId, pouId );
  }

  public Pou getDataType() { return dataType; }

  public String getTypeName() {
    return this.dataType != null ? this.dataType.getName() : "?";
  }

  @Override
  public String toString() {
    return MessageFormat.format("SourceLoc [line={0} pou={1} uri={2}, project={3}] {4}", lineNum, getTypeName(), uri ,projectName, super.toString());
  }

}
