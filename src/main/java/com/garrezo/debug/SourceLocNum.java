/*
 * Identifies a source position by numbers only: project, file and line, plus an optional POU index
 * where -1 means none. Equality and hashing use all four numbers.
 */
package com.garrezo.debug;

import java.text.MessageFormat;

/**
 * file, line/offset
 *
 */
public class SourceLocNum {
  
  public final int projectNum;
  public final int fileNum;
  public final int lineNum;
  public final int pouId;
  
  
  public SourceLocNum(int lineNum, int fileNum, int projectNum,int pouId) {
    this.projectNum = projectNum;
    this.fileNum = fileNum;
    this.lineNum = lineNum;
    this.pouId = pouId;
  }
  
  public SourceLocNum(int lineNum, int fileNum, int projectNum) {
    // Uses -1 as pouId, meaning no POU.
    this(lineNum,fileNum,projectNum,-1);
  }

  public boolean isValid() {
    return fileNum >= 0 && projectNum >= 0 && lineNum >= 0;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + fileNum;
    result = prime * result + lineNum;
    result = prime * result + pouId;
    result = prime * result + projectNum;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class match means a SourceLocNum never equals a SourceLoc with the same numbers.
    if (getClass() != obj.getClass())
      return false;
    SourceLocNum other = (SourceLocNum) obj;
    if (fileNum != other.fileNum)
      return false;
    if (lineNum != other.lineNum)
      return false;
    if (pouId != other.pouId)
      return false;
    if (projectNum != other.projectNum)
      return false;
    return true;
  }

  @Override
  public String toString() {
    return MessageFormat.format("SourceLocNum [projectNum={0}, fileNum={1}, lineNum={2}, pouId={3}]", 
        projectNum, fileNum, lineNum, pouId);
  }
  
  
}
