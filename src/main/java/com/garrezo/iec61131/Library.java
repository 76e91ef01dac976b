/*
 * Describes a library of source files kept either as a directory or as a zip archive. The
 * constructor derives the id and the module name from the file name, then reads lib.properties to
 * set the native function kind, charset, library name and priority. The library is valid only if
 * the manifest loads and leaves error empty. iterator() picks the directory or zip iterator to
 * yield URI and reader pairs, and openEntry opens single entries. Ordering uses priority, then
 * library name, while equality and hashing use file and module name.
 */
package com.garrezo.iec61131;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.dataType.FunctionKind;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.FileUtil;
import com.garrezo.util.Pair;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A library is a set of source programs.
 * It can be either a compressed archive (zip) or an uncompressed directory. 
 *
 */
public class Library implements Comparable<Library>, Iterable<Pair<URI, Reader>>{
  
  public static final String PROPERTIES_FILE_NAME = "lib.properties";
  public static final String NATIVE_TYPE_KEY = "nativeType";
  public static final String CHARSET_KEY = "charset";
  public static final String LIB_NAME_KEY = "libName";
  public static final String PRIORITY_KEY = "priority";

  /**
   * Proper reference to the file the library is contained in
   */
  public final File file;
  /**
   * Optional prefix and the name derived from the file name.
   */
  public final String id;
  public final String moduleName;

  private boolean directory;
  private boolean valid;
  private FunctionKind nativeType;
  private String error;
  /**
   * Ascending order is used, so a lower value sorts first; 10 comes before the default 1000.
   */
  private int priority = 1000;
  /**
   * Charset used to read the sources
   */
  Charset charset;
  /**
   * Null means getLibName falls back to id.
   */
  private String libName = null;
  
  public Library(File file){
    this(file, null);
  }
  
  public Library(File f, String prefix){
    this.file = f;
    this.error = "";
    this.charset = StringUtils.preferredCharset;
    // The id is built first because moduleName is derived from it.
    this.id = buildId(this.file, prefix);
    this.moduleName = toModuleName(id);
    // Set before loadManifest so the manifest's nativeType can override it.
    nativeType = FunctionKind.NORMAL_EXTERN;
    valid = loadManifest();
  }
  
  /**
   * If it is a directory, then a property file "<code>PROPERTIES_FILE_NAME</code>"
   * must exist. If it is an archive, the property file is read if present.
   * @return false unless it was successfully loaded.
   */
  private boolean loadManifest(){
    // A missing file makes the library invalid and leaves error empty.
    if (file == null || !file.exists()) { return false; }
    try {
      if (file.isDirectory()){
        directory = true;
        File propsFile = new File(file, PROPERTIES_FILE_NAME);
        // The catch below turns this message into error.
        if (!propsFile.exists()){ throw new Exception("Library in directory must include " + PROPERTIES_FILE_NAME + " file (" + this.file + ")"); }
        readProperties(new FileInputStream(propsFile));
      }
      else {
        ZipFile zipFile = new ZipFile(file);
        for(Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();){
          ZipEntry ze = entries.nextElement();
          if (ze.isDirectory()) { continue; }
          // Drops any directory part, so lib.properties matches at any depth; the first match wins
          // because of the break.
          String entryName = ze.getName().replaceAll(".*[/\\\\]", "");
          if (entryName.equalsIgnoreCase(PROPERTIES_FILE_NAME)) {
            readProperties(zipFile.getInputStream(ze)); 
            break;
          }
        }
        // An archive without a properties file still counts as valid.
        zipFile.close();
      }
    } catch (Exception e) {
      error = e.getMessage();
      return false;
    }
    // readProperties records failures in error without throwing, so this check catches them.
    return StringUtils.isEmpty(error);
  }

  private void readProperties(InputStream inputStream) {
    Properties props = new Properties();
    try {
      FileUtil.loadProperties(inputStream, props);
      for(String propName : props.stringPropertyNames()) {
        if (propName.equalsIgnoreCase(NATIVE_TYPE_KEY)){
          // A non-numeric code or an unknown charset name throws, and the catch stores the
          // message; properties read before it stay applied.
          nativeType = FunctionKind.fromCode(Integer.parseInt(props.getProperty(propName)));
        }
        else if (propName.equalsIgnoreCase(CHARSET_KEY)) {
          charset = Charset.forName(props.getProperty(propName));
        }
        else if (propName.equalsIgnoreCase(LIB_NAME_KEY)) {
          libName = props.getProperty(propName).trim();
        }
        else if (propName.equalsIgnoreCase(PRIORITY_KEY)) {
          // A priority that is not an integer becomes 1001 instead of an error.
          priority = CommonUtils.toIntOr(props.getProperty(propName).trim(), 1001);
        }
        else {
          // Unknown keys are only logged and do not make the library invalid.
          CommonUtils.printAndLog("unexpected property : " + propName + " in " + file); 
        }
      }
    } catch (Exception ex) {
      error = ex.toString();
    }
  }
  
