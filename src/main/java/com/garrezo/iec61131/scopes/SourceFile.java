/*
 * Holds one source file of a module. Its URI, language, and the File and file name derived from
 * the URI are fixed at construction. The parsed tree, modified flag and charset are mutable and
 * set through setters. The charset starts as StringUtils.preferredCharset and the modified flag
 * starts false.
 */
package com.garrezo.iec61131.scopes;

import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.iec61131.dataType.TopologyContext;
import com.garrezo.util.FileUtil;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;

/**
 * this class represents a single source file in the context
 */
public class SourceFile
{
   final ModuleScope owner;
   public final URI uri;
   public final String name;
   public final File file;
   public final PouLanguage language;

   /**
    * Null until setContent is called.
    */
   TopologyContext content;

   boolean modified;

   private Charset charset;

   public SourceFile(ModuleScope owner, URI uri, PouLanguage language)
   {
      this.owner = owner;

      modified = false;
      charset = StringUtils.preferredCharset;
      this.uri = uri;
      this.language = language;

      this.file = FileUtil.uriToFile(uri);
      this.name = FileUtil.uriToFileName(uri);
   }

   public void setModified(boolean modified)
   {
      this.modified = modified;
   }

   public void setContent(TopologyContext tree)
   {
      this.content = tree;
   }

   public TopologyContext getContent()
   {
      return content;
   }

   public Charset getCharset()
   {
      return charset;
   }

   public void setCharset(Charset charset)
   {
      this.charset = charset;
   }

   public boolean isModified()
   {
      return modified;
   }
}
