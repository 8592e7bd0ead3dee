package com.renvozo.library.net.util;

import java.io.File;

public class Util
{
  /**
   * Returns null for null or empty input, and when the only dot is first or absent ("readme",
   * ".nomedia"). "a.b.txt" gives "a.b".
   */
  public static String getFileNameWithoutSuffix(String fileName)
  {
    String str = null;
    if ((fileName != null) && (!"".equals(fileName)))
    {
      int i = fileName.lastIndexOf(".");
      if (i > 0)
        str = fileName.substring(0, i);
    }
    return str;
  }

  public static String getFileSuffix(String fileName)
  {
     String str = null;
	 if ((fileName != null) && (!"".equals(fileName)))
    {
      int i = fileName.lastIndexOf(".");
      if ((i > 0) && (i + 1 <= fileName.length()))
      str = fileName.substring(i + 1, fileName.length());
    }
    return str;
  }

  /**
   * Tries fileName, then name_1, name_2 and so on until no file exists. directory is concatenated
   * directly, so it must end with a separator.
   */
  public static String getNoRepeatFileName(String directory, String fileName)
  {
     String str = fileName;
	 File file = new File(directory + str);
    int i = 1;
    while (file.exists())
    {
      str = renameFile(fileName, "_" + i);
      file = new File(directory + str);
      i++;
    }
    return str;
  }

  /**
   * newName is inserted before the last dot, not substituted: "a.jpg" with "_1" gives "a_1.jpg".
   */
  public static String renameFile(String fileName, String newName)
  {
    String noSuffixName = getFileNameWithoutSuffix(fileName);
	String str = noSuffixName;
	if ((noSuffixName != null))
      str = noSuffixName + newName;
    else
      return fileName + newName;
    return str + "." + getFileSuffix(fileName);
  }
}
