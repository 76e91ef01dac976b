/*
 * Yields the zip entries whose names PouLanguage recognizes, each as a jar-entry URI with a reader
 * in the library's charset. The archive is opened when the iterator is built and stays open while
 * matches remain. hasNext finds and caches the next match, and nextEntry reads from the cached
 * ZipEntry and clears the URI. When no match is left, advance closes the archive, which also
 * closes the readers taken from it, so each reader must be consumed before hasNext reports the
 * end.
 */
package com.garrezo.iec61131;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.FileUtil;
import com.garrezo.util.Pair;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An iterator over the files of a library stored in a zip file.
 *
 */
class ZipEntryIterator implements Iterator {
  
  final Library library;
  Enumeration<? extends ZipEntry> entries;
  ZipEntry nextEntry;
  ZipFile zipFile; 
  URI nextUri;
  private final URI jarUri;

  ZipEntryIterator(Library lib, URI jarUri) throws IOException{
    this.library = lib;
    this.jarUri = jarUri;
    this.nextEntry = null;
    this.zipFile = new ZipFile(lib.getFile());
    this.entries = zipFile.entries();
  }

  void advance(){
    nextUri = null;
    while(entries.hasMoreElements()){
      nextEntry = entries.nextElement();
      // Directories and unrecognized names are skipped.
      if (PouLanguage.fromString(nextEntry.getName(), false) == null) { continue; }
      try {
        // The entry URI is built from the archive's URI and the entry itself.
        nextUri = FileUtil.jarEntryUri(jarUri, nextEntry);
      } catch (Exception e) {
        throw new GebException(e);
      }
      break;
    }
    // past the last entry the archive is no longer needed
    if (nextUri == null) { CommonUtils.closeQuietly(zipFile); }
  }
  
  @Override
  public boolean hasNext() {
    // Advances only when nothing is cached, so repeated hasNext calls keep the same entry.
    if (nextUri == null) { advance(); }
    return nextUri != null ? true : false;
  }

  public Pair<URI, Reader> nextEntry() {
    if (nextUri == null) { return null; }
    try {
      // Reads the ZipEntry that advance left in nextEntry.
      Reader nxtReader = new InputStreamReader(zipFile.getInputStream(nextEntry), library.charset);
      Pair<URI, Reader> result = Pair.of(nextUri, nxtReader);
      nextUri = null;
      return result;
    } catch (Exception e) {
      throw new GebException(e);
    }
  }

  @Override
  public void remove() {
    throw new GebException("?");
  }

  @Override
  public Object next() {
    return nextEntry();
  }
}
