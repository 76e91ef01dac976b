package com.garrezo.debug;

import java.util.HashMap;

import com.garrezo.iec61131.statement.Statement;

/**
 * Represent all the breakpoints in a project (all break points for all files). Table indexed by {@link Key} and {@link Statement}.
 *
 */
public class BreakpointTable {
  
  private HashMap<Statement, Key> stmtToKey = new HashMap<Statement, Key>();
  private HashMap<Key, Statement> keyToStmt = new HashMap<Key, Statement>();
  private HashMap<String, String> aliasToName = new HashMap<String, String>();
  private HashMap<String, String> nameToAlias = new HashMap<String, String>();

  public BreakpointTable() {
    clear();
  }

  public void clear() {
    keyToStmt.clear();
    stmtToKey.clear();
    aliasToName.clear();
    nameToAlias.clear();
  }

  public static Key newKey(String program, int line) { return new Key(program, line); }
  public Key getKey(Statement statement) { return stmtToKey.get(statement); }
  public Statement getStatement(Key key) { return keyToStmt.get(key); }

  /**
   * When we toggle breakpoint we register the new /changed statement
   * 
   * @param statement
   * @param program
   * @param line
   */
  public void bind(Statement statement, String program, int line) {
    // stmtToKey holds only the latest key of a statement; a key from an earlier bind stays in
    // keyToStmt.
    Key k = newKey(program, line);
    stmtToKey.put(statement, k);
    keyToStmt.put(k, statement);
  }

  public String getNameForAlias(String alias) { return aliasToName.get(alias); }
  public String getAliasForName(String name) { return nameToAlias.get(name); }
  /**
   * Kept in both directions. Giving a name a new alias leaves the old alias still mapped to the
   * name in aliasToName.
   */
  public void addAlias(String name1, String alias) {
    aliasToName.put(alias, name1);
    nameToAlias.put(name1, alias);
  }

  /**
   * Mutates the bound keys in place, e.g. line 10 with delta -2 becomes 8. The same Key objects
   * are also the keys of keyToStmt.
   */
  public void shiftLines(int lineDelta) {
    for (Key k : stmtToKey.values()) {
      k.line += lineDelta;
    }
    keyToStmt = new HashMap<Key, Statement>(keyToStmt);
  }
}