  public boolean isValid(){
    return valid;
  }

  public boolean isDirectory(){
    return this.directory;
  }
  
  public File getFile(){ return this.file; }
  
  public FunctionKind getNativeType(){ return nativeType; }
  
  public String getError() { return error; }

  @Override
  public Iterator<Pair<URI, Reader>> iterator(){
    Iterator<Pair<URI, Reader>> iter = null;
    // Only the zip iterator uses this URI.
    URI jarUri = FileUtil.fileToUri(file);
    if (this.directory) {
      iter = new DirectoryEntryIterator(this);
    }
    else {
      try { iter = new ZipEntryIterator(this, jarUri); }
      catch(Exception e){ throw new GebException(e); }
    }
    return iter;
  }

  /**
   * The entry name is relative and has rel separator '/'.
   * @param entryName
   * @return null unless the entry exists
   */
  public InputStream openEntry(String entryName){
    try {
      if (directory){
        File f = new File(file, entryName);
        if (f.isFile() && f.canRead()) {
          return new FileInputStream(f);
        }
      }
      else {
        // For example, entry "src/a.st" in /libs/x.zip gives "jar:file:/libs/x.zip!/src/a.st"; a
        // missing entry throws and ends in null.
        String spec = "jar:" + file.toURI().toURL().toString() + "!/" + entryName;
        URL jarUrl = new URL(spec);
        return jarUrl.openStream();
      }
    }
    catch (Exception ex) { /* no alert */ }
    return null;
  }
  
  /**
   * @return the most recent time of the files in the library.
   */
  public long getLastModified(){
    long mills = 0;
    if (directory){
      // Only plain top-level files count; a directory with no files gives 0.
      for(File f : file.listFiles()){
        if (!f.isFile()) { continue; }
        long time = f.lastModified();
        if (time > mills) { mills = time; }
      }
    }
    else {
      // For an archive, the archive's own modification time is used.
      mills = file.lastModified();
    }
    return mills;
  }
  
  public static String toModuleName(String libraryName){
    // Each character other than a letter, digit, underscore or hyphen becomes an underscore:
    // "ext:Util1" gives "ext_Util1".
    return libraryName.replaceAll("[^a-zA-Z0-9_-]", "_");
  }

  public static String buildId(File file, String prefix){
    String partialId = deriveName(file);
    // Prefix "ext" with file "Util-1.zip" gives "Util-1", then "Util1", then "ext:Util1".
    return StringUtils.isEmpty(prefix) ? partialId : prefix + ":" + partialId;  
  }
  
  /**
   * Removes the extensions from the file name string and all characters that are not
   * letters or digits. If the name gets empty after this,
   * then extensions are kept and the name is built anyway.
   */
  public static String deriveName(File file) {
    String id = file.getName().replaceAll(".*[\\/]", "");
    id = id.replaceAll("\\..*", "");  // strip everything from the first dot
    id = id.replaceAll("[^a-zA-Z0-9]", "");
    // For ".zip", stripping from the first dot leaves "", so the whole name is filtered instead,
    // giving "zip".
    if (id.length() == 0) { id = file.getName().replaceAll("[^a-zA-Z0-9]", ""); }
    return id;
  }
  
  public String getModuleName(){
    return this.moduleName;
  }
  
  @Override
  public String toString(){
    return id;
  }
  public String describe() {
    return MessageFormat.format(
        "Library [valid={0}, directory={1}, location={2}, nativeType={3}, moduleName={4}, id={5}, charset={6}]", valid, directory, file, nativeType,
        moduleName, id, charset
        );
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((file == null) ? 0 : file.hashCode());
    // Uses the same two fields as equals; priority and libName take no part.
    result = prime * result + ((moduleName == null) ? 0 : moduleName.hashCode());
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
    if (getClass() != obj.getClass()) {
      return false;
    }
    Library other = (Library) obj;
    if (file == null) {
      if (other.file != null) {
        return false;
      }
    }
    else if (!file.equals(other.file)) {
      return false;
    }
    if (moduleName == null) {
      if (other.moduleName != null) {
        return false;
      }
    }
    else if (!moduleName.equals(other.moduleName)) {
      return false;
    }
    return true;
  }

  public Charset getCharset() {
    return this.charset;
  }
  
  public String getLibName() {
    // The manifest's libName, else the id built from the file name.
    return libName == null ? id : libName;
  }

  public int getPriority(){ return priority; }

  /**
   * Orders by priority, then by library name
   */
  @Override
  public int compareTo(Library o) {
    return compareByPriority(o);
  }

  public int compareByPriority(Library other){
    int r = Integer.compare(priority, other.priority);
    // Ties are broken by a case-sensitive comparison of library names; the file is not compared,
    // so two libraries with the same priority and name sort as equal.
    if (r == 0) { r = this.getLibName().compareTo(other.getLibName()); }
    return r;
  }
}
