/*
 * Walks a library directory and yields only the files whose names PouLanguage recognizes, each as
 * a URI paired with a reader in the library's charset. hasNext moves to the next match and caches
 * its URI. nextEntry uses that URI and clears it, so calling nextEntry without hasNext returns
 * null. The file list is read once, when the iterator is built.
 */
package com.garrezo.iec61131;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.util.FileUtil;
import com.garrezo.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.Iterator;

/**
 * An iterator over the files of an uncompressed library.
 *
 */
class DirectoryEntryIterator implements Iterator {
  
  final Library library;
  int index;
  URI nextUri;
  File [] files;
  
  DirectoryEntryIterator(Library lib){
    this.library = lib;
    this.nextUri = null;
    // Starting at -1 makes the first step of advance look at files[0].
    this.index = -1;
    this.files = lib.getFile().listFiles();
  }

  void advance(){
    nextUri = null;
    while(index < files.length - 1){
      index++;
      if (PouLanguage.fromString(files[index].getName(), false) != null){
        nextUri = FileUtil.fileToUri(files[index]);
        break;
      }
    }
  }
  
  @Override
  public boolean hasNext() {
    // Advances only when nothing is cached, so repeated hasNext calls do not skip files.
    if (nextUri == null) { advance(); }
    return nextUri != null ? true : false;
  }

  public Pair<URI, Reader> nextEntry() {
    if (nextUri == null) { return null; }
    Reader nxtReader = null;
    try {
      // Opens the file at the current index; the caller gets the reader and has to close it.
      nxtReader = new InputStreamReader(new FileInputStream(files[index]), library.charset);
    } catch (FileNotFoundException e) {
      throw new GebException(e);
    }
    Pair<URI, Reader> result = Pair.of(nextUri, nxtReader);
    nextUri = null;
    return result;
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
