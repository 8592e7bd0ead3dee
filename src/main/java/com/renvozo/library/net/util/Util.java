/*
 * Splits file names at their last dot and picks a file name that does not yet exist in a directory
 * by putting a numbered suffix before the extension.
 */
package com.renvozo.library.net.util;

import java.io.File;

public class Util
{
  public static String getFileNameWithoutSuffix(String fileName)
  {
    String nameWithoutSuffix = null;
    if ((fileName != null) && (!"".equals(fileName)))
    {
      int dotIndex = fileName.lastIndexOf(".");
      // A dot at index 0 does not count, so ".hidden" or a name without any dot gives null.
      if (dotIndex > 0)
        nameWithoutSuffix = fileName.substring(0, dotIndex);
    }
    return nameWithoutSuffix;
  }

  public static String getFileSuffix(String fileName)
  {
     String suffix = null;
	 if ((fileName != null) && (!"".equals(fileName)))
    {
      int dotIndex = fileName.lastIndexOf(".");
      if ((dotIndex > 0) && (dotIndex + 1 <= fileName.length()))
      suffix = fileName.substring(dotIndex + 1, fileName.length());
    }
    return suffix;
  }

  public static String getNoRepeatFileName(String directory, String fileName)
  {
     String name = fileName;
	 File file = new File(directory + name);
    int i = 1;
    // directory is joined to the name by plain concatenation, so it must end with a separator;
    // each retry starts again from the original name, so with a.txt and a_1.txt present the result
    // is a_2.txt.
    while (file.exists())
    {
      name = renameFile(fileName, "_" + i);
      file = new File(directory + name);
      i++;
    }
    return name;
  }

  public static String renameFile(String fileName, String newName)
  {
    String noSuffixName = getFileNameWithoutSuffix(fileName);
	String renamed = noSuffixName;
	// Without a suffix, newName is appended to the whole name, so "README" becomes "README_1" with
	// no dot added.
	if ((noSuffixName != null))
      renamed = noSuffixName + newName;
    else
      return fileName + newName;
    return renamed + "." + getFileSuffix(fileName);
  }
}
