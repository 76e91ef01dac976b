package com.garrezo.iec61131;

import com.garrezo.iec61131.scopes.VariableScope;

import java.net.URI;

import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Context passed along when an element is created: scope, tree, location and owning element.
 *
 */
public class ParseContext {
  
  /**
   * A null uri falls back to the element's uri, when an element is given.
   */
  private ParseContext(VariableScope scope, CommonTree tree, URI uri, Declaration elem, int line){
    this.scope = scope;
    this.tree = tree;
    this.element = elem;
    this.uri = uri != null ? uri : elem != null ? elem.getUri() : null;
    this.line = line;
  }
  public static ParseContext create(VariableScope scope, Tree tree, URI uri){
    // The tree must be a CommonTree, or the cast throws.
    return new ParseContext(scope, (CommonTree)tree, uri, null, -1);
  }
  public static ParseContext forElement(VariableScope scope, Declaration elem){
    return new ParseContext(scope, null, null, elem, -1);
  }
  public static ParseContext forLocation(VariableScope scope, URI uri, int line){
    return new ParseContext(scope, null, uri, null, line);
  }
  public static ParseContext withTree(ParseContext basis, CommonTree newTree){
    return new ParseContext(basis.scope, newTree, basis.uri, basis.element, basis.line);
  }
  /**
   * The error is placed at an explicit location (uri plus line of at least 0), else at the owning
   * element, else at the tree. Returns false when there is no scope.
   */
  public boolean addError(String msg){
    if (scope == null) { return false; }
    if (uri != null && line >= 0) { return scope.getModule().addMessage(msg, uri, line, 1, true); }
    if (element != null) { return scope.getModule().addMessage(msg, element, true); }
    return scope.getModule().addMessage(msg, tree, uri, true);
  }
  
  final public VariableScope scope;
  public final CommonTree tree;
  public final URI uri;
  public final int line;
  public final Declaration element;
}
