/*
 * Supplies a descriptive comment for a standard function name. The bundled funcComments.properties
 * resource is loaded lazily on first use. When it has no entry, a comment is derived from an
 * X_TO_Y conversion name or from a CT-prefixed base name.
 */
package com.garrezo.iec61131.scopes;

import com.garrezo.util.FileUtil;
import com.garrezo.util.StringUtils;

import java.text.MessageFormat;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * utility class for looking up function comments.
 *
 */
class FunctionCommentLookup
{
   private Properties comments;
   private static final Pattern conversionPattern = Pattern
         .compile("([A-Z]+)_TO_([A-Z]+)");

   public FunctionCommentLookup()
   { 
   }

   public String getComment(String name)
   {
      // Must run before any lookup, because comments stays null until this loads it.
      loadComments();

      String comment = "";

      if (comments.containsKey(name))
      {
         comment = comments.getProperty(name);
      }

      if (StringUtils.isEmpty(comment))
      {
         // look for x_to_y pattern
         Matcher m = conversionPattern.matcher(name);
         // matches() needs the whole name to fit, so INT_TO_REAL gives "Convert from datatype INT
         // to REAL", while INT_TO_REAL2 falls through because of the digit.
         if (m.matches())
         {
            String first = m.group(1);
            String second = m.group(2);
            comment = MessageFormat.format("Convert from datatype {0} to {1}",
                  first, second);
         }

         // For a name like CTU_INT, the key tried is CTU, the part before the first underscore.
         if (StringUtils.isEmpty(comment) && name.startsWith("CT") && name.indexOf('_') >= 0)
         {
            String shortname = name.substring(0, name.indexOf('_'));
            comment = comments.getProperty(shortname);
         }

         // Derived comments are stored under the full name, so later calls find them by the direct
         // lookup.
         if (StringUtils.isNotEmpty(comment))
         {
            // remember this comment
            comments.setProperty(name, comment);
         }
      }

      return StringUtils.isEmpty(comment) ? "" : comment;
   }

   private synchronized void loadComments()
   {
      if (comments != null)
      {
         return;
      }

      // default comments
      comments = new Properties();

      FileUtil.loadProperties(getClass()
            .getResourceAsStream("funcComments.properties"), comments);
   }
}
