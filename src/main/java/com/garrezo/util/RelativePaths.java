package com.garrezo.util;

import com.garrezo.core.GebException;
import java.io.File;
import java.util.regex.Pattern;

public class RelativePaths {
  private static final String separator = File.separator;
  private static final String separatorPattern = Pattern.quote(separator);

  /**
   * Builds the path of target relative to base (the "working directory"): finds the deepest
   * parent shared by both, climbs up from base with ".." and then descends into the rest of
   * target. Targets that are not rooted are returned unchanged.
   */
  public static String relativize(File target, File base) {
    if (!isRooted(target)) return target.getPath();
    File absBase = base.getAbsoluteFile();
    StringBuilder str = new StringBuilder();
    try {
      String absTarget = target.getAbsolutePath();
      String[] targetSplits = absTarget.split(separatorPattern);
      String[] absSplits = absBase.getAbsolutePath().split(separatorPattern);
      // find shared childs
      int s = 0;
      // Segments compare case-insensitively, so "C:" and "c:" count as shared.
      for (s = 0; s < targetSplits.length && s < absSplits.length; s++) {
        if (!targetSplits[s].equalsIgnoreCase(absSplits[s])) break;
      }
      if (s == absSplits.length) {
        // target lies below base, no need to go up
      } else {
        // descend from first parent (first non shared child-parent)
        for (int i = s; i < absSplits.length; i++) {
          str.append(".." + separator);
        }
      }
      // if the target was a dir path and not a file path
      boolean targetIsDirectory = absTarget.endsWith("/") || absTarget.endsWith("\\");
      for (int s1 = s; s1 < targetSplits.length; s1++) {
        str.append(targetSplits[s1]);
        if (s1 < targetSplits.length - 1 || targetIsDirectory) str.append(separator);
      }

    } catch (Exception e) {
      // Any failure is rethrown wrapped in GebException.
      throw new GebException(e);
    }
    return str.toString();
  }

  public static boolean isRooted(File f) {
    if (f == null) return false;
    if (f.isAbsolute()) return true;
    // A leading separator counts as rooted even where isAbsolute is false, such as a Windows path
    // without a drive letter.
    if (f.getPath().startsWith("/") || f.getPath().startsWith("\\")) return true;
    return false;
  }

  public static void main(String[] args) {
    File f = new File("\\wk\\testcasesout\\ifElseUnaryBinary.st.c");
    File dir = new File("C:\\wk\\devices\\dev_testcases");
    String s = relativize(f, dir);
    System.out.println("s=" + s + " f=" + f + " dir=" + dir);
  }
}
