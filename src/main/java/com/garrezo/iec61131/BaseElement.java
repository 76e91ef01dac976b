/*
 * Keeps a scope, a source location (uri, line, column) and an identifier for an element, all fixed
 * when it is built from a parse context. The location is taken from the tree's token position
 * first, then from the owning element, and last from an explicit line. The identifier and the name
 * together decide equality and hashing. The error and warning helpers pass messages to the module
 * of the scope, so they need a non-null scope.
 */
package com.garrezo.iec61131;

import com.garrezo.iec61131.antlr.TreeUtils;
import com.garrezo.iec61131.scopes.VariableScope;
import com.garrezo.util.FileUtil;
import com.garrezo.util.StringUtils;

import java.net.URI;

/**
 * Base class for all elements.
 *
 */
public abstract class BaseElement {

  /**
   * Shared by every element built without a scope; starting at 99, the first such id is "_gx33",
   * since 99 is "33" in base 32.
   */
  private static long idCounter = 99;
  protected VariableScope scope;
  public final SourceLocation location;
  protected String name = "";
  protected boolean valid = true;
  // Identifies the element in equals and hashCode together with the name
  private final String uniqueId;
  
  public BaseElement(ParseContext ctx){
    // Overrides the field default, so getName returns null until setName is called.
    name = null;
    VariableScope sc = ctx != null ? ctx.scope : null;
    URI u = ctx != null ? ctx.uri : null;
    int l = 0;
    int c = -1;
    if (ctx != null && ctx.tree != null) {
      int [] pos = TreeUtils.tokenPosition(ctx.tree);
      if (pos != null) { l = pos[0]; c = pos[1]; }
    }
    if (ctx != null && ctx.element!= null){
      if (sc == null) { sc = ctx.element.getScope(); }
      if (u == null) { u = ctx.element.getUri(); }
      // A line below 1 means the tree gave no usable position, so the owning element's line and
      // column are used.
      if (l < 1) { l = ctx.element.getLine(); c = ctx.element.getColumn(); }
    }
    if (l <= 1 && ctx != null && ctx.line >= 0) { l = ctx.line; c = 0; }
    this.scope = sc;
    this.location = new SourceLocation(u, l, c);
    // Must run after scope is assigned, because createUniqueId reads scope.
    this.uniqueId = createUniqueId();
  }
  
  private final String createUniqueId(){
    StringBuilder b = new StringBuilder("_g");
    // With a scope the module supplies the number; without one the shared counter is written in
    // base 32 after "x".
    if (scope != null) { b.append(scope.getModule().nextId()); }
    else { b.append("x").append(Long.toString(idCounter++, 32)); }
    return b.toString();
  }
  public String getUniqueId() { return this.uniqueId; }
  
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The name is part of the hash, so renaming an element with setName while it sits in a
    // hash-based collection changes its bucket.
    result = prime * result + ((getUniqueId() == null) ? 0 : getUniqueId().hashCode());
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // An exact class match is required, so instances of different subclasses are never equal.
    if (getClass() != obj.getClass()) {
      return false;
    }
    BaseElement other = (BaseElement) obj;
    if (uniqueId == null) {
      if (other.getUniqueId() != null) {
        return false;
      }
    } 
    else if (!getUniqueId().equals(other.getUniqueId())) {
      return false;
    }
    
    if (name == null) {
      if (other.name != null) {
        return false;
      }
    }
    else if (!name.equals(other.name)) {
      return false;
    }
    return true;
  }

  /**
   * If the item originates from a tree, then it has character number on its line
   */
  public int getColumn(){ return location.column; }

  public int getLine(){ return location.line; }
  
  public URI getUri(){ return location.uri; }
  
  /**
   * @param tempSource - if true, get absolute path, otherwise the file name; if that is empty,
   * the base name of the uri.
   * @return name of file containing declaration
   */
  public String getFileName(boolean tempSource){
    String path = tempSource ? FileUtil.uriToAbsolutePath(location.uri) : FileUtil.uriToFileName(location.uri);
    // The base-name fallback applies only in file-name mode; an empty absolute path is returned as
    // is.
    if (StringUtils.isEmpty(path) && location.uri != null && !tempSource) {
      path = FileUtil.baseName(location.uri.toString()); 
    }
    return path;
  }
  
  public VariableScope getScope(){ return scope; }

  public boolean addError(String msg) {
    // Returns false so callers can return the result directly as a failed check.
    scope.getModule().addError(msg, this);
    return false;
  }
  public boolean addErrorIfEmpty(String msg) {
    // Adds the message only while the module has recorded no errors yet.
    if (scope.getModule().getErrors().isEmpty()) { scope.getModule().addError(msg, this); }
    return false;
  }
  
  public boolean addWarning(String msg) {
    scope.getModule().addWarning(msg, this);
    // Returns true, unlike addError, so a warning does not fail the caller's check.
    return true;
  }

  public boolean isValid(){ return valid;}
}
