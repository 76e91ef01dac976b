/*
 * Builds a tree from dotted property keys: each key is split on '.', and each segment becomes a
 * child node that carries its full dotted key and an optional value. fromProperties feeds every
 * property through insert, which creates missing nodes along the path. lookup walks the same
 * segments back down to find a value. getDefinedKeys and toString traverse the tree recursively;
 * children are kept sorted by segment name.
 */
package com.garrezo.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class PropertyTree {
  public final String key;
  private String value = null;
  private final int depth;
  /**
   * Because this is a TreeMap, toString and getChildNames visit children in sorted segment order.
   */
  private Map<String, PropertyTree> children = new TreeMap<>();

  private PropertyTree(String key, int depth) {
    this.key = key;
    this.depth = depth;
  }

  public PropertyTree() {
    this("", 0);
  }

  /**
   * Consumes idKeys with remove(0), so the caller must pass a mutable list; ["k1","3","4"] creates
   * k1, k1.3 and k1.3.4 and sets the value only on the last.
   */
  void insert(List<String> idKeys, String value) {
    if (idKeys.isEmpty()) {
      this.value = value;
      return;
    }
    String key = idKeys.remove(0);
    // The child's key joins the parent's key with '.', except under the root, whose key is empty.
    if (!children.containsKey(key))
      children.put(
          key,
          new PropertyTree(
              this.key.equals("") ? key : this.key + '.' + key, depth + 1));
    children.get(key).insert(idKeys, value);
  }

  public boolean hasValue() {
    return this.value != null;
  }

  public boolean hasChildren() {
    return !this.children.isEmpty();
  }

  public String getValue() {
    return this.value;
  }

  public String getChildValue(String key) {
    return children.containsKey(key) ? children.get(key).value : null;
  }

  public String lookup(String dottedKey) {
    List<String> idKeys = new ArrayList<>(Arrays.asList(dottedKey.split("\\.")));
    PropertyTree target = this;
    for (String key : idKeys) {
      // Empty segments are skipped, so "k1..2" resolves the same as "k1.2".
      if (key.length() == 0) continue;
      target = target.children.get(key);
      if (target == null) return null;
    }
    return target.value;
  }

  /**
   * Returns the live map, so changes made through it alter this tree.
   */
  public Map<String, PropertyTree> getChildren() {
    return children;
  }

  public Set<String> getChildNames() {
    return children.keySet();
  }

  @Override
  public String toString() {
    StringBuilder strBuilder = new StringBuilder();
    StringBuilder tab = new StringBuilder();
    for (int i = 0; i < depth; i++)
      tab.append(" ");
    strBuilder.append(tab).append("[" + key + "] ");
    if (hasValue()) strBuilder.append(" : " + value);
    strBuilder.append("\n");
    for (String childName : getChildNames())
      strBuilder.append(getChildren().get(childName).toString());
    return strBuilder.toString();
  }

  /**
   * For the main example this yields k1, k2, k1.1, k1.2 and k1.3.4 but not k1.3, which has no
   * value; HashSet order is unspecified.
   */
  public Set<String> getDefinedKeys() {
    Set<String> definedKeys = new HashSet<>();
    if (hasValue()) definedKeys.add(key);
    for (PropertyTree tree : children.values()) {
      definedKeys.addAll(tree.getDefinedKeys());
    }
    return definedKeys;
  }

  public static PropertyTree fromProperties(Properties properties) {
    PropertyTree root = new PropertyTree();
    for (String key : properties.stringPropertyNames())
      root.insert(new ArrayList<String>(Arrays.asList(key.split("\\."))),
          properties.getProperty(key).trim());
    return root;
  }

  public static void main(String[] args) {
    Properties properties = new Properties();
    properties.setProperty("k1", "val k1");
    properties.setProperty("k2", "val k2");
    properties.setProperty("k1.1", "val k1.1");
    properties.setProperty("k1.2", "val k1.2");
    properties.setProperty("k1.3.4", "val k1.3.4");
    PropertyTree tree = fromProperties(properties);
    System.out.println(tree.toString());
    System.out.println("valfork1.2: " + tree.lookup("k1.2"));
    System.out.println("all keys: " + tree.getDefinedKeys());
  }
}
